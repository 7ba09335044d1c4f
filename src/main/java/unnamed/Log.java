/*
 * Writes log lines to standard output; flush pushes them out.
 */
package unnamed;

public final class Log {

	public static void write(String text) {
		System.out.println(text);
	}

	public static void write(int value) {
		write(String.valueOf(value));
	}

	public static void flush() {
		System.out.flush();
	}
}
