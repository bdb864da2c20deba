import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** The suite's MIDlet: shows one DartGameCanvas and starts, pauses and ends its game. */
public class Dart extends MIDlet {
    protected DartGameCanvas canvas;

    protected void startApp() {
        // startApp runs again on every resume, so the canvas is built and shown only once and its
        // game survives a pause.
        if (canvas == null) {
            canvas = new DartGameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        }
        canvas.startGame();
    }

    /**
     * Assumes startApp already ran and canvas is set.
     */
    protected void pauseApp() {
        canvas.stopGame();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        canvas.stopGame();
    }
}
