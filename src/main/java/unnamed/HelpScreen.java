/*
 * Shows a help page made of a background, a frame, and a scrollable text panel loaded from
 * /currentHelp/<helpID>.txt, with a continue image in the corner. Keys scroll the text or close
 * the page, and suspend switches to a pause state whose next key resumes and restores the earlier
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class HelpScreen implements Screen {
    private Midlet midlet;
    private int state;
    private int previousState;
    private Image background;
    private Image helpFrame;
    private Image continueImage;
    private TextPanel helpText;

    public HelpScreen(final Midlet midlet, final String helpID) {
        this.midlet = midlet;
        this.background = GameResources
                .loadImage("cartoon/bg");

        this.helpFrame = GameResources
                .loadImage("cartoon/helpkuang");

        // The panel starts just inside the frame drawn at (15, 25) and is two pixels narrower than
        // it. Its height is the frame's, less 20, one font line and 5 more pixels.
        this.helpText = new TextPanel(new StringBuffer(
                "/currentHelp/").append(helpID).append(".txt").toString(),
                16,
                27,
                this.helpFrame.getWidth() - 2,
                this.helpFrame.getHeight() - 20 - GameResources.fontHeight
                        - 5);

        this.continueImage = GameResources
                .loadImage("ui/continue");

        this.state = 0;
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            // Anchor 3 centres the image on the screen, 20 places the frame by its top-left
            // corner, and 36 places the continue image by its bottom-left corner.
            g.drawImage(this.background, GameResources.screenWidth >> 1,
                    GameResources.screenHeight >> 1, 3);

            g.drawImage(this.helpFrame, 15, 25, 20);

            g.setFont(GameResources.font);
            g.setColor(0);
            this.helpText.paint(g);
            g.drawImage(this.continueImage, 0, GameResources.screenHeight, 36);
            return;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            switch (keyCode) {
            case -2:
            case -1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                this.helpText.scroll(keyCode);
                break;

            case -6:
                this.midlet.closeHelp();
                break;
            }
            break;

        case 1:
            this.midlet.canvas.togglePause();
            this.state = this.previousState;
            break;
        }
    }

    public final void onKeyReleased(final int keyCode) {}

    public final void onShow() {}

    public final void suspend() {
        // The guard stops a second suspend from saving the pause state as previousState, which
        // would make the next key resume straight back into pause.
        if (this.state != 1) {
            this.previousState = this.state;
            this.state = 1;
            this.midlet.canvas.togglePause();
        }
    }
}
