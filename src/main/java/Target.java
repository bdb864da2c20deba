/** Where an aim marker's track starts on screen: under the board for the column, beside it for the row. */
public class Target {
    public int x;
    public int y;

    /**
     * These are screen pixels, not board coordinates.
     */
    public Target(boolean horizontal) {
        if (horizontal) {
            x = 25;
            y = 292;
        } else {
            x = 216;
            y = 102;
        }
    }
}
