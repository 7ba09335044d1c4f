package unnamed;

import java.io.IOException;

/**
 * An entry of the bag, (id, count), and the consumable table (/datas/item.inf): name, use kind
 * (0 special, 1 and 5 one hero, 2 and 6 the party), levels gained, flat hp, hp percent, flat mp,
 * mp percent, description.
 */
public final class ItemData {

	private static String[][] table;

	private byte id;
	int count;

	ItemData(byte id, int count) {
		this.id = id;
		this.count = count;
	}

	public final byte getId() {
		return this.id;
	}

	public final int getCount() {
		return this.count;
	}

	/**
	 * The entry's use kind.
	 */
	public final byte getAction() {
		return (byte) useKind(this.id);
	}

	static void load() throws IOException {
		table = DataReader.readTable("/datas/item.inf");
	}

	private static int value(int id, int column) {
		return Integer.parseInt(table[id][column]);
	}

	public static String nameOf(int id) {
		return table[id][0];
	}

	public static String describe(int id) {
		return table[id][7];
	}

	public static int useKind(int id) {
		return value(id, 1);
	}

	public static byte levelsGained(int id) {
		return (byte) value(id, 2);
	}

	public static int flatHp(int id) {
		return value(id, 3);
	}

	public static int pctHp(int id) {
		return value(id, 4);
	}

	public static int flatMp(int id) {
		return value(id, 5);
	}

	public static int pctMp(int id) {
		return value(id, 6);
	}
}
