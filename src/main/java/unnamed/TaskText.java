/*
 * Holds the task table, read once by Progress on its start-up thread; each getter returns one
 * field of row id as text.
 */
package unnamed;

import java.io.IOException;

/**
 * The task table (/datas/task.inf): title, text, related items, reward.
 */
public final class TaskText {

	private static String[][] table;

	/**
	 * Until this runs, every getter throws, since table is still null.
	 */
	static void load() throws IOException {
		table = DataReader.readTable("/datas/task.inf");
	}

	public static String taskTitle(int id) {
		return table[id][0];
	}

	public static String taskBody(int id) {
		return table[id][1];
	}

	public static String taskItems(int id) {
		return table[id][2];
	}

	public static String taskReward(int id) {
		return table[id][3];
	}
}
