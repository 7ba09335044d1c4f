package unnamed;

import java.io.IOException;

/**
 * The equipment table (/datas/equip.inf): name, owner (a hero's place in the party, -1 for
 * anyone), level needed, six bonus values, six equip values (a full set adds them), description.
 * Both groups of values run atk, spd, hp, def, mp, luck.
 */
public final class ItemNames {

	private static String[][] table;

	static void load() throws IOException {
		table = DataReader.readTable("/datas/equip.inf");
	}

	static int value(int id, int column) {
		return Integer.parseInt(table[id][column]);
	}

	public static String name(int id) {
		return table[id][0];
	}

	public static String describeItem(int id) {
		return table[id][15];
	}

	public static int ownerOf(int id) {
		return value(id, 1);
	}

	public static String heroName(int hero) {
		return Hero.name(Codec.heroes[hero].kind);
	}

	public static int levelReq(int id) {
		return value(id, 2);
	}

	public static int bonusAtk(int id) {
		return value(id, 3);
	}

	public static int bonusSpd(int id) {
		return value(id, 4);
	}

	public static int bonusHp(int id) {
		return value(id, 5);
	}

	public static int bonusDef(int id) {
		return value(id, 6);
	}

	public static int bonusMp(int id) {
		return value(id, 7);
	}

	public static int bonusLuck(int id) {
		return value(id, 8);
	}

	public static int equipAtk(int id) {
		return value(id, 9);
	}

	public static int equipSpd(int id) {
		return value(id, 10);
	}

	public static int equipHp(int id) {
		return value(id, 11);
	}

	public static int equipDef(int id) {
		return value(id, 12);
	}

	public static int equipMp(int id) {
		return value(id, 13);
	}

	public static int equipLuck(int id) {
		return value(id, 14);
	}
}
