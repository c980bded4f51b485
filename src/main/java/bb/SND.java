package bb;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 *  This class manages playing all the sounds and music.
 *  It allows for a maximum of 2 sounds, 1 music piece and 1 soundfx.
 */
class SND extends Thread {

	/**
	 * Volume controls
	 */
	VolumeControl vc;
	VolumeControl spVC;
	
	boolean m_soundEnabled = true;

	private String soundType;

	/**
	 * Two Players: one for sound effects and one for background music
	 */
	Player _musicPlayer;
	Player _soundPlayer;

	public void playSoundEffect(final String soundFile) {
		if (!m_soundEnabled)
			return;
		// Playback runs on its own thread so realizing the player does not block the caller.
		final Thread thSound = new Thread(new Runnable() {
			public void run() {
				try {
					playSound(soundFile, "audio/mpeg");
				} catch (final Exception e) {
				}
			}
		});
		thSound.start();
	}
	
	public void playMusic(final String musicFile) {
		if (!m_soundEnabled)
			return;
		final Thread thMusic = new Thread(new Runnable() {
			public void run() {
				try {
					playMusicFile(musicFile, "audio/midi");
				} catch (final Exception e) {
				}
			}
		});
		thMusic.start();
	}
	
	public void playTone() {
		if (!m_soundEnabled)
			return;
		final SoundPlayer s = new SoundPlayer();
		s.start();
	}

	/**
	 * Each player has its own try, so a failure on the music player, including null when none has
	 * played, does not skip releasing the sound player.
	 */
	public void quit() {
		try {
			_musicPlayer.stop();
			_musicPlayer.deallocate();
			_musicPlayer.close();
		} catch (Exception ex) {
		}
		try {
			_soundPlayer.stop();
			_soundPlayer.deallocate();
			_soundPlayer.close();
		} catch (Exception ex) {
		}
	}

	public synchronized void playMusicFile(String url, String type)
	{
		try {
			InputStream in = getClass().getResourceAsStream(url);
			// The music playing now is closed, so two tracks never loop at once.
			if (_musicPlayer != null)
				_musicPlayer.close();
			_musicPlayer = Manager.createPlayer(in, type);
			_musicPlayer.realize();

			// Get the volume control for the player.
			vc = (VolumeControl)_musicPlayer.getControl("VolumeControl");

			if (vc != null) {
				// This one track is played at 40 and all other music at full level 100.
				if ("/TETRISB.MID".equals(url)) 
					vc.setLevel(40);
				else
					vc.setLevel(100);
			}

			// A loop count of -1 repeats the music until the player is stopped.
			_musicPlayer.setLoopCount(-1);
			_musicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void playSound(String url, String type)
	{
		try {
			// A player still in REALIZED state is reused and restarted; any other state, including
			// one left STARTED or PREFETCHED after playing, makes a new player, closing the old one.
			if ((_soundPlayer == null) || (_soundPlayer.getState() != Player.REALIZED)) {
				InputStream in = getClass().getResourceAsStream(url);
				if (_soundPlayer != null)
					_soundPlayer.close();

				_soundPlayer = Manager.createPlayer(in, type);
				_soundPlayer.realize();

				// Get the volume control for the player.
				spVC = (VolumeControl)_soundPlayer.getControl("VolumeControl");

				if (spVC != null) {
					// Sound effects use a fixed level of 70 out of 100.
					spVC.setLevel(70);
				}

				_soundPlayer.start();
			} else {
				_soundPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
