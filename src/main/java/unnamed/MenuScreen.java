/*
 * Runs the main menu, showing one of ten menu images in a frame between two arrows; direction keys
 * cycle the selection and wrap around. Confirming an entry either hands control to the MIDlet or a
 * new screen, or moves to the exit prompt. From the prompt the player can quit or go to a
 * more-games page that can open a web page before exiting. Entries that start play first write
 * GameResources.nextState and nextIndex, or the random grid, for startLevel or startRandomGame to
 * read. suspend and pause state 3 save and restore the current state, and paint restarts sound
 * once after a resume.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class MenuScreen implements Screen {
    private Midlet midlet;
    private Image background;
    private Image[] menuImages;
    private Image frameImage;
    private Image arrowImage;
    private Image backImage;
    private int selectedIndex;

    // 0 = menu, 1 = exit prompt, 2 = "more games" page, 3 = paused
    private int state;
    private int previousState;

    // 1 = save loaded, 2 = no save found (shows a short message)
    private int recordStatus;
    /**
     * Counts paint calls while the no-save message is shown.
     */
    private int messageTimer;

    public MenuScreen(final Midlet midlet) {
        this.midlet = midlet;

        this.background = GameResources.loadImage("menu/bg");

        this.frameImage = GameResources.loadImage("menu/kuang");

        // Loads menu0 to menu9; the array length also sets the wrap limit for selectedIndex.
        this.menuImages = new Image[10];
        for (int i = 0; i < this.menuImages.length; ++i) {
            this.menuImages[i] = GameResources
                    .loadImage(new StringBuffer("menu/menu").append(i)
                            .toString());
        }

        this.arrowImage = GameResources.loadImage("menu/jiantou");

        this.backImage = GameResources.loadImage("back");

        this.state = 0;
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            switch (keyCode) {
            case -4:
            case -2:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                // Moving past the last entry wraps to the first, so from 9 the next key gives 0,
                // and the branch below wraps 0 back to 9.
                if (this.selectedIndex == this.menuImages.length - 1) {
                    this.selectedIndex = 0;
                    return;
                }
                ++this.selectedIndex;
                return;
            case -3:
            case -1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
                if (this.selectedIndex == 0) {
                    this.selectedIndex = this.menuImages.length - 1;
                    return;
                }
                --this.selectedIndex;
                return;
            case -5:
            case -6:
            case Canvas.KEY_NUM5:
                switch (this.selectedIndex) {
                case 0:
                    // Shows the intro and sets nextState to 4, the same value a new game uses.
                    this.midlet.showIntro();
                    GameResources.nextState = 4;
                    break;

                case 1:
                    GameResources.nextState = 4;
                    GameResources.nextIndex = 0;
                    this.midlet.startLevel();
                    break;

                case 2:
                    try {
                        // Record 1 holds two ints, the saved state and then the saved index, read
                        // in that order; an empty store sets recordStatus to 2 instead.
                        RecordStore rs = RecordStore.openRecordStore(
                                "guanka", true);
                        if (rs.getNumRecords() > 0) {
                            ByteArrayInputStream bin =
                                    new ByteArrayInputStream(
                                    rs.getRecord(1));
                            DataInputStream din =
                                    new DataInputStream(bin);
                            GameResources.savedState = din.readInt();

                            GameResources.savedIndex = din.readInt();

                            System.out.println(GameResources.savedState);
                            din.close();
                            bin.close();

                            this.recordStatus = 1;
                        } else {
                            this.recordStatus = 2;
                            System.out.println("ssss");
                        }
                        rs.closeRecordStore();
                    } catch (Exception ex) {
                        // On failure recordStatus keeps its earlier value, normally 0, so nothing
                        // below runs and the menu stays.
                        System.out.println(
                                "Can't load Role RMS");
                    }
                    // A loaded save reaches startLevel through nextState and nextIndex, and
                    // recordStatus is then cleared so the save is not reused.
                    if (this.recordStatus == 1) {
                        GameResources.nextState =
                                GameResources.savedState;

                        GameResources.nextIndex =
                                GameResources.savedIndex;

                        this.midlet.startLevel();
                        this.recordStatus = 0;
                    }
                    break;

                case 3:
                    GameResources.nextState = 4;
                    // The random game starts at levelX 0 and levelY 0 with a freshly filled grid.
                    GameResources.levelX = 0;
                    GameResources.levelY = 0;
                    // fill each row with random values, rerolling the value 11 and duplicates
                    for (int i = 0; i < GameResources.grid.length; ++i) {
                        for (int j = 0; j < GameResources.grid[i].length; ++j) {
                            GameResources.grid[i][j] = GameResources.randomInt(0, 11);

                            // A draw of 11 steps j back before the loop increment, so that cell is
                            // drawn again; a draw equal to an earlier cell in the row also steps j
                            // back.
                            if (GameResources.grid[i][j] == 11) {
                                --j;
                            }
                            for (int n = 0; n < j; ++n) {
                                if (j > 0) {
                                    if (GameResources.grid[i][n] == GameResources.grid[i][j]) {
                                        --j;
                                    }
                                }
                            }
                        }
                    }

                    this.midlet.startRandomGame();
                    break;

                case 4:
                    this.midlet.canvas.setScreen(
                            new StartScreen(this.midlet));
                    break;

                case 5:
                    try {
                        // Asks the platform to open a web page, then stops the canvas loop and
                        // destroys the MIDlet; a ConnectionNotFoundException is only printed, and
                        // the exit still happens.
                        this.midlet.platformRequest(
                                "http://games.example/go/jpgd");

                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.midlet.canvas.running = false;
                    this.midlet.notifyDestroyed();
                    break;

                case 6:
                    this.midlet.canvas.setScreen(this.midlet.infoScreen);
                    break;

                case 7:
                    this.midlet.showScores();
                    break;

                case 8:
                    this.midlet.canvas.setScreen(new SettingScreen(this.midlet));
                    break;

                case 9:
                    // The last entry opens the exit prompt instead of leaving at once.
                    this.state = 1;
                    break;
                }
                break;
            }
            break;

        case 1:
            switch (keyCode) {
            // -7 goes back to the menu and -6 moves to the more-games page, where -6 opens the web
            // page before exiting and -7 exits directly.
            case -7:
                this.state = 0;
                break;

            case -6:
                this.state = 2;
                break;
            }
            break;

        case 2:
            switch (keyCode) {
            case -6:
                try {
                    this.midlet.platformRequest(
                            "http://games.example/go/jpgd");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                this.midlet.canvas.running = false;
                this.midlet.notifyDestroyed();
                break;

            case -7:
                this.midlet.canvas.running = false;
                this.midlet.notifyDestroyed();
                break;
            }
            break;

        case 3:
            // Any key in pause resumes and restores the state that suspend saved.
            this.midlet.canvas.togglePause();
            this.state = this.previousState;
            break;
        }
    }
    public final void onKeyReleased(final int keyCode) {}

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

            g.drawImage(this.background, GameResources.screenWidth >> 1,
                    GameResources.screenHeight >> 1, 3);

            g.drawImage(this.frameImage, 21, 236, 20);

            System.out.println(this.selectedIndex);
            g.drawImage(this.menuImages[this.selectedIndex], 29, 247, 20);

            // The arrow image holds both arrows side by side. Clipping to its left half at x 0
            // shows one arrow, and drawing it half a width left of x 118 puts its right half
            // inside a clip that starts at 118. A 20-pixel image is drawn at 108, and pixels 118
            // to 127 show.
            g.setClip(0, 247, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight());
            g.drawImage(this.arrowImage, 0, 247, 20);

            g.setClip(118, 247, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight());
            g.drawImage(this.arrowImage, 118 - (this.arrowImage.getWidth() >> 1), 247, 20);

            // The no-save message shows while messageTimer counts paint calls 1 to 9, then both
            // fields reset and the plain menu returns, so how long it lasts depends on the paint
            // rate.
            if (this.recordStatus == 2) {
                ++this.messageTimer;
                if (this.messageTimer < 10) {
                    // The clip is widened again because the arrow drawing left it narrowed.
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0);
                    g.fillRect(0, (GameResources.screenHeight >> 1) - 10, GameResources.screenWidth, 20);
                    g.setColor(0xFFFFFF);
                    g.drawString("无记录", GameResources.screenWidth >> 1,
                            (GameResources.screenHeight >> 1) - 7, 17);
                    break;
                }
                this.recordStatus = 0;
                this.messageTimer = 0;
            }
            break;

        case 1:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.setColor(0xFFFFFF);

            g.drawString("是否退出游戏？", GameResources.screenWidth >> 1, (GameResources.screenHeight >> 1) - 10, 17);

            // Anchors 36 and 40 pin the two labels to the bottom-left and bottom-right corners.
            g.drawString("是", 1, GameResources.screenHeight - 1, 36);
            g.drawString("否", GameResources.screenWidth - 1, GameResources.screenHeight - 1, 40);
            break;

        case 2:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

            g.drawImage(this.backImage, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, 3);

            g.setColor(0xFFFFFF);
            g.drawString("更多精彩游戏", GameResources.screenWidth >> 1, (GameResources.screenHeight >> 1) - 30, 17);

            g.drawString("尽在游戏频道", GameResources.screenWidth >> 1, (GameResources.screenHeight >> 1) - 10, 17);

            g.drawString("wap.games.example", GameResources.screenWidth >> 1, (GameResources.screenHeight >> 1) + 10, 17);

            g.drawString("确定", 1, GameResources.screenHeight - 1, 36);
            g.drawString("退出", GameResources.screenWidth - 1, GameResources.screenHeight - 1, 40);
            break;

        case 3:
            PauseOverlay.draw(g);
            break;
        }
        // Runs after every state's drawing: a pending resume is consumed once, and if sound is on,
        // playback is stopped and started again.
        if (this.midlet.pendingResume != null) {
            this.midlet.pendingResume = null;
            if (this.midlet.canvas.soundOn) {
                this.midlet.canvas.stopSound();
                this.midlet.canvas.playSound();
            }
        }
    }
    public final void onShow() {}

    public final void suspend() {
        // The guard stops a repeated suspend from storing 3 as previousState.
        if (this.state != 3) {
            this.previousState = this.state;
            this.state = 3;
            this.midlet.canvas.togglePause();
        }
    }
}
