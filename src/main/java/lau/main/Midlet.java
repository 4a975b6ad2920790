/*
 * Drives the app's screen flow and level progress. startApp builds the canvas once, publishes the
 * screen size and font into GameResources and shows the title. Later screens call showIntro,
 * startLevel, startRandomGame, closeHelp and endStage to move through help pages, stages and the
 * score table. A normal run walks GameResources.levels by nextIndex and saves state and index to
 * the "guanka" store before each level. A random run walks grid cell by cell and saves nothing,
 * and both runs count cleared levels until a stage is lost or no level is left.
 */
package lau.main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.CiweiScreen;
import unnamed.GameResources;
import unnamed.HelpScreen;
import unnamed.MenuScreen;
import unnamed.ScoreScreen;
import unnamed.StageScreen;
import unnamed.StartScreen;

public final class Midlet extends MIDlet {
    public MainCanvas canvas;
    public Screen infoScreen;
    public Screen pendingResume;
    private Screen introScreen;
    // levels cleared in the current run; a random run walks GameResources.grid
    private int score;
    private boolean randomRun;

    protected final void startApp() {
        // A second startApp is a resume after a pause: the canvas and its loop thread already
        // exist, so only the screen on show is recorded.
        if (this.canvas != null) {
            this.pendingResume = this.canvas.screen;
            return;
        }
        this.canvas = new MainCanvas();
        // These are read after the canvas is created in full-screen mode, so every screen lays out
        // with the full display size.
        GameResources.screenWidth = this.canvas.getWidth();
        GameResources.screenHeight = this.canvas.getHeight();
        GameResources.font = Font.getDefaultFont();
        GameResources.fontHeight = GameResources.font.getHeight();
        // This is kept as one instance so closeHelp can recognise the info page by identity.
        this.infoScreen = new HelpScreen(this, "info");
        this.canvas.setScreen(new StartScreen(this));
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
        if (this.canvas.soundOn) {
            this.canvas.playSound();
        }
    }

    protected final void pauseApp() {
        this.canvas.screen.suspend();
    }

    protected final void destroyApp(final boolean unconditional) {
        this.canvas.running = false;
        this.canvas.stopSound();
    }

    public final void showIntro() {
        // The intro always leads into level 0 through closeHelp and then startLevel.
        GameResources.nextIndex = 0;
        this.introScreen = new HelpScreen(this, "intro");
        this.canvas.setScreen(this.introScreen);
    }

    public final void startLevel() {
        this.randomRun = false;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            // The record holds two ints, state then index. It is added as record 1 when the store
            // is empty and overwritten in place after that.
            dout.writeInt(GameResources.nextState);
            dout.writeInt(GameResources.nextIndex);
            byte[] data = bout.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("guanka", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Can't save Role RMS");
        }
        // A failed save only prints a message, so the level still starts.
        this.showLevel(GameResources.nextIndex);
    }

    public final void startRandomGame() {
        this.randomRun = true;
        // The level number comes from the current grid cell: with levelY 1 and levelX 2, the run
        // plays levels[grid[1][2]].
        this.showLevel(GameResources.grid[GameResources.levelY][GameResources.levelX]);
    }

    private void showLevel(final int level) {
        GameResources.codes = GameResources.levels[level];
        // The level's help page comes first; closing it reaches the last branch of closeHelp,
        // which builds the stage.
        this.canvas.setScreen(new HelpScreen(this, "ciwei"));
    }

    public final void closeHelp() {
        // Screens are compared by identity. The info page returns to the menu, the intro starts
        // level nextIndex, and any other help page belongs to a level, so its stage starts.
        if (this.canvas.screen == this.infoScreen) {
            this.canvas.setScreen(new MenuScreen(this));
        } else if (this.canvas.screen == this.introScreen) {
            this.startLevel();
        } else {
            this.canvas.setScreen(new StageScreen(this, new CiweiScreen(this)));
        }
    }

    // the stage is over: a cleared level goes on to the next one, else the run ends
    public final void endStage(final boolean cleared) {
        if (cleared) {
            ++this.score;
            if (this.randomRun) {
                // Steps through the grid row by row. With rows of 3, clearing cell (0,2) moves to
                // (1,0), and clearing (1,2) sets levelY to 2, past the last row.
                if (++GameResources.levelX == GameResources.grid[GameResources.levelY].length) {
                    GameResources.levelX = 0;
                    ++GameResources.levelY;
                }
                if (GameResources.levelY < GameResources.grid.length) {
                    this.startRandomGame();
                    return;
                }
            } else if (GameResources.nextIndex < GameResources.levels.length - 1) {
                ++GameResources.nextIndex;
                this.startLevel();
                return;
            }
        }
        // Reached on a lost stage or when no level is left. The score is stored and then reset for
        // the next run.
        ScoreScreen.addScore(this.score);
        this.score = 0;
        this.showScores();
    }

    public final void showScores() {
        this.canvas.setScreen(new ScoreScreen(this));
    }
}
