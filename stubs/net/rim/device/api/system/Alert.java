/*
 * Stand-in for the phone's own API (net.rim.device.api.system), which no registry serves: the
 * phone's tone alert, played through the host's MMAPI tone generator.
 */
package net.rim.device.api.system;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Alert {

    /**
     * Plays the pairs of frequency (Hz) and duration (ms) one after another, each as the nearest
     * MIDI note.
     */
    public static void startAudio(short[] tune, int volume) throws MediaException, InterruptedException {
        for (int i = 0; i + 1 < tune.length; i += 2) {
            int note = (int) Math.round(69 + 12 * Math.log(tune[i] / 440.0) / Math.log(2));
            Manager.playTone(note, tune[i + 1], volume);
            Thread.sleep(tune[i + 1]);
        }
    }
}
