/*
 * Runs DartGameCanvas headlessly on one emulator-started MIDlet per class, with a fresh canvas per
 * test whose TextPainter also records every string it draws. Tests paint frames and press keys
 * directly on the test thread, so both happen in the test's own order; play starts the canvas's
 * thread only where timing or the computer's turn needs it, and stops it afterwards. screen clears
 * the record and paints one frame to read what is shown. Assertions on gameState numbers and on
 * menu text tie these tests to the menus' order and layout.
 */
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Plays the game behind the licence check: keys in, paints out, the texts drawn are what the player sees. */
public class GameTest {
    /**
     * A raw key code, not a game action; press tells the two apart because it is negative.
     */
    private static final int RIGHT_SOFT = -7;
    /**
     * The emulator starts the MIDlet once for the class, so each test builds a new canvas on it in
     * newCanvas instead.
     */
    private static TestDart dart;
    /**
     * Bounds each test, because play loops until its condition holds and would otherwise spin for
     * ever if the game stalled.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);
    private DartGameCanvas canvas;
    /**
     * Filled by the recording TextPainter; screen empties it per frame, while play's conditions
     * read it as it keeps growing.
     */
    private final StringBuffer shown = new StringBuffer();
    /**
     * Paints go to an off-screen 240x320 image, the same size ExitTest uses.
     */
    private final Graphics graphics = Image.createImage(240, 320).getGraphics();

    @BeforeClass
    public static void startEmulator() {
        dart = TestDart.start(false);
    }

    @Before
    public void newCanvas() {
        canvas = new DartGameCanvas(dart);
        // The subclass logs each string and then draws it as usual, so widths and layout are
        // unchanged; init follows at once because drawing needs its font.
        canvas.textPainter = new TextPainter() {
            public void drawString(Graphics g, String s, int x, int y, int anchor) {
                shown.append(s).append('\n');
                super.drawString(g, s, x, y, anchor);
            }
        };
        canvas.textPainter.init();
    }

    private void paint(int frames) {
        for (int i = 0; i < frames; ++i) {
            canvas.paint(graphics);
        }
    }

    /** Paints one frame and returns the texts drawn on it. */
    private String screen() {
        shown.setLength(0);
        paint(1);
        return shown.toString();
    }

    private void press(int gameAction, int times) {
        for (int i = 0; i < times; ++i) {
            // Negative values such as RIGHT_SOFT pass through unchanged; game actions are mapped
            // to this device's key code.
            int keyCode = gameAction < 0 ? gameAction : canvas.getKeyCode(gameAction);
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        }
    }

    /** Splash, then the language menu; returns with the main menu showing. */
    private void toMainMenu(boolean turkish) {
        // 24 paints bring gameState 13, as splashThenLanguageChoice checks, and the 25th draws the
        // list; one DOWN picks Turkish before FIRE confirms.
        paint(25);
        press(Canvas.DOWN, turkish ? 1 : 0);
        press(Canvas.FIRE, 1);
    }

    /** From the main menu: item, game type (0 301, 1 classic), EASY, the first character for player one. */
    private void startGame(int mainItem, int gameType) {
        toMainMenu(false);
        press(Canvas.DOWN, mainItem);
        press(Canvas.FIRE, 1);
        press(Canvas.DOWN, gameType);
        press(Canvas.FIRE, 1);
        // UP undoes the gameType DOWN presses so the difficulty cursor is back at the top, EASY,
        // and the two FIREs take EASY and the first character.
        press(Canvas.UP, gameType);
        press(Canvas.FIRE, 2);
    }

    /**
     * EASY moves the aim 3 a paint: the dart lands at (3 * columns, 180 - 3 * rows) in board coordinates.
     * Returns the texts drawn on the frame where it lands and scores.
     */
    private String throwDart(int columns, int rows) {
        // Example: throwDart(30, 12) lands at (90, 144), 54 above the centre on the 20 line,
        // inside the treble band, hence HIT:60; the 11 further paints reach the frame where it
        // scores.
        paint(columns);
        press(Canvas.FIRE, 1);
        paint(rows);
        press(Canvas.FIRE, 1);
        paint(11);
        return screen();
    }

    /** Runs the game's own loop until done, painting as the display would when painting is asked. */
    private void play(boolean painting, BooleanSupplier done) throws InterruptedException {
        // The canvas runs as its own Runnable, as in the game, while painting stays on the test
        // thread, once per 5 ms poll and only when painting is true.
        canvas.gameThread = new Thread(canvas);
        canvas.gameThread.start();
        while (!done.getAsBoolean()) {
            if (painting) {
                paint(1);
            }
            Thread.sleep(5);
        }
        canvas.stopGame();
    }

