/*
 * Opens the field's item panel on a new game and moves its cursor, checking scrolling through a
 * five-row window, the effect of using an item, refusals and an empty bag. The cursor and list
 * state are private fields read by reflection. selectedSlot and primaryAction are the public
 * result of a choice and stay -1 when nothing is taken.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * The item panel, opened with '*' on the field.
 */
public class ItemPanelTest {

	private ItemPanel panel;

	private void open() throws Exception {
		this.panel = (ItemPanel) get(newGame(), "itemPanel");
		press(42);
		assertEquals(3, GameData.instance.mode);
		assertTrue(this.panel.active);
	}

	private int row() throws Exception {
		return number(this.panel, "cursorRow");
	}

	private int first() throws Exception {
		return number(this.panel, "firstVisible");
	}

	private int shownId() throws Exception {
		// The entry's item id is kept above bit 16, so an entry for id 5 gives 5 here.
		return number(this.panel, "currentEntry") >>> 16;
	}

	@Test
	public void listScrollsPastTheFifthRowAndStopsAtBothEnds() throws Exception {
		open();
		assertEquals(6, number(this.panel, "itemCount"));
		// The description width is measured for the first entry when the panel opens.
		assertEquals(Fonts.font.stringWidth(ItemData.describe(0)), number(this.panel, "descriptionWidth"));
		// Key 56 moves down like DOWN, so four steps reach row 4 without scrolling.
		press(DOWN, 56, DOWN, DOWN);
		assertEquals(4, row());
		assertEquals(0, first());
		press(DOWN, DOWN);
		assertEquals(4, row());
		// Past row 4 the window scrolls instead, and it stops at first 1, when the sixth entry is
		// on the last row.
		assertEquals(1, first());
		assertEquals(5, shownId());
		press(50);
		// Key 50 moves up one row inside the window.
		assertEquals(3, row());
		assertEquals(1, first());
		press(UP, UP, UP, UP, UP);
		assertEquals(0, row());
		assertEquals(0, first());
		assertEquals(0, shownId());
	}

	@Test
	public void choosingAUsableItemSpendsOneAndSaysSo() throws Exception {
		open();
		press(DOWN, SELECT);
		assertEquals(1, this.panel.primaryAction);
		assertEquals(1, this.panel.selectedSlot);
		// A choice closes the panel, returns the game to mode 0 and spends one unit from slot 1,
		// leaving 1.
		assertFalse(this.panel.active);
		assertEquals(0, GameData.instance.mode);
		assertEquals(1, Inventory.slotAt((byte) 5, 1).getCount());
		assertTrue(GameData.instance.isDialogOpen());
		assertTrue(GameData.instance.message.indexOf(ItemData.nameOf(1)) > 0);
		press(FIRE);
		assertFalse(GameData.instance.isDialogOpen());
		press(42, DOWN, DOWN, DOWN, 53);
		assertEquals(5, this.panel.primaryAction);
		// Using the last unit of that entry removes it from the list, which goes from 6 to 5.
		assertEquals(5, Inventory.itemsFor((byte) 5).size());
	}

	@Test
	public void specialItemsAndItemFiveAreRefusedUntilTheNoticeIsClosed() throws Exception {
		open();
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertTrue((Boolean) get(this.panel, "errorShown"));
		assertEquals(-1, this.panel.selectedSlot);
		assertEquals(-1, this.panel.primaryAction);
		// The key after a refusal only clears the notice; the cursor stays on row 4.
		press(DOWN);
		assertFalse((Boolean) get(this.panel, "errorShown"));
		assertEquals(4, row());
		press(DOWN, SELECT);
		assertEquals(5, shownId());
		assertTrue((Boolean) get(this.panel, "errorShown"));
		assertEquals(-1, this.panel.selectedSlot);
		press(BACK);
		// BACK while the notice is up clears it and keeps the panel open; a second BACK closes the
		// panel.
		assertTrue(this.panel.active);
		assertEquals(6, Inventory.itemsFor((byte) 5).size());
		press(BACK);
		assertEquals(0, GameData.instance.mode);
	}

	@Test
	public void anEmptyBagShowsNoItemsAndBackCloses() throws Exception {
		this.panel = (ItemPanel) get(newGame(), "itemPanel");
		Inventory.itemsFor((byte) 5).removeAllElements();
		press(42);
		assertEquals(0, number(this.panel, "itemCount"));
		// With no entries, FIRE selects nothing and DOWN changes nothing.
		press(FIRE, DOWN);
		assertTrue(this.panel.active);
		assertEquals(-1, this.panel.selectedSlot);
		press(BACK);
		assertFalse(this.panel.active);
		assertEquals(0, GameData.instance.mode);
	}
}
