/**
 * Scoring of the 301 dartboard and the classic target, in board coordinates:
 * x 0..180 left to right, y 0..180 bottom to top, centre (90, 90), outer edge at radius 90.
 */
public class Board {
    /** Sector numbers clockwise from the top, 18 degrees each. */
    private static final int[] SECTORS = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};

    /**
     * Distances are compared squared to avoid a square root: bull radius under 4 scores 50, under
     * 9 scores 25, and past 90 misses.
     */
    public static int score301(int x, int y) {
        int dx = x - 90;
        int dy = y - 90;
        int d2 = dx * dx + dy * dy;
        if (d2 < 16) {
            return 50;
        }
        if (d2 < 81) {
            return 25;
        }
        if (d2 > 8100) {
            return 0;
        }
        // the sector whose centre line is nearest in angle has the largest projection
        int sector = 0;
        // Any point that gets this far lies within radius 90, so every projection is at least -90
        // and the first sector always replaces this start value.
        double best = -1e9;
        for (int i = 0; i < 20; ++i) {
            double projection = dx * Math.sin(angle(i)) + dy * Math.cos(angle(i));
            if (projection > best) {
                best = projection;
                sector = i;
            }
        }
        // Treble ring is radius 52 to 57 inclusive and the double ring 85 to 90. For example (90,
        // 144) has d2 = 2916, which is inside 2704..3249, so it scores a treble 20, 60.
        if (d2 >= 52 * 52 && d2 <= 57 * 57) {
            return 3 * SECTORS[sector];
        }
        if (d2 >= 85 * 85) {
            return 2 * SECTORS[sector];
        }
        return SECTORS[sector];
    }

    /** Twelve rings 7.5 wide: 12 at the centre down to 1 at the edge, 0 past it. */
    public static int scoreClassic(int x, int y) {
        int dx = x - 90;
        int dy = y - 90;
        int d2 = dx * dx + dy * dy;
        for (int ring = 1; ring <= 12; ++ring) {
            if (4 * d2 <= 225 * ring * ring) {
                return 13 - ring;
            }
        }
        return 0;
    }

    /** Left edge of the 35x35 box centred on score's inner single area (radius 30). */
    public static int checkoutX(int score) {
        // Rounds half up at radius 30, then steps back 17 to the left edge of the 35-wide box.
        // Score 20 is sector 0, so x = 90 - 17 = 73.
        return 90 + (int) Math.floor(30 * Math.sin(angle(sectorOf(score))) + 0.5) - 17;
    }

    /** Bottom edge of the 35x35 box centred on score's inner single area (radius 30). */
    public static int checkoutY(int score) {
        return 90 + (int) Math.floor(30 * Math.cos(angle(sectorOf(score))) + 0.5) - 17;
    }

    /**
     * Sector 0 is straight up; x takes the sine and y the cosine, so angles run clockwise.
     */
    private static double angle(int sector) {
        return Math.toRadians(18 * sector);
    }

    /**
     * Score must be one of SECTORS; any other value runs past the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int sectorOf(int score) {
        int i = 0;
        while (SECTORS[i] != score) {
            ++i;
        }
        return i;
    }
}
