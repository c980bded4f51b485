package bb;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClearRowsTest {

    private static BBtetris game;

    @BeforeClass
    public static void start() {
        game = Emulator.start();
    }

    /**
     * Fills rows 16 and 17 but for columns 4 and 5, puts a block in rows 14 and 15, and quick
     * drops an O piece from rows 2 and 3 into the gap.
     */
    private static void dropIntoTheGap() {
        game.getBoard().clearBoard();
        game.getActivePiece().setAsNewPiece(2, 4, 2);
        game.getBoard().addNewPiece(game.getActivePiece());
        // O pieces at columns 0, 2, 6 and 8 fill rows 16-17 except columns 4 and 5.
        for (int x = 0; x < 10; x += 2)
            if (x != 4)
                Emulator.lock(game, 2, x, 16);
        Emulator.lock(game, 2, 0, 14);
        game.keyPressed('q');
    }

    @Test
    public void filledRowsGoAndScoreAndTenLinesStepTheLevel() {
        synchronized (game) {
            Emulator.newGame(game);
            // A quick drop that slides before it locks keeps the tick speed it had, which the
            // level step below must replace.
            game.keyPressed('q');
            game.tick();
            int score = game.getScore();
            dropIntoTheGap();
            assertEquals(2, game.getLineCount());
            // 14 rows of quick drop (lowest row 3 to 17), 200 for the two lines and 10 for the
            // lock.
            assertEquals(score + 14 + 200 + 10, game.getScore());
            // Only the block from rows 14 and 15 is left, two rows lower.
            for (int x = 0; x < 10; x++)
                for (int y = 14; y < 18; y++)
                    assertEquals(x + "," + y, (x < 2 && y >= 16) ? 2 : -1, game.getBoard().getBlockType(x, y));
            // Nine more gaps make 20 lines in all.
            for (int i = 1; i < 10; i++)
                dropIntoTheGap();
            assertEquals(20, game.getLineCount());
            assertEquals(2, game.getLevel());
            assertEquals(734, game.getTickSpeed());
            score = game.getScore();
            // Ticks until the next piece locks and scores; 18 ticks, one per row, are enough.
            for (int i = 0; i < 18 && game.getScore() == score; i++)
                game.tick();
            assertEquals(734, game.getTickSpeed());
        }
    }
}
