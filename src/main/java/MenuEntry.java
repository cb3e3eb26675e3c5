/**
 * Menu entry holding a text and two integer values
 */
public final class MenuEntry {
	/**
	 * Plain holder with public fields; the constructor sets nothing, so they start as null and 0.
	 */
	public String text;
	public int index;
	public int value;

	protected MenuEntry() {
	}
}
