/*
 * Draws the shared pause page: the whole screen filled black and two white lines centred
 * horizontally, 20 pixels above and 5 pixels below the middle. Anchor 17 is HCENTER | TOP.
 */
package lau.main;

import javax.microedition.lcdui.Graphics;

import unnamed.GameResources;

public final class PauseOverlay {
    public static void draw(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("暂停", GameResources.screenWidth >> 1,
                (GameResources.screenHeight >> 1) - 20, 17);
        g.drawString("按任意键继续", GameResources.screenWidth >> 1,
                (GameResources.screenHeight >> 1) + 5, 17);
    }
}
