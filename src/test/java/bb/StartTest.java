/*
 * Checks the title screen the game opens on in the headless emulator, with its size and menu, and
 * that the phone's escape and End keys repaint the whole screen.
 */
package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class StartTest {

    private static BBtetris game;

    @BeforeClass
    public static void start() {
        game = Emulator.start();
    }

    @Test
    public void startShowsTheTitleScreenWithItsMenu() {
        assertEquals(1, game.getGameState());
        assertEquals(480, game.getCanvas().getWidth());
        assertEquals(320, game.getCanvas().getHeight());
        String[] labels = {"New Game", "Sound Off", "High Scores", "Trackball Sensitivity", "About", "Exit"};
        for (int i = 0; i < labels.length; i++)
            assertNotNull(labels[i], Emulator.command(labels[i]));
        // The six labels are the whole menu.
        assertEquals(labels.length, Emulator.display().getCurrentUI().getCommandsUI().size());
    }

    @Test
    public void escapeAndEndOnTheDeviceRepaintTheWholeScreen() {
        // Codes as the phone delivers them: the character 27 and the End key's 0x1002, each
        // shifted 16 bits left.
        int[] keys = {1769472, 268566528};
        for (int i = 0; i < keys.length; i++) {
            game.getCanvas().serviceRepaints();
            Graphics screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getGraphics();
            screen.setColor(0xff00ff);
            // A magenta dot drawn straight into the display image, past the canvas, shows whether
            // a repaint covers that point.
            screen.fillRect(470, 310, 1, 1);
            // A plain repaint leaves what the title screen painted once.
            game.getCanvas().repaint();
            assertEquals(0xff00ff, Emulator.pixel(game, 470, 310));
            game.keyDown(keys[i], 0);
            assertTrue(0xff00ff != Emulator.pixel(game, 470, 310));
        }
    }
}
