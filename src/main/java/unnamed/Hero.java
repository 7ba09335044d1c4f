package unnamed;

import java.io.IOException;

/**
 * A member of the party. The hero table (/datas/hero.inf) gives each kind its name, start level,
 * skill points, base stats and their growth per level, worn items and skills. The stat columns
 * run atk, spd, hp, def, mp, luck, in the same order as the item bonus columns of ItemNames.
 */
public final class Hero {

	private static final int BASE = 3;
	private static final int GROWTH = 9;
	private static final int EQUIP = 15;
	private static final int SKILLS = 20;
	private static final int LEVELS = 26;

	private static String[][] table;

	public byte kind;
	public int level;
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public int atk;
	public int def;
	public int spd;
	public int luck;
	public int baseAtk;
	public int baseDef;
	public int skillPoints;
	/** Whether the worn items give their equip values too (hasEquipBonus). */
	public boolean equipped;
	/** Worn item per slot, -1 when empty. */
	public byte[] equipIds = new byte[5];
	/** equipIds, except while a preview tries an item in one slot. */
	public byte[] tempEquip = new byte[5];
	public byte[] skillIds = new byte[6];
	public byte[] skillLevels = new byte[6];

	static void load() throws IOException {
		table = DataReader.readTable("/datas/hero.inf");
	}

	static String name(int kind) {
		return table[kind][0];
	}

	private static int value(int kind, int column) {
		return Integer.parseInt(table[kind][column]);
	}

	/**
	 * A new hero of this kind as the table starts it, with full hp and mp.
	 */
	Hero(int kind) {
		this.kind = (byte) kind;
		this.skillPoints = value(kind, 2);
		for (int i = 0; i < this.equipIds.length; i++) {
			this.equipIds[i] = (byte) value(kind, EQUIP + i);
		}
		for (int i = 0; i < this.skillIds.length; i++) {
			this.skillIds[i] = (byte) value(kind, SKILLS + i);
			this.skillLevels[i] = (byte) value(kind, LEVELS + i);
		}
		applyLevel(value(kind, 1));
		this.hp = this.maxHp;
		this.mp = this.maxMp;
	}

	/**
	 * Sets the level and recomputes every stat from the kind, the level and the worn items; hp and
	 * mp stay, within their new maximum.
	 */
	public final void applyLevel(int level) {
		this.level = level;
		this.equipped = hasEquipBonus(this.equipIds);
		this.baseAtk = stat(this.kind, level, null, false, 0);
		this.baseDef = stat(this.kind, level, null, false, 3);
		this.atk = calcAtk(this.kind, level, this.equipIds, this.equipped);
		this.spd = calcSpd(this.kind, level, this.equipIds, this.equipped);
		this.maxHp = calcMaxHp(this.kind, level, this.equipIds, this.equipped);
		this.def = calcDef(this.kind, level, this.equipIds, this.equipped);
		this.maxMp = calcMaxMp(this.kind, level, this.equipIds, this.equipped);
		this.luck = calcLuck(this.kind, level, this.equipIds, this.equipped);
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
		if (this.mp > this.maxMp) {
			this.mp = this.maxMp;
		}
		System.arraycopy(this.equipIds, 0, this.tempEquip, 0, this.equipIds.length);
	}

	/**
	 * A full set, an item in every slot, adds each item's equip values.
	 */
	public static boolean hasEquipBonus(byte[] equip) {
		for (int i = 0; i < equip.length; i++) {
			if (equip[i] < 0) {
				return false;
			}
		}
		return true;
	}

	public static int calcAtk(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 0);
	}

	public static int calcSpd(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 1);
	}

	public static int calcMaxHp(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 2);
	}

	public static int calcDef(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 3);
	}

	public static int calcMaxMp(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 4);
	}

	public static int calcLuck(int kind, int level, byte[] equip, boolean bonus) {
		return stat(kind, level, equip, bonus, 5);
	}

	/**
	 * The kind's base grown by level, plus each worn item's bonus value, plus its equip value
	 * when bonus holds. equip null counts no items.
	 */
	private static int stat(int kind, int level, byte[] equip, boolean bonus, int stat) {
		int result = value(kind, BASE + stat) + value(kind, GROWTH + stat) * (level - 1);
		for (int i = 0; equip != null && i < equip.length; i++) {
			if (equip[i] > -1) {
				result += ItemNames.value(equip[i], BASE + stat);
				if (bonus) {
					result += ItemNames.value(equip[i], GROWTH + stat);
				}
			}
		}
		return result;
	}
}
