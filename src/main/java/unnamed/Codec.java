package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The party of the game under way. A save holds, for each hero, the level, hp, mp, skill points
 * and skills; GameData saves who is in the party and ItemIO what each wears.
 */
public final class Codec {

	public static Hero[] heroes;
	public static int heroCount;

	/**
	 * Begins a new game (the party, the starting bag and the tasks of /datas/global.inf) when none
	 * is under way: at program start and after Session.end(). A loaded game stays as it is.
	 */
	public static void reset() {
		if (heroes != null) {
			return;
		}
		try {
			String globalInfo = DataReader.getInstance().readFile("/datas/global.inf");
			String[] party = DataReader.parseList(DataReader.getValue(globalInfo, "party"));
			heroes = new Hero[party.length];
			for (int i = 0; i < party.length; i++) {
				heroes[i] = new Hero(Integer.parseInt(party[i]));
			}
			heroCount = party.length;
			for (byte kind = 0; kind < 6; kind++) {
				// id|count pairs
				String[] bag = DataReader.parseList(DataReader.getValue(globalInfo, "bag" + kind));
				for (int i = 0; i + 1 < bag.length; i += 2) {
					Inventory.add(kind, Byte.parseByte(bag[i]), Integer.parseInt(bag[i + 1]));
				}
			}
			String[] tasks = DataReader.parseList(DataReader.getValue(globalInfo, "tasks"));
			for (int i = 0; i < tasks.length; i++) {
				Inventory.tasks().addElement(new Byte(Byte.parseByte(tasks[i])));
			}
		} catch (IOException e) {
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			e.printStackTrace();
			Log.flush();
		}
	}

	/**
	 * Writes the heroes' progress; returns the leader's level for the slot summary.
	 */
	public static String write(DataOutputStream out) throws IOException {
		for (int i = 0; i < heroCount; i++) {
			out.writeInt(heroes[i].level);
			out.writeInt(heroes[i].hp);
			out.writeInt(heroes[i].mp);
			out.writeInt(heroes[i].skillPoints);
			out.write(heroes[i].skillIds);
			out.write(heroes[i].skillLevels);
		}
		return "Lv" + heroes[0].level + "\n";
	}

	public static void read(DataInputStream in) throws IOException {
		for (int i = 0; i < heroCount; i++) {
			heroes[i].level = in.readInt();
			heroes[i].hp = in.readInt();
			heroes[i].mp = in.readInt();
			heroes[i].skillPoints = in.readInt();
			in.readFully(heroes[i].skillIds);
			in.readFully(heroes[i].skillLevels);
		}
	}

	/**
	 * One line on the status tab: the size of the party.
	 */
	public static void drawPartySize(Graphics g, int x, int y) {
		g.setColor(0xFFFFFF);
		g.setFont(Fonts.smallFont);
		g.drawString("\u961f\u5458" + heroCount + "\u4eba", x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
