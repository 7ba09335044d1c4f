/*
 * Starts new games and checks the field, the in-game menu's wrapping tab strip, the status tab's
 * choice of hero, the task list with its details, and the system tab's sound setting and quit. One
 * test instead checks hero stats built from kind, level and worn items, using Codec.reset without
 * the menu. Menu state lives in private fields of the ItemScreen singleton and is read by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * New Game, the field, the in-game menu's tab strip, and its status, task and system tabs.
 */
public class GameMenuTest {

	private final ItemScreen menu = ItemScreen.getInstance();

	private int tab() throws Exception {
		return number(this.menu, "tab");
	}

	private int mode() throws Exception {
		return number(this.menu, "mode");
	}

	private int hero() throws Exception {
		return number(this.menu, "heroIndex");
	}

	@Test
	public void newGameOpensTheFieldWhereTheMenuStepsThroughSixTabs() throws Exception {
		GameScreen game = newGame();
		assertEquals(0, GameData.instance.mode);
		assertEquals(3, Codec.heroCount);
		// SELECT on the field opens the menu: the game goes to mode 1 and tab 0 is shown.
		press(SELECT);
		assertEquals(1, GameData.instance.mode);
		assertEquals(0, tab());
		press(LEFT);
		assertEquals(5, tab());
		// Key 54 steps right like RIGHT: 5 wraps to 0, then moves to 1. Key 52 further down steps
		// left: 0 to 5 to 4.
		press(RIGHT, 54);
		assertEquals(1, tab());
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(0, tab());
		press(52, 52);
		assertEquals(4, tab());
		press(BACK);
		assertEquals(0, GameData.instance.mode);
		// Closing the menu drops its hero array and the icon images; reopening it rebuilds the
		// array from Codec.heroes and starts on tab 0 again.
		assertNull(get(this.menu, "heroes"));
		assertNull(Assets.icons);
		assertSame(game, screen());
		press(SELECT);
		assertEquals(0, tab());
		assertSame(Codec.heroes[0], ((Hero[]) get(this.menu, "heroes"))[0]);
	}

	@Test
	public void statusTabChoosesAHeroWrappingBothWays() throws Exception {
		menuTab(0);
		press(FIRE);
		assertEquals(1, mode());
		press(LEFT);
		// The hero choice wraps over the three heroes: LEFT from 0 gives 2, and RIGHT from 2 gives
		// 0.
		assertEquals(2, hero());
		press(RIGHT);
		assertEquals(0, hero());
		press(RIGHT, RIGHT);
		assertEquals(2, hero());
		press(UP, FIRE);
		assertEquals(1, mode());
		press(BACK);
		// BACK leaves the hero choice, but the game stays in the menu.
		assertEquals(0, mode());
		assertEquals(1, GameData.instance.mode);
	}

	@Test
	public void newHeroStatsComeFromKindLevelAndWornItems() {
		Session.end();
		Codec.reset();
		Hero swordsman = Codec.heroes[0];
		assertEquals(1, swordsman.level);
		assertEquals(12, swordsman.baseAtk);
		// The 5 above baseAtk comes from the item worn at the start.
		assertEquals(12 + 5, swordsman.atk);
		assertEquals(10 + 1, swordsman.spd);
		assertEquals(8, swordsman.def);
		assertEquals(120, swordsman.maxHp);
		assertEquals(120, swordsman.hp);
		assertEquals(40, swordsman.mp);
		assertFalse(swordsman.equipped);
		swordsman.applyLevel(3);
		// Going from level 1 to level 3 adds 3 attack, 2 defence, 15 HP, 5 MP and 1 speed per
		// level, and hp stays at 120: a level change does not refill it.
		assertEquals(18, swordsman.baseAtk);
		assertEquals(12, swordsman.baseDef);
		assertEquals(18 + 5, swordsman.atk);
		assertEquals(12 + 1, swordsman.spd);
		assertEquals(150, swordsman.maxHp);
		assertEquals(50, swordsman.maxMp);
		assertEquals(7, swordsman.luck);
		assertEquals(120, swordsman.hp);
	}

	@Test
	public void taskTabListsTasksWithTheirDetailUntilTheEnd() throws Exception {
		menuTab(4);
		assertEquals(4, tab());
		press(FIRE);
		assertEquals(1, mode());
		String detail = (String) get(TextRenderer.class, "text");
		// The detail text joins title, ":\n" and body, and ends with the reward.
		assertTrue(detail.startsWith(TaskText.taskTitle(0) + ":\n" + TaskText.taskBody(0)));
		assertTrue(detail.endsWith(TaskText.taskReward(0)));
		press(DOWN, DOWN, DOWN);
		// There are three tasks, so the third DOWN stays on index 2, and scrollBase 1 shows the
		// view has scrolled by one row.
		assertEquals(2, number(this.menu, "itemOffset"));
		assertEquals(1, number(this.menu, "scrollBase"));
		assertTrue(((String) get(TextRenderer.class, "text")).startsWith(TaskText.taskTitle(2)));
		assertEquals(-1, Inventory.taskId(3));
		press(UP);
		assertEquals(1, number(this.menu, "itemOffset"));
		press(BACK);
		assertEquals(0, mode());
		Inventory.tasks().removeAllElements();
		// With the task list emptied, FIRE no longer enters it.
		press(FIRE);
		assertEquals(0, mode());
	}

	@Test
	public void systemTabAppliesSoundAndQuitsToAFreshGame() throws Exception {
		menuTab(5);
		boolean before = Sound.enabled;
		press(FIRE, FIRE);
		assertEquals(2, mode());
		press(LEFT);
		assertTrue(shows(before ? "\u5173\u95ed" : "\u6253\u5f00"));
		// LEFT changes only the value shown; Sound.enabled follows on SELECT, and the later RIGHT,
		// FIRE turns it back for the tests that follow.
		assertEquals(before, Sound.enabled);
		press(SELECT);
		assertEquals(!before, Sound.enabled);
		press(RIGHT, FIRE);
		assertEquals(before, Sound.enabled);
		Codec.heroes[0].applyLevel(7);
		Inventory.remove((byte) 5, 0, 3);
		press(BACK, DOWN, FIRE);
		press(SELECT);
		// Quitting to the main menu drops the heroes, bag and tasks, so level 7 and the removed
		// units are lost; the next new game rebuilds the starting party, 3 units in slot 0 and 3
		// tasks.
		assertTrue(screen() instanceof MainMenuScreen);
		assertNull(Codec.heroes);
		assertEquals(0, Inventory.itemsFor((byte) 5).size());
		assertEquals(0, Inventory.tasks().size());
		press(SELECT);
		assertTrue(screen() instanceof GameScreen);
		assertEquals(1, Codec.heroes[0].level);
		assertEquals(3, Inventory.slotAt((byte) 5, 0).getCount());
		assertEquals(3, Inventory.tasks().size());
	}
}
