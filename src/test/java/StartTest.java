/*
 * Starting as the suite does must end in destroyApp(true) after the emulator has already released
 * the MIDlet.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void withoutTheDistributorsCheckPropertyTheGameCloses() {
        TestDart dart = TestDart.start(true);
        assertTrue("destroyApp(true) ran", dart.destroyedUnconditionally);
        assertTrue("notifyDestroyed came first", dart.notifiedBeforeDestroy);
    }
}
