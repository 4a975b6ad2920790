/*
 * Game that StageScreen drives once per frame, update first and then paint. Keys are forwarded to
 * it, and its Player is checked to see whether the stage has ended.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameScreen {
    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void paint(Graphics g);

    void update();

    Player getPlayer();
}
