/*
 * Walks from the splash to the main menu's exit item and expects the sound level saved and
 * destroyApp(true) run after the emulator has released the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitKeepsTheSoundLevelAndClosesTheMidlet() throws Exception {
        TestDart dart = TestDart.start(false);
        GameTest.deleteSoundStore();
        DartGameCanvas canvas = new DartGameCanvas(dart);
        Graphics graphics = Image.createImage(240, 320).getGraphics();
        // 25 paints reach the language list; FIRE takes English, then the test relies on UP from
        // the first main item selecting exit, and FIRE confirms.
        for (int i = 0; i < 25; ++i) {
            canvas.paint(graphics);
        }
        int fire = canvas.getKeyCode(Canvas.FIRE);
        canvas.keyPressed(fire);
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        canvas.keyPressed(fire);
        // "1" is the LOW level a deleted store starts from; GameTest reads MID back as "2".
        assertEquals("1", GameTest.storedSound());
        assertTrue(dart.destroyedUnconditionally);
        assertTrue(dart.notifiedBeforeDestroy);
    }
}
