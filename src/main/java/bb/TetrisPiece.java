package bb;

/**
 * The falling piece: its type, its centre on the board and the offsets of its four blocks from
 * that centre. One object is reused for every new piece.
 */
public class TetrisPiece {

    /*
     * Spawn offsets (x, y) of the four blocks for the types 1 I, 2 O, 3 T, 4 S, 5 Z, 6 L and 7 J.
     * Rows grow downwards, so every piece spawns on its centre row and the row below.
     */
    private static final int[][] SHAPES = {
        {-1, 0, 0, 0, 1, 0, 2, 0},
        {0, 0, 1, 0, 0, 1, 1, 1},
        {-1, 0, 0, 0, 1, 0, 0, 1},
        {0, 0, 1, 0, -1, 1, 0, 1},
        {-1, 0, 0, 0, 0, 1, 1, 1},
        {-1, 0, 0, 0, 1, 0, -1, 1},
        {-1, 0, 0, 0, 1, 0, 1, 1}
    };

    private int pieceType;
    private int x;
    private int y;
    private int[] blockX = new int[4];
    private int[] blockY = new int[4];

    /*
     * Make this the piece of the given type, centred at column x, row y, in spawn rotation.
     */
    public void setAsNewPiece(int pieceType, int x, int y) {
        this.pieceType = pieceType;
        this.x = x;
        this.y = y;
        for (int i = 0; i < 4; i++) {
            // Type must be 1-7; it picks row pieceType - 1 of SHAPES.
            blockX[i] = SHAPES[pieceType - 1][2 * i];
            blockY[i] = SHAPES[pieceType - 1][2 * i + 1];
        }
    }

    public int getPieceType() {
        return pieceType;
    }

    public int getBlockX(int i) {
        return x + blockX[i];
    }

    public int getBlockY(int i) {
        return y + blockY[i];
    }

    /*
     * Column and row of block i after a quarter turn to the left: the offset (dx, dy) becomes
     * (dy, -dx). The O piece does not turn.
     */
    int getTurnedBlockX(int i) {
        return (2 == pieceType) ? getBlockX(i) : x + blockY[i];
    }

    int getTurnedBlockY(int i) {
        return (2 == pieceType) ? getBlockY(i) : y - blockX[i];
    }

    void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    void rotateLeft() {
        for (int i = 0; i < 4; i++) {
            // Each turned value reads the other old offset, so the new X waits in turnedX until
            // blockY is set from the old blockX.
            int turnedX = getTurnedBlockX(i) - x;
            blockY[i] = getTurnedBlockY(i) - y;
            blockX[i] = turnedX;
        }
    }
}
