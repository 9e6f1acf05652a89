/*
 * Wraps a MIDP Font, using the default font when given null, and uses it both to draw text through
 * Painter and to split text into lines. drawString turns Graphics anchor flags into the anchor it
 * passes to Painter and can draw a one-pixel outline under the text. wrapLines measures characters
 * with charWidth and returns index ranges into the string, not substrings.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameFont {
    private int padding;
    private int fontHeight;
    private Font font = null;

    public GameFont(Font font) {
        if (font == null) {
            this.font = Font.getDefaultFont();
        } else {
            this.font = font;
        }

        this.padding = 2;
        this.fontHeight = this.font.getHeight();
    }

    public final int charWidth(char character) {
        return this.font.charWidth(character);
    }

    public final int getLineHeight() {
        // padding is fixed at 2 by the constructor, so a 14-pixel font gives 16-pixel lines.
        return this.padding + fontHeight;
    }

    public final Font getFont() {
        return this.font;
    }

    public final void drawString(Painter g, String str, int x, int y, int anchor, int color, int outlineColor) {
        int textY = y;
        int ax = Graphics.LEFT;
        int anchor2 = Graphics.TOP;
        if ((anchor & Graphics.HCENTER) != 0) {
            ax = Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            ax = Graphics.RIGHT;
        }

        // VCENTER is done by moving y up by half the font height and drawing with TOP, so a
        // 14-pixel font at y = 100 is drawn from y = 93; an anchor with neither VCENTER nor BOTTOM
        // gets TOP.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor2 = Graphics.TOP;
            textY -= fontHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            anchor2 = Graphics.BOTTOM;
        }

        g.setFont(this);
        // -1 means no outline; otherwise four copies shifted one pixel left, right, up and down
        // are drawn first, so the main text drawn last lands on top.
        if (outlineColor != -1) {
            g.setColor(outlineColor);
            g.drawString(str, x - 1, textY, ax | anchor2);
            g.drawString(str, x + 1, textY, ax | anchor2);
            g.drawString(str, x, textY - 1, ax | anchor2);
            g.drawString(str, x, textY + 1, ax | anchor2);
        }

        g.setColor(color);
        g.drawString(str, x, textY, ax | anchor2);
    }

    public final int[][] wrapLines(String str, int maxWidth) {
        Vector list = new Vector();
        int start = 0;
        int len = 0;
        int strLen = str.length();

        int i = 0;
        while (i <= strLen) {
            boolean brk = false;
            char ch = '\n';
            if (i < strLen) {
                ch = str.charAt(i);
            }

            if (ch == '\n') {
                brk = true;
            } else if (len + this.charWidth(ch) >= 220) {
                brk = true;
            } else {
                len += this.charWidth(ch);
            }

            if (brk) {
                int end = i;
                if (ch == '\n') {
                    ++i;
                }

                // Entries are {start, end, length} with end exclusive; a newline is consumed but
                // left out, so "ab\ncd" gives {0, 2, 2} and {3, 5, 2}, and a trailing newline adds
                // an empty last line.
                int[] tmp = new int[]{start, end, end - start};
                list.addElement(tmp);
                start = i;
                len = 0;
                // the character that overflowed the line starts the next one
                continue;
            }
            ++i;
        }
        int [][] arr = new int [list.size()][3];
        for (int j = 0; j < arr.length; ++j) {
            arr[j] = (int [])list.elementAt(j);
        }
        return arr;
    }
}
