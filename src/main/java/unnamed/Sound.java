package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The background music. A device that cannot play it logs why, and the game goes on.
 */
public final class Sound {

	/** The setting: music on or off. */
	public static boolean enabled = false;

	private static Player player;

	public static void enable() {
		try {
			if (player == null) {
				player = Manager.createPlayer(Sound.class.getResourceAsStream("/s/music.mid"), "audio/midi");
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			player = null;
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			Log.flush();
		}
	}

	public static void disable() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			Log.flush();
		}
	}
}
