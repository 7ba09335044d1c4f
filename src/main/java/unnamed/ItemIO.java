package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The part of a save that holds what each hero of the party wears.
 */
public final class ItemIO {

	public static void write(DataOutputStream out) throws IOException {
		for (int i = 0; i < Codec.heroCount; i++) {
			out.write(Codec.heroes[i].equipIds);
		}
	}

	/**
	 * Puts the worn items back and recomputes each hero's stats from them.
	 */
	public static void read(DataInputStream in) throws IOException {
		for (int i = 0; i < Codec.heroCount; i++) {
			in.readFully(Codec.heroes[i].equipIds);
			Codec.heroes[i].applyLevel(Codec.heroes[i].level);
		}
	}
}
