/*
 * Contract that MainCanvas forwards its paint, key and show events to, and that pauseApp reaches
 * through suspend.
 */
package lau.main;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    void paint(Graphics g);

    void handleKey(int keyCode);

    void onKeyReleased(int keyCode);

    void onShow();

    void suspend();
}
