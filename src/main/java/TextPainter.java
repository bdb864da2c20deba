/*
 * Draws all game text in one small bold proportional font and accepts a VCENTER anchor by moving y
 * up half the font height and drawing TOP-anchored instead. init must run first, since drawString
 * and stringWidth both use the font it sets.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws the game's text in one font; takes VCENTER, which MIDP's drawString refuses. */
public class TextPainter {
    public int fontHeight;
    private Font font;

    public void init() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // Example: fontHeight 14, y 100, HCENTER|VCENTER becomes y 93 with HCENTER|TOP, and
        // subtracting VCENTER is exact because its bit is known set.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= fontHeight / 2;
            anchor = anchor - Graphics.VCENTER + Graphics.TOP;
        }
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }
}
