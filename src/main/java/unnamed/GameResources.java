/*
 * Static state shared by all screens. It holds the display size and font set once by
 * Midlet.startApp, and the movement flags that Player key handling writes and getScrollSpeed reads
 * back. It also holds the level table with the row being played, the saved progress, and the
 * random game's grid and position. Because every field is static, values carry over between
 * screens and runs until something overwrites them.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameResources {
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    public static int fontHeight;

    public static boolean movingLeft;
    public static boolean movingRight;
    public static boolean stageReady;

    // the level being played: a row of the level table
    public static String[] codes;
    public static int nextState;
    public static int nextIndex;
    public static int savedState;
    public static int savedIndex;

    // the random game's levels and the cell being played
    public static int levelX;
    public static int levelY;
    /**
     * Two rows of three level numbers, indexed as [levelY][levelX].
     */
    public static int[][] grid = new int[2][3];

    // each level: [0] its number, [1] tens of sprites and thousands of pixels to
    // the goal, [2] hedgehog speed, [3] extra gap between hedgehogs
    public static final String[][] levels = {
        { "00", "01", "03", "40" },
        { "01", "01", "03", "00" },
        { "02", "01", "04", "20" },
        { "03", "01", "04", "00" },
        { "04", "02", "04", "30" },
        { "05", "02", "05", "20" },
        { "06", "02", "05", "00" },
        { "07", "02", "05", "40" },
        { "08", "03", "06", "30" },
        { "09", "03", "06", "10" },
        { "10", "03", "06", "00" },
    };

    private static final Random random = new Random();

    public static Image loadImage(final String name) {
        try {
            return Image.createImage(new StringBuffer("/").append(name)
                    .append(".png").toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer("Can't load ").append(name).toString());
            // Callers get null when the image is missing or cannot be read.
            return null;
        }
    }

    // a random number from min to max, both included
    public static int randomInt(final int min, final int max) {
        // The bound passed to nextInt covers max - min + 1 values, so randomInt(3, 5) draws 0 to 2
        // and returns 3 to 5.
        return min + random.nextInt(max - min + 1);
    }
}
