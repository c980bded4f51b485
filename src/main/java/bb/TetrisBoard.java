package bb;

/**
 * The 10 x 18 grid of the game. Rows 0 and 1 lie above the visible area. A cell holds -1 when
 * empty, -2 when the active piece covers it, or the type 1-7 of the piece locked there.
 */
public class TetrisBoard {

    private static final int WIDTH = 10;
    private static final int HEIGHT = 18;

    /**
     * Indexed [column][row]; row 0 is the top and rows grow downwards.
     */
    private int[][] blocks = new int[WIDTH][HEIGHT];

    public TetrisBoard() {
        clearBoard();
    }

    public int getBlockType(int x, int y) {
        return blocks[x][y];
    }

    public void clearBoard() {
        for (int y = 0; y < HEIGHT; y++) {
            clearRow(y);
        }
    }

    public void clearRow(int y) {
        for (int x = 0; x < WIDTH; x++) {
            blocks[x][y] = -1;
        }
    }

    /*
     * Copy row y into row y + n.
     */
    public void dropRow(int y, int n) {
        // Row y is left as it was; y + n must be less than HEIGHT.
        for (int x = 0; x < WIDTH; x++) {
            blocks[x][y + n] = blocks[x][y];
        }
    }

    /*
     * A row is completed when no cell is empty; the active piece's cells count as filled.
     */
    public boolean checkRowCompleted(int y) {
        for (int x = 0; x < WIDTH; x++) {
            if (-1 == blocks[x][y])
                return false;
        }
        return true;
    }

    public boolean canAddNewPiece(TetrisPiece piece) {
        return fits(piece, 0, 0, false);
    }

    public void addNewPiece(TetrisPiece piece) {
        setPieceBlocks(piece, -2);
    }

    public void lockPiece(TetrisPiece piece) {
        // Writes the type over the piece's -2 cells; from then on fits() treats them as blocking.
        setPieceBlocks(piece, piece.getPieceType());
    }

    public boolean canMoveDown(TetrisPiece piece) {
        return fits(piece, 0, 1, false);
    }

    public void moveDown(TetrisPiece piece) {
        move(piece, 0, 1);
    }

    public boolean canMoveLeft(TetrisPiece piece) {
        return fits(piece, -1, 0, false);
    }

    public void moveLeft(TetrisPiece piece) {
        move(piece, -1, 0);
    }

    public boolean canMoveRight(TetrisPiece piece) {
        return fits(piece, 1, 0, false);
    }

    public void moveRight(TetrisPiece piece) {
        move(piece, 1, 0);
    }

    public boolean canRotateLeft(TetrisPiece piece) {
        return fits(piece, 0, 0, true);
    }

    public void rotateLeft(TetrisPiece piece) {
        // Same order as move(), so cells shared by both rotations end up -2.
        setPieceBlocks(piece, -1);
        piece.rotateLeft();
        setPieceBlocks(piece, -2);
    }

    /*
     * Whether every cell the piece would take, moved by (dx, dy) or turned, is on the board and
     * holds no locked block.
     */
    private boolean fits(TetrisPiece piece, int dx, int dy, boolean turned) {
        for (int i = 0; i < 4; i++) {
            int x = turned ? piece.getTurnedBlockX(i) : piece.getBlockX(i) + dx;
            int y = turned ? piece.getTurnedBlockY(i) : piece.getBlockY(i) + dy;
            // The bounds are tested before the array is read. Only locked types (1-7) block, so
            // the piece's own -2 cells never stop its move.
            if (x < 0 || x >= WIDTH || y < 0 || y >= HEIGHT || blocks[x][y] > 0)
                return false;
        }
        return true;
    }

    private void move(TetrisPiece piece, int dx, int dy) {
        // Clear before marking: cells shared by the old and new place end up -2, not -1.
        setPieceBlocks(piece, -1);
        piece.move(dx, dy);
        setPieceBlocks(piece, -2);
    }

    private void setPieceBlocks(TetrisPiece piece, int blockType) {
        for (int i = 0; i < 4; i++) {
            // Cells are not bounds-checked; every block of the piece must be on the board.
            blocks[piece.getBlockX(i)][piece.getBlockY(i)] = blockType;
        }
    }
}
