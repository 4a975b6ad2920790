/*
 * Player character. Key presses set the shared movement flags and start jumps; update applies the
 * jump arc and picks the animation each frame; getScrollSpeed turns the flags into how far the
 * world scrolls. StageScreen reads hit and reachedGoal to end the stage, and a hit sets frozen,
 * which stops both jumping and scrolling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lau.main.Midlet;

public final class Player {
    public Sprite sprite;
    public int groundY;
    public boolean hit;
    public boolean reachedGoal;
    public boolean frozen;
    // the jump's vertical speed, 0 on the ground
    private int jumpSpeed;

    public Player(final Midlet midlet) {
        this.sprite = new Sprite("/player/player.sprite",
                GameResources.loadImage("player/player"));
        // The ground line sits 80 pixels above the bottom edge, and the player starts on it at x
        // 40.
        this.groundY = GameResources.screenHeight - 80;
        this.sprite.setPosition(40, this.groundY);
    }

    public final void keyPressed(final int keyCode) {
        switch (keyCode) {
        case -4:
        case Canvas.KEY_NUM6:
            GameResources.movingRight = true;
            break;

        case -3:
        case Canvas.KEY_NUM4:
            GameResources.movingLeft = true;
            break;

        case -1:
        case -5:
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM5:
            // A jump starts only from the ground and only while not frozen, so pressing again in
            // mid-air does nothing.
            if (!this.frozen && this.sprite.getY() == this.groundY) {
                this.jumpSpeed = -12;
            }
            break;
        }
    }

    public final void keyReleased(final int keyCode) {
        switch (keyCode) {
        case -4:
        case Canvas.KEY_NUM6:
            GameResources.movingRight = false;
            break;

        case -3:
        case Canvas.KEY_NUM4:
            GameResources.movingLeft = false;
            break;
        }
    }

    public final int getScrollSpeed() {
        if (this.frozen) {
            return 0;
        }
        if (GameResources.movingRight) {
            // The player stays in place while the world moves the other way: right scrolls by -4
            // and left by +4. Right wins when both flags are set.
            return -4;
        }
        return GameResources.movingLeft ? 4 : 0;
    }

    public final void update() {
        if (this.hit) {
            // Returns before any movement, so a hit in mid-air leaves the sprite where it is,
            // showing animation 1.
            this.frozen = true;
            this.sprite.setAnimation((byte) 1);
            return;
        }
        // Each frame moves by the speed and then adds 1 to it. Starting from -12, the sprite rises
        // 12, 11 and so on down to 1, pauses at 0, then falls 1 up to 12. It is back on the ground
        // after 25 frames, having peaked 78 pixels up.
        if (this.jumpSpeed != 0 || this.sprite.getY() < this.groundY) {
            this.sprite.move(0, this.jumpSpeed);
            ++this.jumpSpeed;
            // Snaps onto the ground line in case a step overshoots it; zeroing the speed ends the
            // jump.
            if (this.sprite.getY() >= this.groundY) {
                this.sprite.setPosition(this.sprite.getX(), this.groundY);
                this.jumpSpeed = 0;
            }
        }
        // Animation 3 is used in the air; on the ground, 2 while scrolling and 0 while standing.
        if (this.sprite.getY() < this.groundY) {
            this.sprite.setAnimation((byte) 3);
        } else {
            this.sprite.setAnimation((byte) (this.getScrollSpeed() != 0 ? 2 : 0));
        }
        this.sprite.nextFrame();
    }

    public final void paint(final Graphics g) {
        this.sprite.paint(g);
    }
}
