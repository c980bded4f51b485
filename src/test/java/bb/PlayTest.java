/*
 * Drives one game, started once in the headless emulator, through its key handler, tick method and
 * menu, and checks board cells, the active piece, score, level, line count and tick speed. Each
 * test begins with New Game, so the tests share the MIDlet but not a game. The helper ties the
 * board's -2 cells to the active piece's four blocks, which every move, turn and new piece must
 * keep in step.
 */
package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each test holds the game's lock, so the game thread's own ticks wait until it is done.
 */
public class PlayTest {

    private static BBtetris game;

    @BeforeClass
    public static void start() {
        game = Emulator.start();
    }

    /** The board shows the falling piece where the piece is and nowhere else. */
    private static void assertPieceShown() {
        // Exactly four -2 cells on the whole board means no move or turn left a stale one behind.
        int shown = 0;
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 18; y++)
                if (-2 == game.getBoard().getBlockType(x, y))
                    shown++;
        assertEquals(4, shown);
        // Each of the piece's own blocks must then be one of those four.
        for (int i = 0; i < 4; i++)
            assertEquals(-2, game.getBoard().getBlockType(game.getActivePiece().getBlockX(i), game.getActivePiece().getBlockY(i)));
    }

    @Test
    public void newGameStartsAnEmptyBoardWithAPieceAtColumnFour() {
        synchronized (game) {
            Emulator.newGame(game);
            assertEquals(2, game.getGameState());
            int empty = 0;
            for (int x = 0; x < 10; x++)
                for (int y = 0; y < 18; y++)
                    if (-1 == game.getBoard().getBlockType(x, y))
                        empty++;
            // All 180 cells are empty but the four under the new piece.
            assertEquals(180 - 4, empty);
            assertPieceShown();
            // Every shape in TetrisPiece has a block at offset (0, 0), so the spawn centre at
            // column 4, row 2 is covered whatever type comes first.
            assertEquals(-2, game.getBoard().getBlockType(4, 2));
            assertTrue(game.getNextPieceType() >= 1 && game.getNextPieceType() <= 7);
            assertEquals(0, game.getScore());
            assertEquals(1, game.getLevel());
            assertEquals(0, game.getLineCount());
            assertNotNull(Emulator.command("Pause"));
            // The panel's text is drawn in the font it is laid out with, so none of it passes the
            // right margin, where each row is one colour.
            Emulator.pixelOfPage(game, 0, 0);
            for (int y = 0; y < 200; y++)
                for (int x = 464; x < 479; x++)
                    assertEquals(x + "," + y, Emulator.pixel(game, 479, y), Emulator.pixel(game, x, y));
            // A new game in place of a running one closes the running one's music.
            Player music = Emulator.music(null);
            // Having waited for any player above, the test waits after this second New Game for a
            // different one before reading the old one's state.
            Emulator.newGame(game);
            Emulator.music(music);
            assertEquals(Player.CLOSED, music.getState());
        }
    }

    @Test
    public void leftAndRightMoveThePieceOneColumn() {
        synchronized (game) {
            Emulator.newGame(game);
            int x = game.getActivePiece().getBlockX(0);
            game.keyPressed(Canvas.LEFT);
            assertEquals(x - 1, game.getActivePiece().getBlockX(0));
            assertPieceShown();
            // The 's' key moves right: two presses take block 0 from x - 1 to x + 1.
            game.keyPressed('s');
            game.keyPressed('s');
            assertEquals(x + 1, game.getActivePiece().getBlockX(0));
            assertPieceShown();
        }
    }

    @Test
    public void clickAndSpaceTurnThePieceLeft() {
        synchronized (game) {
            Emulator.newGame(game);
            game.getBoard().clearBoard();
            // Setting the piece by hand on a cleared board fixes the start cells: a T centred at
            // (4, 2) takes (3, 2), (4, 2), (5, 2) and (4, 3).
            game.getActivePiece().setAsNewPiece(3, 4, 2);
            game.getBoard().addNewPiece(game.getActivePiece());
            // The T points down; a quarter turn left makes it point right, then up.
            game.keyPressed(-8);
            assertPieceShown();
            // Each offset (dx, dy) becomes (dy, -dx): (-1, 0), (0, 0), (1, 0), (0, 1) turn to (0,
            // 1), (0, 0), (0, -1), (1, 0).
            assertEquals(-2, game.getBoard().getBlockType(4, 1));
            assertEquals(-2, game.getBoard().getBlockType(4, 3));
            assertEquals(-2, game.getBoard().getBlockType(5, 2));
            game.keyPressed(' ');
            assertPieceShown();
            // The second turn gives (1, 0), (0, 0), (-1, 0), (0, -1), so (4, 1) stays and (3, 2)
            // and (5, 2) form the bar.
            assertEquals(-2, game.getBoard().getBlockType(3, 2));
            assertEquals(-2, game.getBoard().getBlockType(5, 2));
            assertEquals(-2, game.getBoard().getBlockType(4, 1));
        }
    }

    @Test
    public void ticksDropThePieceUntilItLocksAndTheNextOneComes() {
        synchronized (game) {
            Emulator.newGame(game);
            int type = game.getActivePiece().getPieceType();
            int next = game.getNextPieceType();
            int row = Emulator.lowestRow(game);
            game.tick();
            assertEquals(row + 1, Emulator.lowestRow(game));
            assertPieceShown();
            // At most 18 ticks, one per board row, bring the piece down until it locks and the
            // score first changes.
            for (int i = 0; i < 18 && game.getScore() == 0; i++)
                game.tick();
            assertEquals(10, game.getScore());
            // The next type is now the active piece, while row 17 holds the old type's number,
            // written there by lockPiece.
            assertEquals(next, game.getActivePiece().getPieceType());
            assertTrue(Emulator.lowestRow(game) < 4);
            assertPieceShown();
            int locked = 0;
            for (int x = 0; x < 10; x++)
                if (type == game.getBoard().getBlockType(x, 17))
                    locked++;
            assertTrue(locked > 0);
        }
    }

    @Test
    public void quickDropFallsAllTheWayAndSlidesOneTickBeforeLocking() {
        synchronized (game) {
            Emulator.newGame(game);
            int rows = 17 - Emulator.lowestRow(game);
            game.keyPressed('q');
            assertEquals(17, Emulator.lowestRow(game));
            // A quick drop scores one point per row fallen and sets the tick speed to 550 while
            // the piece slides.
            assertEquals(rows, game.getScore());
            assertPieceShown();
            assertEquals(550, game.getTickSpeed());
            game.tick();
            // One tick then locks it for 10 more and sets the tick speed to 857.
            assertEquals(rows + 10, game.getScore());
            assertEquals(857, game.getTickSpeed());
            assertTrue(Emulator.lowestRow(game) < 4);
        }
    }

    @Test
    public void pauseAndResumeByKeyCommandAndHost() {
        synchronized (game) {
            Emulator.newGame(game);
            game.keyPressed('p');
            assertEquals(3, game.getGameState());
            Emulator.choose("Resume");
            assertEquals(2, game.getGameState());
            assertNotNull(Emulator.command("Pause"));
            // The emulator's pauseApp also sets state 3, and 'p' resumes from there.
            MIDletBridge.getMIDletAccess().pauseApp();
            assertEquals(3, game.getGameState());
            game.keyPressed('p');
            assertEquals(2, game.getGameState());
        }
    }
}
