package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    private TetrisBoard board = new TetrisBoard();
    private TetrisPiece piece = new TetrisPiece();

    @Test
    public void wallsTheFloorAndLockedBlocksStopMoves() {
        // An I piece on the floor against the left wall
        piece.setAsNewPiece(1, 1, 17);
        board.addNewPiece(piece);
        assertFalse(board.canMoveLeft(piece));
        assertFalse(board.canMoveDown(piece));
        board.lockPiece(piece);
        assertEquals(1, board.getBlockType(0, 17));

        // An O piece beside it, moved to the right wall
        piece.setAsNewPiece(2, 4, 16);
        assertTrue(board.canAddNewPiece(piece));
        board.addNewPiece(piece);
        // Column 3 of row 17, left of the O, holds the locked I.
        assertFalse(board.canMoveLeft(piece));
        // Four steps take the O from columns 4-5 to 8-9.
        for (int i = 0; i < 4; i++)
            board.moveRight(piece);
        assertFalse(board.canMoveRight(piece));
        assertEquals(-1, board.getBlockType(4, 16));
        assertEquals(-2, board.getBlockType(9, 17));

        // A T piece over the locked I
        piece.setAsNewPiece(3, 1, 16);
        // Centred on row 16, the T's lower block would take the locked cell (1, 17).
        assertFalse(board.canAddNewPiece(piece));
        piece.setAsNewPiece(3, 1, 15);
        board.addNewPiece(piece);
        assertFalse(board.canMoveDown(piece));
    }

    @Test
    public void turnsNeedRoomAndTheOPieceLooksTheSame() {
        // Turned on row 0, the I piece would reach above the board.
        piece.setAsNewPiece(1, 4, 0);
        board.addNewPiece(piece);
        assertFalse(board.canRotateLeft(piece));
        board.moveDown(piece);
        board.moveDown(piece);
        assertTrue(board.canRotateLeft(piece));
        board.rotateLeft(piece);
        assertEquals(-2, board.getBlockType(4, 0));
        assertEquals(-2, board.getBlockType(4, 3));
        assertEquals(-1, board.getBlockType(3, 2));

        // Turning back would take column 2, where a block is locked.
        TetrisPiece block = new TetrisPiece();
        block.setAsNewPiece(2, 1, 2);
        board.lockPiece(block);
        assertFalse(board.canRotateLeft(piece));

        piece.setAsNewPiece(2, 6, 8);
        board.addNewPiece(piece);
        board.rotateLeft(piece);
        assertEquals(-2, board.getBlockType(6, 8));
        assertEquals(-2, board.getBlockType(7, 9));
    }
}
