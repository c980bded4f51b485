package bb;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game in MicroEmulator without a window, on the phone's descriptor, and uses its
 * menu as the emulator's soft keys do.
 */
class Emulator {

    static BBtetris start() {
        // Under the system class loader the MIDlet is an instance of the test's own BBtetris
        // class, so the cast below works.
        Headless.main(new String[] {"--usesystemclassloader", "--device", "phone/device.xml", "bb.BBtetris"});
        waitForScreen(mainCanvas.class);
        return (BBtetris) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Waits until the emulator shows a screen of this type and its thread has done all that was
     * queued with it, such as updating the menu, and returns the screen.
     */
    static Displayable waitForScreen(Class type) {
        long end = System.currentTimeMillis() + 10000;
        // Polls with yield; after 10 s it fails, naming the screen actually shown.
        while (!type.isInstance(display().getCurrent())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no " + type.getName() + " shown but " + display().getCurrent());
            Thread.yield();
        }
        final Object done = new Object();
        // The lock is taken before callSerially so the notify cannot come before the wait: run()
        // needs the lock, which wait releases.
        synchronized (done) {
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                // After 10 s this returns without error and the test goes on.
                done.wait(10000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return display().getCurrent();
    }

    /** The command with this label in the current screen's menu, or null. */
    static Command command(String label) {
        Enumeration e = display().getCurrentUI().getCommandsUI().elements();
        while (e.hasMoreElements()) {
            Command c = ((CommandUI) e.nextElement()).getCommand();
            // The first command with the exact label wins.
            if (c.getLabel().equals(label))
                return c;
        }
        return null;
    }

    static void choose(String label) {
        Command c = command(label);
        if (c == null)
            throw new AssertionError("no menu command " + label);
        // Runs the command as its soft key would, against the screen now shown.
        display().commandAction(c, display().getCurrent());
    }

    static void newGame(BBtetris game) {
        // Show the canvas first, so that "New Game" is looked up in its menu and not in a form or
        // list left open.
        Display.getDisplay(game).setCurrent(game.getCanvas());
        waitForScreen(mainCanvas.class);
        choose("New Game");
    }

    /** Waits until the game's music player is set and is not this one, and returns it. */
    static Player music(Player old) {
        long end = System.currentTimeMillis() + 10000;
        // Compared by identity; with null any player ends the wait.
        while (BBtetris.snd._musicPlayer == null || BBtetris.snd._musicPlayer == old) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no new music player");
            Thread.yield();
        }
        return BBtetris.snd._musicPlayer;
    }

    /** Locks a piece of this type centred at (x, y) on the game's board. */
    static void lock(BBtetris game, int type, int x, int y) {
        TetrisPiece piece = new TetrisPiece();
        piece.setAsNewPiece(type, x, y);
        game.getBoard().lockPiece(piece);
    }

    /** The lowest row of the falling piece. */
    static int lowestRow(BBtetris game) {
        int row = 0;
        for (int i = 0; i < 4; i++)
            row = Math.max(row, game.getActivePiece().getBlockY(i));
        return row;
    }

    /** The colour of a point of the emulator's screen once the pending paints are done. */
    static int pixel(BBtetris game, int x, int y) {
        game.getCanvas().serviceRepaints();
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    /**
     * The colour of a point of the current page painted afresh: a command run on the test's
     * thread sets the page beside the emulator's own painting, which may take the page half set.
     */
    static int pixelOfPage(BBtetris game, int x, int y) {
        game.getCanvas().serviceRepaints();
        game.getCanvas().reset();
        return pixel(game, x, y);
    }
}
