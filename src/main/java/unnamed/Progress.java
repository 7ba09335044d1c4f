package unnamed;

import java.io.IOException;

/**
 * The start-up loading: reads the data tables on its own thread; isDone() once they are in.
 */
public final class Progress implements Runnable {

	private static volatile boolean done = false;

	public static boolean isDone() {
		return done;
	}

	public final void run() {
		try {
			Hero.load();
			ItemData.load();
			ItemNames.load();
			SkillTable.load();
			TaskText.load();
			done = true;
		} catch (IOException e) {
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			e.printStackTrace();
			Log.flush();
		}
	}
}
