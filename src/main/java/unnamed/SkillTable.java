/*
 * Holds the skill table, read once into memory; each lookup indexes row id, and the level is
 * parsed again on every call.
 */
package unnamed;

import java.io.IOException;

/**
 * The skill table (/datas/skill.inf): name, hero level needed, description.
 */
public final class SkillTable {

	private static String[][] table;

	static void load() throws IOException {
		table = DataReader.readTable("/datas/skill.inf");
	}

	public static String skillName(int id) {
		return table[id][0];
	}

	/**
	 * An id past the last row throws.
	 */
	public static int requiredLevel(int id) {
		return Integer.parseInt(table[id][1]);
	}

	public static String skillDesc(int id) {
		return table[id][2];
	}
}
