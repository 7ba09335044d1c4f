package unnamed;

public final class Session {

	/**
	 * Ends the game under way: the next Codec.reset() begins a new one.
	 */
	public static void end() {
		Codec.heroes = null;
		Codec.heroCount = 0;
	}
}
