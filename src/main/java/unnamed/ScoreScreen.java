/*
 * High-score table. addScore stores each finished run as its own 4-byte record in the "score"
 * store, and the constructor reads every record back, keeping the five best in order for paint.
 * Like the other menu screens, suspend enters a pause state and any key leaves it, each side
 * calling togglePause once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import lau.main.Midlet;
import lau.main.PauseOverlay;
import lau.main.Screen;

public final class ScoreScreen implements Screen {
    private Midlet midlet;
    // the five best scores, highest first, and room for one more
    private int[] best = new int[6];
    private int count;
    // 0 = scores, 1 = paused
    private int state;

    public ScoreScreen(final Midlet midlet) {
        this.midlet = midlet;
        try {
            RecordStore rs = RecordStore.openRecordStore("score", true);
            RecordEnumeration records = rs.enumerateRecords(null, null, false);
            // Insertion sort from the end: each new score moves smaller entries down one slot, so
            // the order records arrive in does not matter. With 9, 7, 5, 3, 1 held and 8 read, the
            // entries 1, 3, 5 and 7 shift down, 8 lands in slot 1, and slot 5 keeps the dropped 1.
            while (records.hasNextElement()) {
                int score = new DataInputStream(new ByteArrayInputStream(
                        records.nextRecord())).readInt();
                int i = this.count;
                for (; i > 0 && this.best[i - 1] < score; --i) {
                    this.best[i] = this.best[i - 1];
                }
                this.best[i] = score;
                // The count is capped at 5, so slot 5 only serves as scratch space for a sixth
                // entry. A score equal to one already held goes after it.
                this.count = Math.min(this.count + 1, 5);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Can't load score RMS");
        }
    }

    // keeps a finished run's score
    public static void addScore(final int score) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            new DataOutputStream(bout).writeInt(score);
            RecordStore rs = RecordStore.openRecordStore("score", true);
            // One record is added per run and never updated, so every run's score stays in the
            // store.
            rs.addRecord(bout.toByteArray(), 0, 4);
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Can't save score RMS");
        }
    }

    public final void paint(final Graphics g) {
        switch (this.state) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("排行榜", GameResources.screenWidth >> 1, 40, 17);
            for (int i = 0; i < this.count; ++i) {
                // Rows start 80 pixels down and are 30 apart, left-aligned at x 90; anchor 20 is
                // TOP | LEFT.
                g.drawString(new StringBuffer().append(i + 1).append(".  ")
                        .append(this.best[i]).toString(), 90, 80 + i * 30, 20);
            }
            // Anchor 40 is BOTTOM | RIGHT, which pins the label to the bottom-right corner.
            g.drawString("返回", GameResources.screenWidth - 1, GameResources.screenHeight - 1, 40);
            break;

        case 1:
            PauseOverlay.draw(g);
            break;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (this.state) {
        case 0:
            // Only key code -7 leaves this page; every other key is ignored.
            if (keyCode == -7) {
                this.midlet.canvas.setScreen(new MenuScreen(this.midlet));
            }
            break;

        case 1:
            // The key that ends the pause is consumed and not acted on otherwise.
            this.midlet.canvas.togglePause();
            this.state = 0;
            break;
        }
    }

    public final void onKeyReleased(final int keyCode) {}

    public final void onShow() {}

    public final void suspend() {
        // This guard keeps a repeated pauseApp from toggling the canvas twice, which would restart
        // the music behind the pause page.
        if (this.state != 1) {
            this.state = 1;
            this.midlet.canvas.togglePause();
        }
    }
}
