/*
 * Scrollable block of text read from a UTF-8 resource. The constructor wraps it into display lines
 * using the shared font. paint draws as many whole lines as fit the panel's height, starting at
 * firstLine, and scroll moves that start one line at a time within bounds.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextPanel {
    private Vector lines = new Vector();
    private int x;
    private int y;
    private int height;
    private int firstLine;

    public TextPanel(final String path, final int x, final int y, final int width,
            final int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        // The text stays empty when the resource cannot be read, which gives a panel with no
        // lines.
        String text = "";
        try {
            InputStream in = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bout.write(b);
            }
            in.close();
            text = new String(bout.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            System.out.println(new StringBuffer("Can't load ").append(path).toString());
        }
        // wrap to the width, and at line breaks
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Every newline ends a line, so blank lines in the file stay as empty entries.
            // Carriage returns are dropped.
            if (c == '\n') {
                this.lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                // The width is measured before appending. When the next character would make the
                // line wider than width, the line is pushed and that character starts the next
                // one.
                if (GameResources.font.stringWidth(line.toString())
                        + GameResources.font.charWidth(c) > width) {
                    this.lines.addElement(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
        }
        // A last line with no trailing newline is still kept; an empty tail adds nothing.
        if (line.length() > 0) {
            this.lines.addElement(line.toString());
        }
    }

    private int visibleLines() {
        // Counts whole lines only: a height of 60 with a 16-pixel font shows 3.
        return this.height / GameResources.fontHeight;
    }

    public final void paint(final Graphics g) {
        // Stops at the end of the text, so a short last page leaves the rest of the panel blank.
        for (int i = 0; i < this.visibleLines()
                && this.firstLine + i < this.lines.size(); ++i) {
            g.drawString((String) this.lines.elementAt(this.firstLine + i), this.x,
                    this.y + i * GameResources.fontHeight, 20);
        }
    }

    public final void scroll(final int keyCode) {
        switch (keyCode) {
        case -1:
        case Canvas.KEY_NUM2:
            if (this.firstLine > 0) {
                --this.firstLine;
            }
            break;

        case -2:
        case Canvas.KEY_NUM8:
            // Stops once the last line is on screen: with 20 lines and 3 shown, firstLine can
            // reach 17.
            if (this.firstLine + this.visibleLines() < this.lines.size()) {
                ++this.firstLine;
            }
            break;
        }
    }
}
