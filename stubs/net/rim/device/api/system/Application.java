/*
 * Stand-in for the phone's own API (net.rim.device.api.system), which no registry serves. Each key
 * pressed in the emulator window reaches the listeners' keyDown with the phone's key code: the key's
 * character shifted 16 bits left, and the End key as 0x1002 shifted 16 bits left.
 */
package net.rim.device.api.system;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

public class Application {

    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }

    public void addKeyListener(final KeyListener listener) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    int key = (e.getKeyCode() == KeyEvent.VK_END) ? 0x1002 : e.getKeyChar();
                    // Only keyDown is called; the phone also delivers keyChar and keyUp.
                    listener.keyDown(key << 16, (int) e.getWhen());
                }
                // The event still goes on to the emulator window.
                return false;
            }
        });
    }
}
