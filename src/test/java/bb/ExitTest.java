/*
 * Starts a game in the emulator, chooses Exit, and checks that the static high-score table is null
 * and this game is no longer the current MIDlet.
 */
package bb;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() {
        BBtetris game = Emulator.start();
        Emulator.newGame(game);
        Emulator.choose("Exit");
        assertNull(BBtetris.highScores);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
