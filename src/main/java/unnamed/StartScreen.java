/*
 * Title page: the background image is centred on black with a prompt near the bottom, and any key
 * opens a new MenuScreen. As on the other screens, suspend switches to the pause page and toggles
 * the canvas, and the next key toggles back instead of leaving.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class StartScreen implements Screen {
    private Midlet midlet;
    private Image background;
    // 0 = title, 1 = paused
    private int state;

    public StartScreen(final Midlet midlet) {
        this.midlet = midlet;
        this.background = GameResources.loadImage("menu/bg");
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            // Anchor 3 is HCENTER | VCENTER, so the image is centred on the middle of the screen.
            g.drawImage(this.background, GameResources.screenWidth >> 1,
                    GameResources.screenHeight >> 1, 3);
            g.setColor(0xFFFFFF);
            // Anchor 17 centres the prompt horizontally, 40 pixels above the bottom edge.
            g.drawString("按任意键开始", GameResources.screenWidth >> 1,
                    GameResources.screenHeight - 40, 17);
            break;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            this.midlet.canvas.setScreen(new MenuScreen(this.midlet));
            break;

        case 1:
            // The key that ends the pause does not also open the menu.
            this.midlet.canvas.togglePause();
            this.state = 0;
            break;
        }
    }

    public final void onKeyReleased(final int keyCode) {}

    public final void onShow() {}

    public final void suspend() {
        if (this.state != 1) {
            this.state = 1;
            this.midlet.canvas.togglePause();
        }
    }
}
