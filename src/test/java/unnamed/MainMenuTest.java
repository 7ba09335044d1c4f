/*
 * Walks through the splash screen, the seven-item main menu and its settings, help, about,
 * more-games, continue and exit entries using key presses. The splash is installed directly on the
 * Ticker, and the loading flag and start time are set by reflection to reach each case. Tests run
 * in name order, and the last one leaves the MIDlet ended, so its name begins with z.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.molyfun.spicyredcliff.mian.SpicyRedCliff;

/**
 * Everything before a game: the splash, the main menu and its dialogs. Runs before the tests
 * that save (SaveLoadTest), so the record store is still fresh here.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

	/** Puts a new splash on the Ticker with the loading finished or not. */
	private static void splash(boolean loaded) throws Exception {
		start();
		// Progress.done is static, so the flag is set with a null owner.
		Field done = Progress.class.getDeclaredField("done");
		done.setAccessible(true);
		done.setBoolean(null, loaded);
		Field screen = Ticker.class.getDeclaredField("screen");
		screen.setAccessible(true);
		synchronized (ticker) {
			screen.set(ticker, new LogoScreen());
		}
	}

	private static int state() throws Exception {
		return number(screen(), "state");
	}

	private static int selected() throws Exception {
		return number(screen(), "selectedIndex");
	}

	/** Steps right from 新游戏 to item n. */
	private static MainMenuScreen pick(int n) throws Exception {
		// pick depends on the menu starting on item 0, as menu() leaves it.
		MainMenuScreen menu = menu();
		for (int i = 0; i < n; i++) {
			press(RIGHT);
		}
		press(SELECT);
		return menu;
	}

	@Test
	public void splashShowsTheLogoColumnsThenTheMenuAfterThreeSeconds() throws Exception {
		splash(true);
		long start = System.currentTimeMillis();
		String[] logos = (String[]) get(screen(), "logos");
		assertEquals(4, logos.length);
		assertEquals("\u9002\u5ea6\u6e38\u620f\u76ca\u8111", logos[0]);
		paint();
		// Polls until the logo screen hands over; the elapsed time must cover the three-second
		// display.
		while (!(screen() instanceof MainMenuScreen)) {
			Thread.sleep(20);
		}
		assertTrue(System.currentTimeMillis() - start >= 3000);
	}

	@Test
	public void splashWaitsForTheLoadingAfterItsThreeSeconds() throws Exception {
		splash(false);
		// After 3.3 s with loading unfinished, the logo screen is still the one shown.
		Thread.sleep(3300);
		assertTrue(screen() instanceof LogoScreen);
		splash(true);
		Field start = LogoScreen.class.getDeclaredField("startTime");
		start.setAccessible(true);
		// Moving startTime back by 3000 ms makes the display time already spent, so a few updates
		// with loading done reach the menu.
		start.setLong(screen(), System.currentTimeMillis() - 3000);
		frames(3);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void menuStepsThroughSevenItemsAndWrapsBothWays() throws Exception {
		menu();
		press(LEFT);
		// There are seven items: LEFT from 0 wraps to 6, and six RIGHTs from 1 wrap back to 0. Key
		// 54 steps right and key 52 steps left.
		assertEquals(6, selected());
		press(RIGHT);
		assertEquals(0, selected());
		press(54, 54);
		assertEquals(2, selected());
		press(52);
		assertEquals(1, selected());
		for (int i = 0; i < 6; i++) {
			press(RIGHT);
		}
		assertEquals(0, selected());
		assertEquals(0, state());
	}

	@Test
	public void settingsApplyThePendingSoundValueOnlyOnOk() throws Exception {
		boolean before = Sound.enabled;
		pick(3);
		assertEquals(2, state());
		press(LEFT, RIGHT, LEFT);
		// Three toggles leave the pending value opposite to the current one; it is shown on screen
		// while Sound.enabled is unchanged, and BACK discards it.
		assertTrue(shows(before ? "\u5173\u95ed" : "\u6253\u5f00"));
		assertEquals(before, Sound.enabled);
		press(BACK);
		assertEquals(0, state());
		assertEquals(before, Sound.enabled);
		press(SELECT);
		press(RIGHT);
		press(SELECT);
		assertEquals(0, state());
		assertEquals(!before, Sound.enabled);
		// Reopens the settings, toggles with 52 and confirms with FIRE, so the sound setting is
		// left as it was found.
		press(SELECT, 52, FIRE);
		assertEquals(before, Sound.enabled);
	}

	@Test
	public void helpAndAboutShowTheirLinesAndBackReturns() throws Exception {
		pick(4);
		assertEquals(8, state());
		assertTrue(Assets.helpLines.length > 1);
		press(SELECT, FIRE);
		// SELECT and FIRE keep the help open; only BACK leaves it.
		assertEquals(8, state());
		press(BACK);
		assertEquals(0, state());
		press(RIGHT, SELECT);
		assertEquals(4, state());
		assertTrue(Assets.aboutLines.length > 1);
		press(BACK);
		assertEquals(0, state());
	}

	@Test
	public void moreGamesAsksThePlatformAndStaysWhenItNeedNotExit() throws Exception {
		pick(2);
		// With mustExit false, the MIDlet stays current and the menu remains in state 0.
		assertFalse(MainMenuScreen.mustExit);
		assertSame(SpicyRedCliff.getInstance(), MIDletBridge.getCurrentMIDlet());
		assertEquals(0, state());
	}

	@Test
	public void continueOnAFreshStoreShowsEmptySlotsAndNoSave() throws Exception {
		MainMenuScreen menu = pick(1);
		assertEquals(1, state());
		RecordStore store = RecordStore.openRecordStore("SpicyRedCliff", false);
		// An unused store already holds four records, and all three slots show the same empty
		// label.
		assertEquals(4, store.getNumRecords());
		store.closeRecordStore();
		SaveManager saves = SaveManager.getInstance();
		assertArrayEquals(new String[] { "\u7a7a", "\u7a7a", "\u7a7a" }, (String[]) get(saves, "slots"));
		press(DOWN, SELECT);
		assertEquals(1, number(saves, "state"));
		// Choosing an empty slot gives a notice (state 1) with no selection; FIRE closes it.
		assertFalse((Boolean) get(saves, "hasSelection"));
		press(FIRE);
		assertEquals(0, number(saves, "state"));
		press(BACK);
		// BACK returns to the same menu object, not a new one.
		assertSame(menu, screen());
		assertEquals(0, state());
	}

	/** Last of the class: the MIDlet is gone afterwards (the Ticker goes on for the other tests). */
	@Test
	public void zExitAsksThenShowsTheLastScreenWhereBackExits() throws Exception {
		pick(6);
		assertEquals(16, state());
		press(BACK);
		assertEquals(0, state());
		press(SELECT);
		press(FIRE);
		// Confirming exit shows a last screen (subState 1) with a background image; FIRE there
		// leaves the MIDlet running, and only BACK ends it.
		assertEquals(1, number(screen(), "subState"));
		assertNotNull(get(screen(), "backgroundImage"));
		press(FIRE);
		assertSame(SpicyRedCliff.getInstance(), MIDletBridge.getCurrentMIDlet());
		press(BACK);
		assertNotSame(SpicyRedCliff.getInstance(), MIDletBridge.getCurrentMIDlet());
	}
}
