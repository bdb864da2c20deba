/*
 * Checks Board's scoring by placing points on each sector's centre line at chosen radii, rounded
 * to board coordinates the way Board rounds checkout boxes, and expecting the ring each radius
 * falls in.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardTest {
    /**
     * Listed apart from Board's private table, so the sector order is checked rather than copied.
     */
    private static final int[] CLOCKWISE_FROM_TOP = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};

    /** Board x of the point at radius r on the centre line of the sector'th sector from the top. */
    private static int x(int sector, double r) {
        // Sector 0 points straight up, since sin 0 is 0 and cos 0 is 1, so x(0, 30) is 90 and y(0,
        // 30) is 120.
        return 90 + (int) Math.round(r * Math.sin(Math.toRadians(18 * sector)));
    }

    private static int y(int sector, double r) {
        return 90 + (int) Math.round(r * Math.cos(Math.toRadians(18 * sector)));
    }

    @Test
    public void score301BullsSectorsRingsAndMisses() {
        assertEquals(50, Board.score301(90, 90));
        // (93, 90) gives d2 = 9 < 16, still the bull, and (90, 82) gives 64, between 16 and 81,
        // the outer bull.
        assertEquals(50, Board.score301(93, 90));
        assertEquals(25, Board.score301(90, 82));
        for (int i = 0; i < 20; ++i) {
            int sector = CLOCKWISE_FROM_TOP[i];
            assertEquals("single " + sector, sector, Board.score301(x(i, 30), y(i, 30)));
            // Radius 54 lies in the treble band 52..57, 88 in the double band 85..90, and 93 past
            // the edge at 90.
            assertEquals("treble " + sector, 3 * sector, Board.score301(x(i, 54), y(i, 54)));
            assertEquals("outer single " + sector, sector, Board.score301(x(i, 70), y(i, 70)));
            assertEquals("double " + sector, 2 * sector, Board.score301(x(i, 88), y(i, 88)));
            assertEquals("miss " + sector, 0, Board.score301(x(i, 93), y(i, 93)));
        }
    }

    @Test
    public void scoreClassicFallsFromTwelveAtTheCentreToOneAtTheEdge() {
        for (int ring = 0; ring < 12; ++ring) {
            // Each ring's midpoint, 7.5 * ring + 3.75, for example 3.75 scoring 12; ring also
            // serves as the sector index, which only spreads the points around the board.
            assertEquals(12 - ring, Board.scoreClassic(x(ring, 7.5 * ring + 3.75), y(ring, 7.5 * ring + 3.75)));
        }
        // (180, 90) is exactly on the edge at radius 90, the last point scoring 1, while (0, 0) is
        // about 127 out.
        assertEquals(1, Board.scoreClassic(180, 90));
        assertEquals(0, Board.scoreClassic(0, 0));
    }

    @Test
    public void checkoutBoxIsCentredOnTheFinishingSector() {
        for (int score = 1; score <= 20; ++score) {
            // Adding 17 moves from the box's corner to its centre, which must score the number
            // itself.
            assertEquals(score, Board.score301(Board.checkoutX(score) + 17, Board.checkoutY(score) + 17));
        }
    }
}
