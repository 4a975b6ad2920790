/*
 * Settings page with a single music switch. Several key codes flip the canvas's soundOn flag and
 * start or stop the MIDI player at once, -7 returns to the menu, and a pause state works as on the
 * other screens. Because togglePause checks soundOn, music switched off here stays silent after a
 * pause.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class SettingScreen implements Screen {
    private Midlet midlet;
    // 0 = settings, 1 = paused
    private int state;

    public SettingScreen(final Midlet midlet) {
        this.midlet = midlet;
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.setColor(0xFFFFFF);
            // The label reads the flag on every paint, so it changes on the very next frame.
            g.drawString(this.midlet.canvas.soundOn ? "音乐: 开" : "音乐: 关",
                    GameResources.screenWidth >> 1, (GameResources.screenHeight >> 1) - 10, 17);
            g.drawString("返回", GameResources.screenWidth - 1, GameResources.screenHeight - 1, 40);
            break;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            switch (keyCode) {
            case -5:
            case -4:
            case -3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
                // The flag and the player change together, so the label and the sound always
                // agree.
                this.midlet.canvas.soundOn = !this.midlet.canvas.soundOn;
                if (this.midlet.canvas.soundOn) {
                    this.midlet.canvas.playSound();
                } else {
                    this.midlet.canvas.stopSound();
                }
                break;

            case -7:
                this.midlet.canvas.setScreen(new MenuScreen(this.midlet));
                break;
            }
            break;

        case 1:
            // The key that ends the pause is swallowed, so it never flips the setting.
            this.midlet.canvas.togglePause();
            this.state = 0;
            break;
        }
    }

    public final void onKeyReleased(final int keyCode) {}

    public final void onShow() {}

    public final void suspend() {
        // Only the first suspend toggles the canvas; a second toggle would undo the pause of the
        // music.
        if (this.state != 1) {
            this.state = 1;
            this.midlet.canvas.togglePause();
        }
    }
}
