package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The bag, in six categories (0-4 equipment by slot, 5 consumables) of ItemData entries, and the
 * list of task ids.
 */
public final class Inventory {

	private static Vector[] items = new Vector[] { new Vector(), new Vector(), new Vector(),
			new Vector(), new Vector(), new Vector() };

	private static Vector taskList = new Vector();

	public static Vector itemsFor(byte kind) {
		return items[kind];
	}

	/**
	 * The entry at index as id << 16 | count; 0 past the end, where a list that was just emptied
	 * is asked for its first entry.
	 */
	public static int packedAt(byte kind, int index) {
		if (index >= items[kind].size()) {
			return 0;
		}
		ItemData entry = slotAt(kind, index);
		return entry.getId() << 16 | entry.getCount();
	}

	public static ItemData slotAt(byte kind, int index) {
		return (ItemData) items[kind].elementAt(index);
	}

	/**
	 * Stacks on an entry of the same id, or adds one at the end.
	 */
	public static void add(byte kind, byte id, int n) {
		for (int i = 0; i < items[kind].size(); i++) {
			if (slotAt(kind, i).getId() == id) {
				slotAt(kind, i).count += n;
				return;
			}
		}
		items[kind].addElement(new ItemData(id, n));
	}

	/**
	 * Takes n from the entry at index, and drops the entry once none are left.
	 */
	public static void remove(byte kind, int index, int n) {
		ItemData entry = slotAt(kind, index);
		entry.count -= n;
		if (entry.count <= 0) {
			items[kind].removeElementAt(index);
		}
	}

	public static Vector tasks() {
		return taskList;
	}

	/**
	 * The id of task index, -1 past the end.
	 */
	public static byte taskId(int index) {
		if (index < taskList.size()) {
			return ((Byte) taskList.elementAt(index)).byteValue();
		}
		return -1;
	}

	public static void clear() {
		for (int kind = 0; kind < items.length; kind++) {
			items[kind].removeAllElements();
		}
		taskList.removeAllElements();
	}

	public static void write(DataOutputStream out) throws IOException {
		for (byte kind = 0; kind < items.length; kind++) {
			out.writeShort(items[kind].size());
			for (int i = 0; i < items[kind].size(); i++) {
				out.writeByte(slotAt(kind, i).getId());
				out.writeInt(slotAt(kind, i).getCount());
			}
		}
		out.writeByte(taskList.size());
		for (int i = 0; i < taskList.size(); i++) {
			out.writeByte(taskId(i));
		}
	}

	public static void read(DataInputStream in) throws IOException {
		clear();
		for (byte kind = 0; kind < items.length; kind++) {
			for (int i = in.readShort(); i > 0; i--) {
				items[kind].addElement(new ItemData(in.readByte(), in.readInt()));
			}
		}
		for (int i = in.readByte(); i > 0; i--) {
			taskList.addElement(new Byte(in.readByte()));
		}
	}
}
