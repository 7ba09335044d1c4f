package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Data files are text: one key=value per line, and a list value is split by '|'. A table file
 * holds its rows under the keys 0, 1, 2 and so on; lines without a key, such as comments, are
 * skipped.
 */
public final class DataReader {

	private static DataReader instance;

	public static DataReader getInstance() {
		if (instance == null) {
			instance = new DataReader();
		}
		return instance;
	}

	/**
	 * The resource at path as UTF-8 text.
	 */
	public final String readFile(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * The value of the line key=value, or null when no line has the key.
	 */
	public static String getValue(String text, String key) {
		int start = ("\n" + text).indexOf("\n" + key + "=");
		if (start < 0) {
			return null;
		}
		start += key.length() + 1;
		int end = text.indexOf('\n', start);
		if (end < 0) {
			end = text.length();
		}
		if (end > start && text.charAt(end - 1) == '\r') {
			end--;
		}
		return text.substring(start, end);
	}

	public static String[] parseList(String value) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = value.indexOf('|', start)) > -1) {
			parts.addElement(value.substring(start, end));
			start = end + 1;
		}
		parts.addElement(value.substring(start));
		String[] list = new String[parts.size()];
		parts.copyInto(list);
		return list;
	}

	/**
	 * The rows of a table file, each split into its fields.
	 */
	public static String[][] readTable(String path) throws IOException {
		String text = getInstance().readFile(path);
		Vector rows = new Vector();
		String row;
		while ((row = getValue(text, String.valueOf(rows.size()))) != null) {
			rows.addElement(parseList(row));
		}
		String[][] table = new String[rows.size()][];
		rows.copyInto(table);
		return table;
	}
}