    /** Lets the hit banner run out, without painting, so that the next aim starts where it should. */
    private void waitForBanner() throws InterruptedException {
        // Two waits: first until the timer is running, then until it is below zero again, so a
        // banner not yet started is not taken for one that is over.
        play(false, () -> canvas.hitFlashTimer >= 0);
        play(false, () -> canvas.hitFlashTimer < 0);
    }

    @Test
    public void splashThenLanguageChoice() {
        paint(24);
        // 13 is the state these tests expect for the language list after the splash.
        assertEquals(13, canvas.gameState);
        paint(1);
        String languages = screen();
        assertThat(languages, containsString("ENGLISH"));
        // The escapes keep the Turkish label's letters exact whatever the source encoding.
        assertThat(languages, containsString("T\u00dcRK\u00c7E"));
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        String menu = screen();
        assertThat(menu, containsString("TEK OYNA"));
        assertThat(menu, containsString("\u00c7IKI\u015e"));
    }

    @Test
    public void singlePlayerThrowsThenTheComputerThrows() throws InterruptedException {
        startGame(0, 0);
        // 8 is the state the tests see while a player aims, and the computer must not take player
        // one's character.
        assertEquals(8, canvas.gameState);
        assertNotEquals(canvas.playerOne.characterIndex, canvas.playerTwo.characterIndex);
        assertThat(throwDart(30, 12), containsString("HIT:60"));
        // Board.score301(90, 144) is 60, so 241 remains, and the landing point agrees with the HIT
        // text.
        assertEquals(301 - Board.score301(90, 144), canvas.playerOne.score);
        // Painting while the thread runs lets the computer's throw finish, after which the turn
        // must be player one's again.
        play(true, () -> canvas.playerTwo.throwCount == 1);
        assertEquals(canvas.playerOne, canvas.currentPlayer);
        assertEquals(8, canvas.gameState);
    }

    @Test
    public void multiplayerPlayersChooseInTurnAndAimInTurn() throws InterruptedException {
        toMainMenu(false);
        press(Canvas.DOWN, 1);
        // Three FIREs take multiplayer, then 301 and EASY with the cursors at the top, reaching
        // player one's character choice.
        press(Canvas.FIRE, 3);
        assertThat(screen(), containsString("SELECT PLAYER1"));
        press(Canvas.FIRE, 1);
        assertThat(screen(), containsString("SELECT PLAYER2"));
        // DOWN gives player two the second character, so the names differ: TERRY first, BOB
        // second.
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertEquals("TERRY", canvas.playerOne.name);
        assertEquals("BOB", canvas.playerTwo.name);
        // (90, 90) is the centre itself, a bull for 50.
        throwDart(30, 30);
        assertEquals(301 - 50, canvas.playerOne.score);
        play(true, () -> shown.toString().contains("BOB'S TURN"));
        assertEquals(canvas.playerTwo, canvas.currentPlayer);
        assertEquals(8, canvas.gameState);
    }

    @Test
    public void watchingTheComputerPlaysBothSides() throws InterruptedException {
        startGame(2, 0);
        // Waits until player two has thrown and the scores together fall below 602, the two
        // starting 301s, so at least one dart has scored.
        play(true, () -> canvas.playerTwo.throwCount > 0 && canvas.playerOne.score + canvas.playerTwo.score < 602);
        // Player one opens, so its throw count must be at least player two's.
        assertTrue(canvas.playerOne.throwCount >= canvas.playerTwo.throwCount);
    }

    @Test
    public void reachingZeroShowsTheWinner() throws InterruptedException {
        startGame(0, 0);
        // 60 makes the treble 20 from throwDart(30, 12) an exact finish.
        canvas.playerOne.score = 60;
        throwDart(30, 12);
        play(true, () -> canvas.gameState == 10);
        assertEquals(0, canvas.playerOne.score);
        assertThat(screen(), containsString(canvas.playerOne.name + " WINS!"));
    }

    @Test
    public void pauseMenuContinuesOrLeavesTheGame() {
        startGame(0, 0);
        canvas.playerOne.score = 120;
        // RIGHT_SOFT while aiming opens the pause menu with CONTINUE first; FIRE on it must resume
        // with the score untouched.
        press(RIGHT_SOFT, 1);
        String pause = screen();
        assertThat(pause, containsString("CONTINUE"));
        assertThat(pause, containsString("SOUND:"));
        press(Canvas.FIRE, 1);
        assertEquals(8, canvas.gameState);
        assertEquals(120, canvas.playerOne.score);
        press(RIGHT_SOFT, 1);
        // The second pause item leaves the game: state 5 is the main menu, and the score is back
        // at 301.
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertEquals(5, canvas.gameState);
        assertEquals(301, canvas.playerOne.score);
        assertThat(screen(), containsString("SINGLE PLAYER"));
    }

