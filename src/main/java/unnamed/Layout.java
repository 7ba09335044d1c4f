/*
 * A lazily created singleton with no state or behaviour yet.
 */
package unnamed;

public final class Layout {

	private static Layout instance;

	public static Layout getInstance() {
		if (instance == null) {
			instance = new Layout();
		}
		return instance;
	}
}
