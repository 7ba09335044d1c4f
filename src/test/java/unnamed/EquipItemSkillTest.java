/*
 * Drives the in-game menu's equipment, item and skill tabs with key presses and checks the hero
 * fields, bag contents and dialogs that each action leaves. Every menu test begins with openTab,
 * which starts a new game, so the heroes and the bag start from their starting values. One test
 * instead builds a hero directly through Codec.reset and applyLevel. Private menu state such as
 * mode, itemOffset and quantity is read by reflection through number.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * The menu's equipment, item and skill tabs.
 */
public class EquipItemSkillTest {

	/**
	 * The menu is a singleton, so this field sees the same object whichever game a test has
	 * started.
	 */
	private final ItemScreen menu = ItemScreen.getInstance();

	private int mode() throws Exception {
		return number(this.menu, "mode");
	}

	/** The menu on tab n with its first list entered. */
	private void openTab(int n) throws Exception {
		menuTab(n);
		press(FIRE);
	}

	/** The message said, which the next key closes. */
	private static String said() {
		// Fails the test when no dialog is up; the message is read after FIRE has closed the
		// dialog, so the text must still be there after the dialog closes.
		assertTrue(GameData.instance.isDialogOpen());
		press(FIRE);
		assertFalse(GameData.instance.isDialogOpen());
		return GameData.instance.message.trim();
	}

	private static int count(int kind) {
		// Counts entries, not units: a slot holding several units counts once.
		return Inventory.itemsFor((byte) kind).size();
	}

	@Test
	public void equipmentTabEquipsRemovesAndReplacesWithTheirChecks() throws Exception {
		openTab(1);
		Hero swordsman = Codec.heroes[0];
		press(DOWN, FIRE);
		// Choosing a slot moves the menu to mode 3; the refusals below keep it there, while a slot
		// with nothing to offer drops back to mode 1.
		assertEquals(3, mode());
		press(SELECT);
		assertEquals("\u88c5\u5907\u6210\u529f", said());
		assertEquals(2, swordsman.equipIds[1]);
		assertEquals(0, count(1));
		// 12 is the swordsman's base attack, 5 comes from item 0, worn in slot 0 from the start,
		// and the newly worn item 2 adds the last 1.
		assertEquals(12 + 5 + 1, swordsman.atk);
		assertEquals(120 + 20, swordsman.maxHp);
		press(DOWN, FIRE, DOWN, FIRE);
		assertEquals("\u5378\u8f7d\u6210\u529f", said());
		assertEquals(-1, swordsman.equipIds[1]);
		assertEquals(120, swordsman.maxHp);
		// Taking item 2 off puts it back in the kind-1 list, which the equip had emptied.
		assertEquals(1, count(1));
		press(UP, FIRE, FIRE);
		assertEquals(0, swordsman.equipIds[0]);
		press(FIRE);
		// The first two entries offered for slot 0 are refused with different messages and leave
		// the worn item as it was.
		assertEquals("\u4e13\u7528\u4eba\u7269\u9650\u5236", said());
		press(DOWN, FIRE);
		assertEquals("\u7b49\u7ea7\u9650\u5236", said());
		assertEquals(3, mode());
		press(DOWN, FIRE);
		assertEquals("\u88c5\u5907\u6210\u529f", said());
		// Item 7 replaces item 0 instead of adding to it, so attack is 12 + 7, and the displaced
		// item 0 goes back to the kind-0 list at index 2.
		assertEquals(7, swordsman.equipIds[0]);
		assertEquals(12 + 7, swordsman.atk);
		assertEquals(0, Inventory.slotAt((byte) 0, 2).getId());
		press(DOWN, FIRE, SELECT);
		said();
		press(RIGHT, DOWN, FIRE);
		assertEquals("\u65e0\u53ef\u7528\u88c5\u5907", said());
		// RIGHT moves to the second hero, which has nothing it can wear here, so the menu reports
		// that and returns to mode 1.
		assertEquals(1, mode());
	}

	@Test
	public void equipChecksFollowTheHeroChosenAndItsLevel() throws Exception {
		openTab(1);
		press(RIGHT, FIRE, FIRE);
		assertEquals("\u88c5\u5907\u6210\u529f", said());
		// RIGHT picks the second hero before the list is entered, and the first entry goes into
		// its slot 0.
		assertEquals(1, Codec.heroes[1].equipIds[0]);
		press(LEFT, FIRE, FIRE, FIRE);
		assertEquals("\u7b49\u7ea7\u9650\u5236", said());
		// The next FIRE, on the entry just refused for the swordsman, succeeds once applyLevel(5)
		// has raised it, so the level check is made again on each press.
		Codec.heroes[0].applyLevel(5);
		press(FIRE);
		assertEquals(6, Codec.heroes[0].equipIds[0]);
	}

