/*
 * Boots the real Midlet headless in MicroEmulator on a 240x320 device with an in-memory record
 * store, stops the canvas loop, and then drives the app directly. keys presses and releases codes
 * on the canvas, and frames paints into an offscreen image, one game step per paint. Helpers read
 * private fields by reflection to check screens, sprites and saved progress. The tests share the
 * static GameResources fields and the record stores. They run in name order, so a1 sees the title
 * screen first and the z tests, which end the app, run last.
 */
package lau.main;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.*;

// the real Midlet in MicroEmulator; its canvas loop is stopped and frames are painted here
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static Midlet m;
    static Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
                "--appclassloader", "system", "lau.main.Midlet"});
        m = (Midlet) MIDletBridge.getCurrentMIDlet();
        // Stopping the loop leaves all painting to frames, so each test controls exactly how many
        // steps run. The sleep gives the thread time to leave its loop.
        m.canvas.running = false;
        Thread.sleep(300);
        // Offscreen painting target with the device's size.
        g = Image.createImage(240, 320).getGraphics();
    }

    static void keys(int... codes) {
        for (int c : codes) {
            m.canvas.keyPressed(c);
            // Each code is pressed and released at once, so direction keys sent here do not stay
            // held. Tests that need a held direction call keyPressed alone.
            m.canvas.keyReleased(c);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; ++i) {
            // One paint is one update of a StageScreen.
            m.canvas.paint(g);
        }
    }

    static Screen menu(int item) {
        // A fresh menu starts at item 0; each -2 moves one item down and -5 chooses. The frame
        // lets the chosen action take effect before the new screen is returned.
        m.canvas.setScreen(new MenuScreen(m));
        for (int i = 0; i < item; ++i) {
            keys(-2);
        }
        keys(-5);
        frames(1);
        return m.canvas.screen;
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static GameScreen game() throws Exception {
        // The GameScreen held inside the current StageScreen.
        return (GameScreen) get(m.canvas.screen, "game");
    }

    static Sprite[] sprites() throws Exception {
        // The tests treat the last element as the goal and the rest as obstacles.
        return (Sprite[]) get(game(), "sprites");
    }

    static int[] saved() throws Exception {
        // Same layout that startLevel writes: state, then level index, in record 1.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("guanka", true).getRecord(1)));
        return new int[] {in.readInt(), in.readInt()};
    }

    // runs right (left when past the goal) and jumps each hedgehog, until the stage ends
    static void play() throws Exception {
        Screen stage = m.canvas.screen;
        Player p = game().getPlayer();
        // The jump window grows with the level's parseCode(2) value.
        int reach = 12 * ((CiweiScreen) game()).parseCode(2) - 22;
        // Loops until endStage replaces the stage screen.
        while (m.canvas.screen == stage) {
            Sprite[] all = sprites();
            // Once the goal is left of x 15, the run heads left instead of right.
            boolean back = all[all.length - 1].getX() < 15;
            // The other direction is released first because getScrollSpeed lets right win when
            // both flags are set.
            m.canvas.keyReleased(back ? -4 : -3);
            m.canvas.keyPressed(back ? -3 : -4);
            for (int i = 0; i < all.length - 1; ++i) {
                // The gap is measured from 18 pixels right of the player's x to the sprite. A jump
                // is pressed when a visible sprite is ahead and within reach.
                int d = all[i].getX() - p.sprite.getX() - 18;
                if (all[i].isVisible() && d > 0 && d <= reach) {
                    keys(-1);
                }
            }
            frames(1);
        }
    }

    static boolean musicPlays() {
        // Music counts as playing only if a player exists and is in the STARTED state.
        return m.canvas.music != null
                && m.canvas.music.getState() == javax.microedition.media.Player.STARTED;
    }

    @Test
    public void a1StartShowsTitleThenMenuWithMusic() {
        assertTrue(m.canvas.screen instanceof StartScreen);
        assertTrue(musicPlays());
        // Code 56 is KEY_NUM8; any key leaves the title.
        keys(56);
        assertTrue(m.canvas.screen instanceof MenuScreen);
    }

    @Test
    public void menuMovesWrapsAndChooses() throws Exception {
        m.canvas.setScreen(new MenuScreen(m));
        int[] moves = {-1, -2, -3, 54, 56, 50, 52, -4};
        // The menu has ten items with wrap-around. -1, -3, KEY_NUM2 and KEY_NUM4 step back, so 0
        // goes to 9. -2, -4, KEY_NUM6 and KEY_NUM8 step forward.
        int[] expect = {9, 0, 9, 0, 1, 0, 9, 0};
        for (int i = 0; i < moves.length; ++i) {
            keys(moves[i]);
            assertEquals(expect[i], get(m.canvas.screen, "selectedIndex"));
        }
        for (int choose : new int[] {-5, 53, -6}) {
            m.canvas.setScreen(new MenuScreen(m));
            // Four steps reach item 4, which returns to the title with any of the three choose
            // keys.
            keys(54, 54, 54, 54, choose);
            assertTrue(m.canvas.screen instanceof StartScreen);
        }
    }

    @Test
    public void pauseStopsMusicAndAnyKeyGoesOn() throws Exception {
        Screen menu = new MenuScreen(m);
        m.canvas.setScreen(menu);
        m.pauseApp();
        // The menu's pause state is 3.
        assertEquals(3, get(menu, "state"));
        assertFalse(musicPlays());
        // Any key ends the pause and restarts the music, because soundOn is set.
        keys(-2);
        assertEquals(0, get(menu, "state"));
        assertTrue(musicPlays());
        // A second startApp only records the current screen; the test expects the next frame to
        // consume it.
        m.startApp();
        assertSame(menu, m.pendingResume);
        frames(1);
        assertNull(m.pendingResume);
        assertTrue(musicPlays());
    }

    @Test
    public void z1ExitPromptBackOrMoreGamesPage() throws Exception {
        Screen menu = menu(9);
        // Item 9 opens a prompt. -7 backs out of it, while -5 then -6 reach state 2, where -7 ends
        // the MIDlet.
        assertEquals(1, get(menu, "state"));
        keys(-7);
        assertEquals(0, get(menu, "state"));
        keys(-5, -6);
        assertEquals(2, get(menu, "state"));
        keys(-7);
        assertFalse(m.canvas.running);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void z2MoreGamesOpensTheLinkAndEnds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        // Output is captured to check what item 5 prints. running is set first so the test can see
        // it cleared.
        System.setOut(new PrintStream(out, true));
        m.canvas.running = true;
        menu(5);
        // Gives the item's work time to print and to stop the loop.
        Thread.sleep(500);
        System.setOut(was);
        assertTrue(out.toString().contains("http://games.example/go/jpgd"));
        assertFalse(m.canvas.running);
    }

    @Test
    public void stageRunsBackStopsJumpsAndAHitEndsTheRun() throws Exception {
        menu(1);
        // menu(1) lands on the first level's help page, and -6 closes it and starts the stage.
        keys(-6);
        Player p = game().getPlayer();
        Sprite goal = sprites()[sprites().length - 1], hedgehog = sprites()[0];
        int goalX = goal.getX(), hedgehogX = hedgehog.getX();
        m.canvas.keyPressed(-4);
        frames(5);
        // Holding -4 scrolls the goal 4 pixels a frame, 20 over five frames.
        assertEquals(goalX - 20, goal.getX());
        assertEquals(hedgehogX - 12, hedgehog.getX());
        m.canvas.keyReleased(-4);
        frames(1);
        hedgehogX = hedgehog.getX();
        frames(5);
        assertEquals(hedgehogX, hedgehog.getX());
        // KEY_NUM4 stays held, scrolling back 4 pixels a frame until the goal returns to where it
        // began.
        m.canvas.keyPressed(52);
        frames(5);
        assertEquals(goalX, goal.getX());
        // KEY_NUM5 jumps, and five frames later the player is still above the ground.
        keys(53);
        frames(5);
        assertTrue(p.sprite.getY() < p.groundY);
        int runs = RecordStore.openRecordStore("score", true).getNumRecords();
        while (!p.hit) {
            frames(1);
        }
        // The stage waits 11 frames after the hit before ending, and the lost run adds one score
        // record.
        frames(11);
        assertTrue(m.canvas.screen instanceof ScoreScreen);
        assertEquals(runs + 1, RecordStore.openRecordStore("score", true).getNumRecords());
    }

    @Test
    public void newGameSavesEachLevelAndEveryLevelCanBeWon() throws Exception {
        menu(1);
        for (int level = 0; level < GameResources.levels.length; ++level) {
            assertTrue(m.canvas.screen instanceof HelpScreen);
            assertSame(GameResources.levels[level], GameResources.codes);
            // Each level's help page appears after its progress is saved, with state 4 and the
            // level's index.
            assertArrayEquals(new int[] {4, level}, saved());
            keys(-6);
            // play clears the stage, and endStage then moves on to the next level's help page.
            play();
        }
        assertTrue(m.canvas.screen instanceof ScoreScreen);
        // Clearing all 11 levels in one run gives a top score of 11.
        assertEquals(11, ((int[]) get(m.canvas.screen, "best"))[0]);
    }

    @Test
    public void continuePlaysTheSavedLevelOrSaysNoRecord() throws Exception {
        GameResources.nextIndex = 8;
        // Saves index 8 so the continue item, number 2, has a record to load.
        m.startLevel();
        assertTrue(menu(2) instanceof HelpScreen);
        assertSame(GameResources.levels[8], GameResources.codes);
        keys(-6);
        // Level 8 is expected to build 30 sprites.
        assertEquals(30, sprites().length);
        RecordStore.deleteRecordStore("guanka");
        Screen menu = menu(2);
        // Without the store, continue stays on the menu with recordStatus 2, which returns to 0
        // within ten frames.
        assertEquals(2, get(menu, "recordStatus"));
        frames(10);
        assertEquals(0, get(menu, "recordStatus"));
        assertSame(menu, m.canvas.screen);
    }

    @Test
    public void stagePausesInPlace() throws Exception {
        menu(1);
        keys(-6);
        // -4 stays held across the pause.
        m.canvas.keyPressed(-4);
        frames(3);
        Sprite goal = sprites()[sprites().length - 1];
        int goalX = goal.getX();
        m.pauseApp();
        frames(5);
        // While paused the game is not updated, so the goal stays put.
        assertEquals(goalX, goal.getX());
        assertFalse(musicPlays());
        keys(53);
        assertTrue(musicPlays());
        frames(1);
        // The held direction carries on for one frame after resuming: 4 pixels.
        assertEquals(goalX - 4, goal.getX());
    }

    @Test
    public void introThenLevelHelpThenStage() throws Exception {
        Screen intro = menu(0);
        assertTrue(intro instanceof HelpScreen);
        keys(-6);
        // The intro hands over to level 0's help page, with level 0's codes.
        assertNotSame(intro, m.canvas.screen);
        assertSame(GameResources.levels[0], GameResources.codes);
        keys(-6);
        assertTrue(m.canvas.screen instanceof StageScreen);
    }

    @Test
    public void infoScrollsWithinItsEndsAndGoesBack() throws Exception {
        TextPanel text = (TextPanel) get(menu(6), "helpText");
        // At the top of the text, scrolling up stays at 0.
        keys(-1);
        assertEquals(0, get(text, "firstLine"));
        // KEY_NUM8 and -2 both scroll down, and KEY_NUM2 scrolls back up.
        keys(56, -2);
        assertEquals(2, get(text, "firstLine"));
        keys(50);
        assertEquals(1, get(text, "firstLine"));
        // Forty steps go past the end, so firstLine must stop at the last full page.
        for (int i = 0; i < 40; ++i) {
            keys(-2);
        }
        // the text shows (260 - 25 - fontHeight) / fontHeight lines in its 260-high frame
        int shown = (235 - GameResources.fontHeight) / GameResources.fontHeight;
        assertEquals(((Vector) get(text, "lines")).size() - shown, get(text, "firstLine"));
        keys(-6);
        assertTrue(m.canvas.screen instanceof MenuScreen);
    }

    @Test
    public void textWrapsToWidthAndLineBreaksAndDrawsWhatFits() throws Exception {
        Image image = Image.createImage(240, 320);
        // The panel is three lines high and 100 pixels wide, drawn over a fresh image, which
        // starts white (-1 as ARGB).
        int height = 3 * GameResources.fontHeight;
        TextPanel text = new TextPanel("/currentHelp/info.txt", 0, 0, 100, height);
        text.paint(image.getGraphics());
        Vector lines = (Vector) get(text, "lines");
        assertEquals("游戏说明", lines.elementAt(0));
        for (Object line : lines) {
            assertTrue(GameResources.font.stringWidth((String) line) <= 100);
        }
        // Reads 100 rows below the panel's height to show that nothing was drawn past its last
        // visible line.
        int[] below = new int[240 * 100];
        image.getRGB(below, 0, 240, 0, height, 240, 100);
        int[] blank = new int[below.length];
        Arrays.fill(blank, -1);
        assertArrayEquals(blank, below);
    }

    @Test
    public void randomGameWalksDistinctLevelsThenScores() throws Exception {
        int[] save = saved();
        // Each menu(3) fills a new grid. Over 300 runs, the test checks that every row holds level
        // numbers from 0 to 10 with no repeats.
        for (int run = 0; run < 300; ++run) {
            menu(3);
            for (int[] row : GameResources.grid) {
                for (int i = 0; i < row.length; ++i) {
                    assertTrue(row[i] >= 0 && row[i] <= 10);
                    for (int j = 0; j < i; ++j) {
                        assertNotEquals(row[i], row[j]);
                    }
                }
            }
        }
        for (int[] row : GameResources.grid) {
            for (int level : row) {
                assertSame(GameResources.levels[level], GameResources.codes);
                keys(-6);
                // Forcing reachedGoal clears the stage after 11 frames, so the loop walks all six
                // cells in order.
                game().getPlayer().reachedGoal = true;
                frames(11);
            }
        }
        assertTrue(m.canvas.screen instanceof ScoreScreen);
        // A random run never touches the saved progress.
        assertArrayEquals(save, saved());
    }

    @Test
    public void scoresShowTheBestFiveAndGoBack() throws Exception {
        RecordStore.deleteRecordStore("score");
        // Six runs are stored, and the table keeps only the best five, highest first.
        for (int score : new int[] {3, 9, 1, 7, 5, 8}) {
            ScoreScreen.addScore(score);
        }
        Screen list = menu(7);
        assertArrayEquals(new int[] {9, 8, 7, 5, 3}, Arrays.copyOf((int[]) get(list, "best"), 5));
        keys(-7);
        assertTrue(m.canvas.screen instanceof MenuScreen);
    }

    @Test
    public void settingsFlipTheMusic() throws Exception {
        menu(8);
        // -5 on the settings page turns the music off.
        keys(-5);
        assertFalse(m.canvas.soundOn);
        assertFalse(musicPlays());
        m.pauseApp();
        // While paused, -5 only ends the pause and does not flip the setting. The startApp resume
        // that follows does not restart the muted music.
        keys(-5);
        m.startApp();
        menu(8);
        assertFalse(musicPlays());
        // KEY_NUM5 flips the music back on and starts playback.
        keys(53);
        assertTrue(musicPlays());
        keys(-7);
        assertTrue(m.canvas.screen instanceof MenuScreen);
    }
}
