package app.core;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound/music player, provides control for certain actions to start and stop or
 * configure.
 */
public final class SoundPlayer implements PlayerListener {
	private static final SoundPlayer INSTANCE = new SoundPlayer();

	public static final SoundPlayer getInstance() {
		return INSTANCE;
	}

	private Player player;
	private VolumeControl vc;
	private int level = 0;

	private SoundPlayer() {
	}

	/**
	 * Creates the player for the bundled music.
	 */
	private Player loadPlayer() {
		try {
			// Create player.
			String resourceName = '/' + "music.mid";
			player = Manager.createPlayer(getClass().getResourceAsStream(
					resourceName), "audio/midi");
			// Preload.
			player.realize();
			// Set looping to infinite.
			player.setLoopCount(-1);
			player.addPlayerListener(this);
			vc = (VolumeControl) ((Controllable) player)
					.getControl("VolumeControl");
			return player;
		} catch (Exception e) {
			Log.warn(this, "Unable to load sound", e);
			return null;
		}
	}

	/**
	 * Plays the music, recreating the file if necessary.
	 */
	public synchronized void play() {
		// Play only if sound is enabled.
		if (level > 0) {
			if (player == null) {
				player = loadPlayer();
				if (player == null) {
					return;
				}
			}
			setVolume(level);
			if (!playing) {
				try {
					player.start();
					playing = true;
				} catch (Exception e) {
					Log.warn(this, "Unable to start sound", e);
				}
			}
		}
	}

	/**
	 * Play with minimal non-zero volume level (expected) or stop the player.
	 * 
	 * @param vol
	 *            The intended volume level.
	 */
	public synchronized void setVolume(int vol) {
		boolean restartRequired = (level == 0);
		// Store configuration.
		level = vol;
		// Stop player if the volume goes to zero.
		if (level == 0) {
			stop();
			return;
		}
		// Start player after a zero value.
		else if (restartRequired) {
			play();
		}
		try {
			vc.setLevel(level);
		} catch (Exception ex) {
			// Ignore problems on updating volume, e.g. a missing control.
		}
	}

	/**
	 * Stops playing and releases any used resources.
	 */
	public synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				Log.warn(this, "Unable to stop sound", e);
			}
			player.deallocate();
			player.close();
			player = null;
			vc = null;
			playing = false;
		}
	}

	// ///////////////
	// IMPLEMENTED
	// ///////////////

	public void playerUpdate(Player p, String event, Object data) {
		if (event == PlayerListener.STARTED) {
			playing = true;
		} else if (event == PlayerListener.STOPPED
				|| event == PlayerListener.END_OF_MEDIA) {
			playing = false;
		}
	}

	private boolean playing;
}