	@Test
	public void aFullSetAddsTheEquipValuesAndHpStaysWithinItsMaximum() {
		Session.end();
		Codec.reset();
		Hero swordsman = Codec.heroes[0];
		// Slot 4 is left empty (-1), so the set is not complete; applyLevel recomputes every
		// derived stat from these ids.
		swordsman.equipIds = new byte[] { 0, 2, 3, 4, -1 };
		swordsman.applyLevel(1);
		assertFalse(swordsman.equipped);
		assertEquals(12 + 5 + 1, swordsman.atk);
		// Items 0, 2, 3 and 4 together add 5 attack and 20 + 30 maximum HP; with the fifth slot
		// empty, equipped stays false.
		assertEquals(120 + 20 + 30, swordsman.maxHp);
		swordsman.hp = swordsman.maxHp;
		swordsman.equipIds[4] = 5;
		swordsman.applyLevel(1);
		// Filling the fifth slot sets equipped and adds the further amounts below, e.g. attack
		// goes from 18 to 21 and maximum HP from 170 to 190, while baseAtk keeps its level value
		// of 12.
		assertTrue(swordsman.equipped);
		assertEquals(12 + 5 + 1 + 2 + 1, swordsman.atk);
		assertEquals(120 + 20 + 30 + 10 + 10, swordsman.maxHp);
		assertEquals(40 + 10 + 15 + 5 + 5, swordsman.maxMp);
		assertEquals(5 + 3 + 2, swordsman.luck);
		assertEquals(12, swordsman.baseAtk);
		assertArrayEquals(swordsman.equipIds, swordsman.tempEquip);
		swordsman.equipIds[1] = -1;
		swordsman.applyLevel(1);
		// Emptying slot 1 removes item 2's 20 HP and the 10 + 10 that came with the full set, so
		// maximum HP falls from 190 to 150, and hp, which was 190, is cut down to the new maximum.
		assertEquals(120 + 30, swordsman.maxHp);
		assertEquals(150, swordsman.hp);
	}

	@Test
	public void itemTabUsesConsumablesOnAHeroOrTheParty() throws Exception {
		openTab(2);
		press(UP, FIRE);
		assertEquals(2, mode());
		Hero blade = Codec.heroes[1];
		blade.hp = blade.maxHp - 20;
		// RIGHT moves the target from the first hero to the second before the use is confirmed,
		// and one unit leaves slot 0, which is left holding 2.
		press(FIRE, FIRE, RIGHT, FIRE);
		assertEquals("\u5355\u4f53\u4f7f\u7528\u6210\u529f", said());
		assertEquals(blade.maxHp, blade.hp);
		assertEquals(2, Inventory.slotAt((byte) 5, 0).getCount());
		Hero mage = Codec.heroes[2];
		mage.hp = 10;
		mage.mp = 10;
		// LEFT from the first hero wraps to the third.
		press(DOWN, FIRE, FIRE, LEFT, FIRE);
		// hp goes from 10 to 37 (10 + 90 * 30 / 100), and mp gains a flat 20 plus a tenth of
		// maxMp.
		assertEquals(10 + 90 * 30 / 100, mage.hp);
		assertEquals(10 + 20 + mage.maxMp * 10 / 100, mage.mp);
		said();
		blade.hp = 1;
		mage.hp = 50;
		press(DOWN, DOWN, FIRE, FIRE, FIRE);
		// A party item reaches both heroes at once: blade goes from 1 to 81 and mage from 50 to
		// 90.
		assertEquals("\u961f\u4f0d\u4f7f\u7528\u6210\u529f", said());
		assertEquals(81, blade.hp);
		assertEquals(90, mage.hp);
		press(DOWN, DOWN, DOWN, FIRE, FIRE, FIRE);
		assertEquals(2, Codec.heroes[0].level);
		assertEquals(3, Codec.heroes[0].skillPoints);
		// 135 is 120 plus the 15 per level that applyLevel shows elsewhere; count 5 means one of
		// the six kind-5 entries was used up and dropped from the list.
		assertEquals(135, Codec.heroes[0].maxHp);
		assertEquals(5, count(5));
	}

