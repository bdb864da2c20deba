import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The tests' MIDlet, started in-process by MicroEmulator once per test JVM. Behind the licence check it
 * creates the DartGameCanvas without startGame; asked to start as the suite does, it runs Dart.startApp.
 */
public class TestDart extends Dart {
    static TestDart started;
    /**
     * Static because the emulator constructs the MIDlet itself, so no flag can be passed to it.
     */
    static boolean throughCheck;
    /** How destroyApp was last called, and whether the emulator had already let the MIDlet go. */
    boolean destroyedUnconditionally;
    boolean notifiedBeforeDestroy;

    static TestDart start(boolean asTheSuiteDoes) {
        throughCheck = asTheSuiteDoes;
        // start returns the instance that startApp recorded in started.
        Headless.main(new String[] {"--appclassloader", "system", "TestDart"});
        return started;
    }

    protected void startApp() {
        started = this;
        if (throughCheck) {
            super.startApp();
        } else {
            // No startGame and so no game thread: the tests call paint and keys themselves.
            canvas = new DartGameCanvas(this);
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        destroyedUnconditionally = unconditional;
        // A null context means the emulator had already let the MIDlet go, that is,
        // notifyDestroyed came before destroyApp.
        notifiedBeforeDestroy = MIDletBridge.getMIDletContext(this) == null;
        super.destroyApp(unconditional);
    }
}
