/*
 * Full-screen canvas that hosts the current Screen. A loop thread repaints it about every 50 ms,
 * and paint and key events go to whichever Screen setScreen installed last. It owns the single
 * looping MIDI player. Its paused flag stays in step with each screen's own pause state only
 * because every screen calls togglePause once to pause and once to resume.
 */
package lau.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MainCanvas extends Canvas implements Runnable {
    public Screen screen;
    public boolean running = true;
    public boolean soundOn = true;
    private boolean paused;
    Player music;

    public MainCanvas() {
        this.setFullScreenMode(true);
    }

    public final void setScreen(final Screen screen) {
        this.screen = screen;
        screen.onShow();
    }

    /**
     * serviceRepaints blocks until paint returns, so each pass paints exactly once, and screens
     * that advance their game inside paint step once per pass. Clearing running ends the loop
     * after the current sleep.
     */
    public final void run() {
        while (this.running) {
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(final Graphics g) {
        // Sprite.paint narrows the clip, so resetting it here gives each screen the whole canvas.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.screen.paint(g);
    }

    protected final void keyPressed(final int keyCode) {
        this.screen.handleKey(keyCode);
    }

    protected final void keyReleased(final int keyCode) {
        this.screen.onKeyReleased(keyCode);
    }

    public final void playSound() {
        // This guard keeps a single player: a call while music already exists does nothing. A loop
        // count of -1 repeats the MIDI without end.
        if (this.music == null) {
            try {
                this.music = Manager.createPlayer(
                        this.getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
                this.music.setLoopCount(-1);
                this.music.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopSound() {
        if (this.music != null) {
            try {
                this.music.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closing and clearing the player lets the next playSound build a fresh one.
            this.music.close();
            this.music = null;
        }
    }

    public final void togglePause() {
        this.paused = !this.paused;
        // Resuming restarts music only when soundOn allows it, so a muted game stays silent after
        // a pause.
        if (this.paused) {
            this.stopSound();
        } else if (this.soundOn) {
            this.playSound();
        }
    }
}
