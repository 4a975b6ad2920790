/*
 * Frame for one stage. While playing, every paint advances the GameScreen one step and draws it.
 * After the player is hit or reaches the goal, a short countdown passes the result to
 * Midlet.endStage. Pausing freezes the game by drawing the pause page instead of updating.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class StageScreen implements Screen {
    private Midlet midlet;
    private GameScreen game;
    // 0 = playing, 1 = paused
    private int state;
    // frames shown after a hit or the goal before the stage ends
    private int endTimer;

    public StageScreen(final Midlet midlet, final GameScreen game) {
        this.midlet = midlet;
        this.game = game;
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            this.game.update();
            this.game.paint(g);
            Player player = this.game.getPlayer();
            // The game keeps running for 11 frames after the end condition before endStage is
            // called. A hit counts as a loss even if the goal was also reached.
            if ((player.hit || player.reachedGoal) && ++this.endTimer > 10) {
                this.midlet.endStage(!player.hit);
            }
            break;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            this.game.keyPressed(keyCode);
            break;

        // The key that ends the pause is not passed on to the game.
        case 1:
            this.midlet.canvas.togglePause();
            this.state = 0;
            break;
        }
    }

    public final void onKeyReleased(final int keyCode) {
        // Releases go through even while paused, so a direction let go during the pause does not
        // stay held afterwards.
        this.game.keyReleased(keyCode);
    }

    public final void onShow() {}

    public final void suspend() {
        // This guard makes repeated suspends toggle the canvas only once.
        if (this.state != 1) {
            this.state = 1;
            this.midlet.canvas.togglePause();
        }
    }
}
