/** One player's name, character, score and where the score panel draws them. */
public class PlayerState {
    public String name;
    public int score;
    public int throwCount;
    public int pose;
    public byte characterIndex;
    public int labelX;
    public int labelY;
    public int nameX;
    public int nameY;

    public PlayerState(byte index) {
        // Index 0 gets the first player's panel positions; any other index gets the second's.
        labelX = index == 0 ? 70 : 126;
        labelY = 8;
        nameX = index == 0 ? 36 : 210;
        nameY = 86;
    }

    /** Starts a game: 301 (mode 0) counts down from 301, classic (mode 1) up from 0. */
    public void reset(byte mode) {
        // Any mode other than 0 is treated as classic.
        score = mode == 0 ? 301 : 0;
        throwCount = 0;
        pose = 0;
    }
}
