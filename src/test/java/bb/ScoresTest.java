/*
 * Ends a game on purpose and follows the high-score entry: the Congratulations form, the initials
 * it stores with level and score, and the High Scores page opened from the menu.
 */
package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {

    private static BBtetris game;

    @BeforeClass
    public static void start() {
        game = Emulator.start();
    }

    /** A new game whose first piece drops and locks where the next piece would come. */
    private static Form endGame() {
        synchronized (game) {
            Emulator.newGame(game);
            game.keyPressed('q');
            // After the quick drop an O is locked at the spawn centre (4, 2), so the tick that
            // locks the sliding piece leaves no room for the next one.
            Emulator.lock(game, 2, 4, 2);
            game.tick();
        }
        return (Form) Emulator.waitForScreen(Form.class);
    }

    @Test
    public void aGameOverWithATableScoreAsksForInitials() {
        Form form = endGame();
        assertEquals("Congratulations", form.getTitle());
        assertTrue(game.getLastScore() > 0);
        assertEquals(game.getScore(), game.getLastScore());
    }

    @Test
    public void doneEntersTheInitialsLevelAndScoreInTheStoredTable() {
        Form form = endGame();
        ((TextField) form.get(0)).setString("XYZ");
        Emulator.choose("Done");
        Emulator.waitForScreen(mainCanvas.class);
        // Done stores the entry and leaves the game in state 4, the same state the High Scores
        // command sets.
        assertEquals(4, game.getGameState());
        Scores stored = new Scores();
        assertEquals("XYZ", stored.readScoreNames(0));
        // A fresh Scores reloads record 1, where the new entry leads the table with level 1.
        assertEquals("1", stored.readScoreLevels(0));
        assertEquals(String.valueOf(game.getLastScore()), stored.readScoreValues(0));
    }

    @Test
    public void highScoresPausesTheGameAndShowsTheTable() {
        synchronized (game) {
            Emulator.newGame(game);
            Emulator.choose("High Scores");
            assertEquals(4, game.getGameState());
            assertNotNull(Emulator.command("Resume"));
        }
        assertEquals(0x4a6a8a, Emulator.pixelOfPage(game, 470, 310));
    }
}
