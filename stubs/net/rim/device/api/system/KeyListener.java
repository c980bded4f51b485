/*
 * Stand-in for the phone's own API (net.rim.device.api.system), which no registry serves: the key
 * listener that the game registers with the phone's Application.
 */
package net.rim.device.api.system;

public interface KeyListener {

    boolean keyChar(char key, int status, int time);

    boolean keyDown(int keycode, int time);

    boolean keyRepeat(int keycode, int time);

    boolean keyStatus(int keycode, int time);

    boolean keyUp(int keycode, int time);
}
