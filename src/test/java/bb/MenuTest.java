/*
 * Runs menu commands on one game started in the headless emulator, each test from New Game and
 * under the game's lock: the trackball sensitivity list, the sound switch and the About page.
 */
package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static BBtetris game;

    @BeforeClass
    public static void start() {
        game = Emulator.start();
    }

    @Test
    public void savedSensitivityIsStoredAndSetsTheDownRollsOfAQuickDrop() {
        synchronized (game) {
            Emulator.newGame(game);
            Emulator.choose("Trackball Sensitivity");
            // Opening the sensitivity list pauses the game, state 3.
            assertEquals(3, game.getGameState());
            ((List) Emulator.waitForScreen(List.class)).setSelectedIndex(1, true);
            Emulator.choose("Save");
            Emulator.waitForScreen(mainCanvas.class);
            // List index 1 is stored as 2, read back through a new Options.
            assertEquals(2, new Options().readOptions());

            // The 'p' key resumes play; with sensitivity 2 the first DOWN roll leaves the piece
            // where it is and the second quick drops it to the floor row 17.
            game.keyPressed('p');
            int row = Emulator.lowestRow(game);
            game.keyPressed(Canvas.DOWN);
            assertEquals(row, Emulator.lowestRow(game));
            game.keyPressed(Canvas.DOWN);
            assertEquals(17, Emulator.lowestRow(game));

            Emulator.choose("Trackball Sensitivity");
            ((List) Emulator.waitForScreen(List.class)).setSelectedIndex(6, true);
            // Cancel discards the choice of index 6, so the stored value stays 2.
            Emulator.choose("Cancel");
            Emulator.waitForScreen(mainCanvas.class);
            assertEquals(2, new Options().readOptions());
        }
    }

    @Test
    public void soundOffAndOnSwapTheirCommands() {
        synchronized (game) {
            Emulator.newGame(game);
            // Each sound command clears or sets the flag and is replaced in the menu by the other
            // one.
            Emulator.choose("Sound Off");
            assertFalse(BBtetris.snd.m_soundEnabled);
            assertNull(Emulator.command("Sound Off"));
            Emulator.choose("Sound On");
            assertTrue(BBtetris.snd.m_soundEnabled);
            assertNull(Emulator.command("Sound On"));
        }
    }

    @Test
    public void aboutPausesTheGameAndShowsTheLogo() {
        synchronized (game) {
            Emulator.newGame(game);
            Emulator.choose("About");
            assertEquals(5, game.getGameState());
            assertNotNull(Emulator.command("Resume"));
        }
        assertEquals(0x303030, Emulator.pixelOfPage(game, 5, 5));
    }
}
