package bb;

import net.rim.device.api.system.Alert;

/**
 *  Plays a short tone sequence through the device alert
 */
class SoundPlayer extends Thread {
	public void run() {
		// Pairs of frequency and duration values, giving six tones.
		final short tones[] = new short[] { 100, 15, 15, 15, 130, 20, 200, 20, 450, 25, 600, 35 };
		try {
			// Plays the sequence at volume 100.
			Alert.startAudio(tones, 100);
		} catch (final Exception e) {
		}
	}
	
}
