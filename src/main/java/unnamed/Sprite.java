/*
 * Animated sprite drawn from a horizontal strip image. A binary descriptor gives the frame size,
 * each animation's frame list and the collision boxes. setAnimation and nextFrame choose the
 * current frame, and paint clips the strip to that one cell at the sprite's position. Collisions
 * are tested on the boxes, offset by each sprite's position, through the static collides method.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    public int gap;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    // each animation's frame numbers in the image strip
    private byte[][] animations;
    // each box: x, y, width, height relative to the frame
    private short[][] boxes;
    private byte animation;
    private int frame;
    private int x;
    private int y;
    private boolean visible = true;

    public Sprite(final String path, final Image image) {
        this.image = image;
        try {
            DataInputStream din = new DataInputStream(
                    this.getClass().getResourceAsStream(path));
            // Descriptor layout: two shorts for frame width and height, then a count byte. Each
            // animation follows as a length byte and that many frame numbers, then a count byte
            // and four shorts per box.
            this.frameWidth = din.readShort();
            this.frameHeight = din.readShort();
            this.animations = new byte[din.readByte()][];
            for (int i = 0; i < this.animations.length; ++i) {
                this.animations[i] = new byte[din.readByte()];
                din.readFully(this.animations[i]);
            }
            this.boxes = new short[din.readByte()][4];
            for (int i = 0; i < this.boxes.length; ++i) {
                for (int j = 0; j < 4; ++j) {
                    this.boxes[i][j] = din.readShort();
                }
            }
            din.close();
        } catch (Exception ex) {
            // If reading fails, the fields keep whatever was read up to that point.
            System.out.println(new StringBuffer("Can't load ").append(path).toString());
        }
    }

    public final void setAnimation(final byte animation) {
        // Only a real change restarts at frame 0, so calling this every frame with the same value
        // lets the animation play on.
        if (this.animation != animation) {
            this.animation = animation;
            this.frame = 0;
        }
    }

    public final byte getState() {
        return this.animation;
    }

    public final void nextFrame() {
        // Wraps within the current animation: with 4 frames, frame 3 goes back to 0.
        this.frame = (this.frame + 1) % this.animations[this.animation].length;
    }

    public final void paint(final Graphics g) {
        if (this.visible) {
            // The clip admits one frame cell, and the strip is shifted left so the wanted cell
            // falls inside it. With width 30 and frame number 2 at x 40, the strip is drawn at x
            // -20 and its pixels 60 to 89 show.
            g.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
            g.drawImage(this.image, this.x - this.animations[this.animation][this.frame]
                    * this.frameWidth, this.y, 20);
            // The clip is restored to the full screen so later drawing is not cut to this cell.
            g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        }
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final void move(final int dx, final int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.frameWidth;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    // whether box boxA of sprite a overlaps box boxB of sprite b
    public static boolean collides(final Sprite a, final byte boxA, final Sprite b, final byte boxB) {
        short[] p = a.boxes[boxA];
        short[] q = b.boxes[boxB];
        int ax = a.x + p[0];
        int ay = a.y + p[1];
        int bx = b.x + q[0];
        int by = b.y + q[1];
        // Axis-aligned overlap test with strict comparisons, so boxes that only share an edge do
        // not collide. A box at 0 of width 10 and a box starting at 10 give 10 < 10, which is
        // false.
        return ax < bx + q[2] && bx < ax + p[2] && ay < by + q[3] && by < ay + p[3];
    }
}