    @Test
    public void backStepsFromDifficultyToGameTypeToMainMenu() {
        toMainMenu(false);
        // Two FIREs take single player and 301 to the difficulty list; each RIGHT_SOFT then goes
        // back one screen.
        press(Canvas.FIRE, 2);
        assertThat(screen(), containsString("DIFFICULT"));
        press(RIGHT_SOFT, 1);
        String types = screen();
        assertThat(types, containsString("CLASSIC DART"));
        assertThat(types, not(containsString("DIFFICULT")));
        press(RIGHT_SOFT, 1);
        assertThat(screen(), containsString("MULTIPLAYER"));
    }

    @Test
    public void aboutAndHelpOpenFromTheMenuAndFireReturns() {
        toMainMenu(false);
        press(Canvas.DOWN, 3);
        press(Canvas.FIRE, 1);
        assertThat(screen(), containsString("ZENTRO GAME"));
        press(Canvas.FIRE, 1);
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertThat(screen(), containsString("TO REACH 101 OR TO HIT 12"));
        press(Canvas.FIRE, 1);
        assertEquals(5, canvas.gameState);
        assertThat(screen(), containsString("HELP"));
    }

    @Test
    public void aboutOpensOnItsFirstPageAfterHelpWasPagedOn() {
        canvas.textPainter.fontHeight = 24; // a larger font: 11 lines a page, so help takes two pages
        toMainMenu(false);
        press(Canvas.DOWN, 4);
        press(Canvas.FIRE, 1);
        // "0/1" is the first page's counter; DOWN turns to the page with the rules, and about,
        // opened afterwards, must still start on its own first page.
        assertThat(screen(), containsString("0/1"));
        press(Canvas.DOWN, 1);
        assertThat(screen(), containsString("TO REACH 101 OR TO HIT 12"));
        press(Canvas.FIRE, 1);
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
        assertThat(screen(), containsString("ZENTRO GAME"));
    }

    @Test
    public void soundLevelStepsAndIsKept() throws Exception {
        // Deleting the store before building the canvas makes the level start from LOW.
        deleteSoundStore();
        newCanvas();
        toMainMenu(false);
        press(Canvas.DOWN, 5);
        assertThat(screen(), containsString("SOUND:LOW"));
        // FIRE on the sound item cycles LOW, MID, HIGH, OFF and round again, so five presses end
        // on MID.
        String[] levels = {"MID", "HIGH", "OFF", "LOW", "MID"};
        for (int i = 0; i < levels.length; ++i) {
            press(Canvas.FIRE, 1);
            assertThat(screen(), containsString("SOUND:" + levels[i]));
        }
        // MID is kept as "2", and a new canvas reads it back and shows MID.
        assertEquals("2", storedSound());
        newCanvas();
        toMainMenu(false);
        assertThat(screen(), containsString("SOUND:MID"));
    }

    @Test
    public void bustIn301LeavesTheScore() {
        startGame(0, 0);
        // With 10 left a treble 20 would go below zero: the throw busts, the message shows and the
        // score stays.
        canvas.playerOne.score = 10;
        assertThat(throwDart(30, 12), containsString("MUST REACH 0 EXACTLY!"));
        assertEquals(10, canvas.playerOne.score);
    }

    @Test
    public void classicAddsUpAndAHitOnTwelveWins() throws InterruptedException {
        // Multiplayer, classic, EASY and the first character; DOWN and FIRE then give player two
        // the second character.
        startGame(1, 1);
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        // (90, 132) is 42 from the centre: 4 * 1764 = 7056 first fits under 225 * 36 at ring 6, so
        // 13 - 6 = 7.
        throwDart(30, 16);
        assertEquals(7, canvas.playerOne.score);
        // Letting the banner end passes the turn, so player two aims from the start of the track.
        waitForBanner();
        assertEquals(canvas.playerTwo, canvas.currentPlayer);
        // The centre scores 12 in classic, which ends the game with player two the winner.
        throwDart(30, 30);
        play(true, () -> canvas.gameState == 10);
        assertEquals(12, canvas.playerTwo.score);
        assertThat(screen(), containsString("BOB WINS!"));
    }

    /**
     * Shared with ExitTest, which deletes the store first to check the level written from the
     * default.
     */
    static void deleteSoundStore() {
        try {
            RecordStore.deleteRecordStore("sound");
        } catch (Exception ignored) {
            // no store yet
        }
    }

    static String storedSound() throws Exception {
        // Opened without creating it, so a missing store throws; record 1 holds the level as a
        // string read back with readUTF.
        RecordStore store = RecordStore.openRecordStore("sound", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        } finally {
            store.closeRecordStore();
        }
    }
}
