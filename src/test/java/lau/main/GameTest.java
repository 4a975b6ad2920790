package lau.main;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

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
    static Graphics g = null;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
                "--appclassloader", "system", "lau.main.Midlet"});
        m = (Midlet) MIDletBridge.getCurrentMIDlet();
        m.canvas.running = false;
        Thread.sleep(300);
        g = Image.createImage(240, 320).getGraphics();
    }

    static void keys(int... codes) {
        for (int c : codes) {
            m.canvas.keyPressed(c);
            m.canvas.keyReleased(c);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; ++i) {
            m.canvas.paint(g);
        }
    }

    static Screen menu(int item) {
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

    static boolean musicPlays() {
        return m.canvas.music != null
                && m.canvas.music.getState() == javax.microedition.media.Player.STARTED;
    }

    @Test
    public void a1StartShowsTitleThenMenuWithMusic() {
        assertTrue(m.canvas.screen instanceof StartScreen);
        assertEquals(240, GameResources.screenWidth);
        assertEquals(320, GameResources.screenHeight);
        assertTrue(musicPlays());
        keys(56);
        assertTrue(m.canvas.screen instanceof MenuScreen);
    }

    @Test
    public void menuMovesWrapsAndChooses() throws Exception {
        m.canvas.setScreen(new MenuScreen(m));
        int[] moves = {-1, -2, -3, 54, 56, 50, 52, -4};
        int[] expect = {9, 0, 9, 0, 1, 0, 9, 0};
        for (int i = 0; i < moves.length; ++i) {
            keys(moves[i]);
            assertEquals(expect[i], get(m.canvas.screen, "selectedIndex"));
        }
        int[] choose = {-5, 53, -6};
        for (int i = 0; i < choose.length; ++i) {
            m.canvas.setScreen(new MenuScreen(m));
            keys(54, 54, 54, 54, choose[i]);
            assertTrue(m.canvas.screen instanceof StartScreen);
        }
    }

    @Test
    public void pauseStopsMusicAndAnyKeyGoesOn() throws Exception {
        Screen menu = new MenuScreen(m);
        m.canvas.setScreen(menu);
        m.pauseApp();
        assertEquals(3, get(menu, "state"));
        assertFalse(musicPlays());
        keys(-2);
        assertEquals(0, get(menu, "state"));
        assertTrue(musicPlays());
        m.startApp();
        assertSame(menu, m.pendingResume);
        frames(1);
        assertNull(m.pendingResume);
        assertTrue(musicPlays());
    }

    @Test
    public void z1ExitPromptBackOrMoreGamesPage() throws Exception {
        Screen menu = menu(9);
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
        System.setOut(new PrintStream(out, true));
        m.canvas.running = true;
        menu(5);
        Thread.sleep(500);
        System.setOut(was);
        assertTrue(out.toString().contains("http://games.example/go/jpgd"));
        assertFalse(m.canvas.running);
    }
}