	@Test
	public void itemTabRefusesSpecialItemsAndDiscardsAChosenCount() throws Exception {
		openTab(2);
		press(UP, FIRE, DOWN, DOWN, DOWN, DOWN);
		// itemOffset is the cursor's list index, so this checks that the cursor is on the entry
		// with id 4 before it is tried.
		assertEquals(4, Inventory.slotAt((byte) 5, number(this.menu, "itemOffset")).getId());
		press(FIRE, FIRE);
		assertEquals("\u7279\u6b8a\u7269\u54c1\u4e0d\u80fd\u4f7f\u7528", said());
		press(FIRE, DOWN, FIRE);
		assertEquals("\u7279\u6b8a\u7269\u54c1\u4e0d\u80fd\u4e22\u5f03", said());
		// Both the use and the discard of that entry are refused, and all 6 entries remain.
		assertEquals(6, count(5));
		press(UP, UP, UP, UP, FIRE, FIRE);
		assertEquals(1, number(this.menu, "quantity"));
		press(LEFT);
		// The quantity wraps over the 3 units in slot 0: LEFT from 1 gives 3, and RIGHT twice goes
		// 3 to 1 to 2.
		assertEquals(3, number(this.menu, "quantity"));
		press(RIGHT, RIGHT);
		assertEquals(2, number(this.menu, "quantity"));
		press(FIRE, DOWN, FIRE);
		// This path backs out of the discard, so slot 0 still holds 3.
		assertEquals(3, Inventory.slotAt((byte) 5, 0).getCount());
		press(FIRE, DOWN, FIRE, RIGHT, FIRE, UP, FIRE);
		assertEquals("\u4e22\u5f03\u6210\u529f", said());
		// The quantity starts at 1 again and RIGHT makes it 2, so discarding 2 of 3 leaves 1.
		assertEquals(1, Inventory.slotAt((byte) 5, 0).getCount());
		press(BACK, DOWN, DOWN, FIRE);
		assertEquals(2, mode());
		press(FIRE, DOWN, FIRE, FIRE, FIRE);
		// Equipping from the item tab takes the kind-1 item out of the bag, and the menu stays in
		// mode 2 after the message.
		assertEquals(0, count(1));
		said();
		assertEquals(2, mode());
		press(FIRE);
		assertEquals(2, mode());
		press(BACK, FIRE);
		// The list that was just emptied now reports that it has nothing to show.
		assertEquals("\u65e0\u5f53\u524d\u79cd\u7c7b\u7269\u54c1", said());
		press(UP, FIRE, FIRE, FIRE, RIGHT, FIRE);
		assertEquals(1, Codec.heroes[1].equipIds[0]);
	}

	@Test
	public void skillTabRaisesASkillUntilLevelCapOrPointsRefuse() throws Exception {
		openTab(3);
		Hero swordsman = Codec.heroes[0];
		press(FIRE, RIGHT, FIRE, FIRE);
		assertEquals("\u52a0\u70b9\u6210\u529f", said());
		// A single raise takes skill 3 to 10 and spends one point, leaving 1.
		assertEquals(10, swordsman.skillLevels[3]);
		assertEquals(1, swordsman.skillPoints);
		press(FIRE, FIRE);
		// At 10 the next raise is refused even though a point is left.
		assertEquals("\u5df2\u8fbe\u5230\u6700\u9ad8\u7b49\u7ea7", said());
		press(DOWN, FIRE, FIRE);
		assertEquals("\u7b49\u7ea7\u4e0d\u591f", said());
		// The refused raise leaves skill 5 at 0.
		assertEquals(0, swordsman.skillLevels[5]);
		press(LEFT, FIRE, FIRE);
		assertEquals("\u52a0\u70b9\u6210\u529f", said());
		assertEquals(1, swordsman.skillLevels[4]);
		assertEquals(0, swordsman.skillPoints);
		press(UP, FIRE, FIRE);
		// With no points left, skill 2 stays at level 1.
		assertEquals("\u6ca1\u6709\u6280\u80fd\u70b9\u6570", said());
		assertEquals(1, swordsman.skillLevels[2]);
		press(BACK, RIGHT, FIRE, RIGHT, FIRE, FIRE);
		// After BACK, RIGHT reaches the second hero's skills, where the chosen raise is refused as
		// well.
		assertEquals("\u7b49\u7ea7\u4e0d\u591f", said());
		press(LEFT, FIRE, DOWN, FIRE);
		assertEquals(2, mode());
		assertEquals(1, Codec.heroes[1].skillLevels[2]);
	}
}
