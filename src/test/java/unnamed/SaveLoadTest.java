/*
 * Saves a new game through the field's save screen and loads it back through Continue, checking
 * slot summaries, the overwrite prompt, a failed write and each restored hero, bag and task value.
 * Tests run in name order: the first writes slot 0 in an empty store, and the second writes slot 1
 * and reads it back. Save-screen state is read by reflection from the SaveManager singleton.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Saving from the field ('#') and Continue from the main menu. The first test finds the slots
 * empty.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the singleton as it is when that
	 * test starts.
	 */
	private final SaveManager saves = SaveManager.getInstance();

	private int state() throws Exception {
		return number(this.saves, "state");
	}

	private int cursor() throws Exception {
		return number(this.saves, "cursor");
	}

	/** The save screen keeps its cursor from the last visit: moves it down to slot n. */
	private void moveTo(int n) throws Exception {
		// DOWN wraps from the last slot to 0, so the loop ends for any n from 0 to 2.
		while (cursor() != n) {
			press(DOWN);
		}
	}

	private String slot(int n) throws Exception {
		return ((String[]) get(SaveManager.getInstance(), "slots"))[n];
	}

	@Test
	public void aSaveGoesToAnEmptySlotAtOnceAndAsksBeforeOverwriting() throws Exception {
		newGame();
		press(35);
		assertEquals(2, GameData.instance.mode);
		assertEquals("\u7a7a", slot(0));
		moveTo(0);
		press(UP);
		assertEquals(2, cursor());
		press(56);
		assertEquals(0, cursor());
		// The cursor wraps both ways over three slots: UP from 0 gives 2, key 56 from 2 gives 0,
		// key 50 goes back to 2, and DOWN returns to 0.
		press(50, DOWN);
		assertEquals(0, cursor());
		press(SELECT);
		// The write is checked only after three more loop updates, when the saved notice (state 3)
		// is up.
		frames(3);
		assertEquals(3, state());
		// The summary starts with the first hero's name and level, followed by a line break.
		assertTrue(slot(0).startsWith("\u5251\u5ba2 Lv1\n"));
		assertTrue(slot(0).indexOf("\u6708") > 0);
		press(FIRE);
		assertEquals(0, state());
		Codec.heroes[0].applyLevel(5);
		press(SELECT);
		// A filled slot asks first (state 1); BACK declines, and the summary stays at Lv1.
		assertEquals(1, state());
		press(BACK);
		frames(3);
		assertEquals(0, state());
		assertTrue(slot(0).startsWith("\u5251\u5ba2 Lv1\n"));
		// FIRE twice opens and confirms the overwrite, so the summary now shows level 5.
		press(FIRE, FIRE);
		frames(3);
		assertEquals(3, state());
		assertTrue(slot(0).startsWith("\u5251\u5ba2 Lv5\n"));
		// A slot record that cannot be written: no saved notice, and the slot keeps its summary.
		RecordStore closed = RecordStore.openRecordStore("closed", true);
		closed.closeRecordStore();
		Field store = SaveManager.class.getDeclaredField("store");
		store.setAccessible(true);
		store.set(null, closed);
		Field open = SaveManager.class.getDeclaredField("storeOpen");
		open.setAccessible(true);
		open.setBoolean(null, true);
		Codec.heroes[0].applyLevel(6);
		press(FIRE, FIRE, FIRE);
		frames(3);
		// storeOpen is cleared again after the failed attempt, before any later save.
		open.setBoolean(null, false);
		assertEquals(0, state());
		assertTrue(slot(0).startsWith("\u5251\u5ba2 Lv5\n"));
		press(DOWN, BACK);
		assertEquals(0, GameData.instance.mode);
		assertSame(GameScreen.class, screen().getClass());
	}

	@Test
	public void bContinueGivesBackTheSavedGameAfterAQuitAndANewGame() throws Exception {
		newGame();
		Hero swordsman = Codec.heroes[0];
		// Before saving, the test changes worn items, level, hp, skill levels and points, another
		// hero's gear and level, bag units and the task list.
		swordsman.equipIds[1] = 2;
		Inventory.remove((byte) 1, 0, 1);
		swordsman.applyLevel(6);
		swordsman.hp = 77;
		swordsman.skillLevels[4] = 3;
		swordsman.skillPoints = 9;
		Codec.heroes[2].equipIds[0] = 7;
		Codec.heroes[2].applyLevel(2);
		Inventory.remove((byte) 5, 0, 3);
		Inventory.tasks().removeElementAt(1);
		// The derived stats are kept here to compare with the values after loading.
		int atk = swordsman.atk;
		int maxHp = swordsman.maxHp;
		press(35);
		moveTo(1);
		press(SELECT);
		frames(3);
		assertEquals(3, state());
		assertTrue(slot(1).startsWith("\u5251\u5ba2 Lv6\n"));

		newGame();
		// The new game resets the party, so level 6 can only come back from the record store.
		assertEquals(1, Codec.heroes[0].level);
		// Forgets the slots read so far: the menu reads them from the record store anew.
		Field instance = SaveManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		menu();
		press(RIGHT, SELECT);
		assertTrue(slot(1).startsWith("\u5251\u5ba2 Lv6\n"));
		press(DOWN, DOWN, SELECT);
		// Slot 2 is empty, so choosing it selects nothing.
		assertEquals("\u7a7a", slot(2));
		assertFalse((Boolean) get(SaveManager.getInstance(), "hasSelection"));
		// FIRE closes the notice, UP moves back to slot 1, and SELECT loads it.
		press(FIRE, UP, SELECT);
		frames(3);
		assertTrue(screen() instanceof GameScreen);

		swordsman = Codec.heroes[0];
		assertEquals(6, swordsman.level);
		assertEquals(77, swordsman.hp);
		assertEquals(atk, swordsman.atk);
		assertEquals(maxHp, swordsman.maxHp);
		assertEquals(2, swordsman.equipIds[1]);
		assertEquals(3, swordsman.skillLevels[4]);
		assertEquals(9, swordsman.skillPoints);
		assertEquals(7, Codec.heroes[2].equipIds[0]);
		assertEquals(2, Codec.heroes[2].level);
		assertEquals(0, Inventory.itemsFor((byte) 1).size());
		assertEquals(1, Inventory.slotAt((byte) 5, 0).getId());
		assertEquals(2, Inventory.tasks().size());
		// Task order survives: with element 1 removed before saving, index 1 holds task 2.
		assertEquals(2, Inventory.taskId(1));
	}
}
