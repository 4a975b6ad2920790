/*
 * Runs a side-scrolling stage where background tiles scroll with the player, a row of obstacle
 * sprites closes in on it, and a goal sprite waits far ahead. The constructor reads level numbers
 * from GameResources.codes through parseCode to size and space the row, then marks the stage
 * ready. Each tick, update scrolls the tiles, moves and tests the sprites, and sets the player's
 * hit or reachedGoal flags before calling player.update. State 0 is play, and state 1 shows the
 * pause overlay until a key is pressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lau.main.Midlet;
import lau.main.PauseOverlay;

public final class CiweiScreen implements GameScreen {

    private Midlet midlet;

    private Image background;
    /**
     * The background is drawn three times, at leftX, scrollX and rightX, one image width apart, so
     * the screen stays covered while scrollX moves.
     */
    private int leftX;
    private int scrollX;
    private int rightX;

    private Player player;

    private Sprite[] sprites;
    private Image spriteImage;

    private int state;

    public CiweiScreen(final Midlet midlet) {
        this.midlet = midlet;

        this.background = GameResources.loadImage("ciwei/bg");

        this.player = new Player(this.midlet);
        // Unfreezes the player and clears the shared movement flags, so the stage starts with no
        // held direction.
        this.player.frozen = false;
        GameResources.movingRight = false;
        GameResources.movingLeft = false;

        this.scrollX = 0;
        this.rightX = this.scrollX + this.background.getWidth();

        // The sprite count is parseCode(1) tens: a value of 3 gives 30 sprites, and the last of
        // them is the goal.
        this.sprites = new Sprite[parseCode(1) * 10];
        this.spriteImage = GameResources.loadImage("ciwei/ciwei");
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = new Sprite("/ciwei/ciwei.sprite",
                    this.spriteImage);

            // Each sprite's gap to the one before it is random, between parseCode(3)+150 and
            // parseCode(3)+300; with parseCode(3) = 20 that is 170 to 320.
            this.sprites[i].gap = GameResources
                    .randomInt(parseCode(3) + 150, parseCode(3) + 300);
            // the last sprite is the goal, the others are obstacles
            if (i == this.sprites.length - 1) {
                this.sprites[i].setAnimation((byte) 1);
            } else {
                this.sprites[i].setAnimation((byte) 0);
            }

            // Obstacles are chained off the right edge on the player's row: with screen width 240
            // and gaps 200 and 180, sprite 0 is at x 440 and sprite 1 at x 620.
            if (i == 0) {
                this.sprites[i].setPosition(GameResources.screenWidth
                        + this.sprites[i].gap,
                        this.player.sprite.getY()
                        );
            } else {
                this.sprites[i].setPosition(
                        this.sprites[i].gap + this.sprites[i - 1].getX(),
                        this.player.sprite.getY());
            }

            // The goal drops its chained position and is put parseCode(1)*1000 pixels right of the
            // player, e.g. 3000 for a value of 3.
            if (i == this.sprites.length - 1) {
                this.sprites[this.sprites.length - 1]
                        .setPosition(this.player.sprite.getX() + parseCode(1) * 1000,
                                this.player.sprite.getY());
            }
        }
        GameResources.stageReady = true;

        this.state = 0;
    }

    public final Player getPlayer() {
        return this.player;
    }

    // reads the two leading digits of a level code as a number
    public final int parseCode(final int index) {
        // codes[index] must start with two digit characters, or Integer.parseInt throws
        // NumberFormatException; a code starting "47" gives 4*10+7 = 47.
        return Integer.parseInt(String.valueOf(GameResources.codes[index].charAt(0))) * 10
                + Integer.parseInt(String.valueOf(GameResources.codes[index].charAt(1)));
    }

    public final void keyPressed(final int keyCode) {
        switch (this.state) {
        case 0:
            this.player.keyPressed(keyCode);
            break;

        case 1:
            this.midlet.canvas.togglePause();
            this.state = 0;
            break;
        }
    }

    public final void keyReleased(final int keyCode) {
        switch (this.state) {
        case 0:
            this.player.keyReleased(keyCode);
            break;
        }
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

            g.drawImage(this.background, this.scrollX, 0, 0);
            g.drawImage(this.background, this.rightX, 0, 0);
            g.drawImage(this.background, this.leftX, 0, 0);

            for (int i = 0; i < this.sprites.length; ++i) {
                // Animation frames advance once per paint call, not once per update.
                this.sprites[i].nextFrame();
                this.sprites[i].paint(g);
            }

            this.player.paint(g);
            break;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void update() {
        switch (this.state) {
        case 0:
            this.scrollX += this.player.getScrollSpeed();
            this.leftX = this.scrollX - this.background.getWidth();
            this.rightX = this.scrollX + this.background.getWidth();
            // With screen width 240, scrollX reaching -240 resets it to 0; with a 240-wide
            // background, scrollX 240 makes leftX 0 and also resets.
            if (this.scrollX <= -GameResources.screenWidth || this.leftX >= 0) {
                this.scrollX = 0;
            }

            // The goal moves by the player's scroll speed, so it nears only as the player
            // advances, while obstacles move by the fixed parseCode(2).
            this.sprites[this.sprites.length - 1]
                    .move(this.player.getScrollSpeed(),
                            0);
            for (int i = 0; i < this.sprites.length; ++i) {
                if (i != this.sprites.length - 1) {
                    if (this.sprites[i].isVisible()) {

                        // Collisions and obstacle movement happen only while the player sprite's
                        // state is above 1.
                        if (this.player.sprite.getState() > 1) {
                            if (Sprite.collides(this.player.sprite, (byte) 1,
                                    this.sprites[i], (byte) 0)) {
                                this.player.hit = true;
                            }

                            if (this.sprites[i].getX() < -this.sprites[i].getWidth()) {
                                this.sprites[i].setVisible(false);
                            } else {
                                this.sprites[i].move(-parseCode(2), 0);
                            }
                        }
                    } else {
                        // Among hidden obstacles only the second-to-last is placed again, beyond
                        // the screen by 30 plus its gap (plus the previous sprite's x), on
                        // groundY, and shown.
                        if (i == this.sprites.length - 2) {
                            if (i == 0) {
                                this.sprites[i].setPosition(GameResources.screenWidth
                                        + 30
                                        + this.sprites[i].gap,
                                        this.player.groundY);

                                this.sprites[i].setVisible(true);
                            } else {
                                this.sprites[i]
                                        .setPosition(
                                        GameResources.screenWidth
                                        + 30
                                        + this.sprites[i].gap
                                        + this.sprites[i - 1].getX(),
                                                this.player.groundY);

                                this.sprites[i].setVisible(true);
                            }
                        }
                    }
                } else {
                    // Touching the goal freezes the player and clears the movement flags, so held
                    // keys stop moving it.
                    if (this.player.sprite.getState() > 1 && Sprite.collides(
                            this.player.sprite, (byte) 1,
                            this.sprites[i], (byte) 0)) {
                        this.player.reachedGoal = true;

                        this.player.frozen = true;
                        GameResources.movingRight = false;
                        GameResources.movingLeft = false;
                    }
                }
            }

            this.player.update();

            break;
        }
    }
}
