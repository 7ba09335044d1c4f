/*
 * Runs a six-tab menu over the party: hero stats, equipment slots, inventory categories, skill
 * points, the task list and a sound and quit page. getInstance hands out the single object. reset
 * calls show, which loads assets and points heroes at the Codec hero objects, and then clears the
 * per-tab fields; release unloads assets and drops heroes, so reset has to run again before the
 * next paint or key. Menu modes change only inside onKeyPressed, the helpers it calls and the tab
 * reset, and paint draws from those same fields. The equipment, inventory and task lists share one
 * set of cursor and scrollbar fields, which each list recomputes when it opens. Equipping, using,
 * discarding and skill points write straight into Inventory and into the shared Hero objects.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Singleton menu screen with six tabs (tab 0..5). Each tab runs its own small state machine in
 * mode: onKeyPressed moves between modes and paint draws whatever the current tab and mode say.
 * Tab 5's first list entry toggles sound and its second ends the session.
 */
public final class ItemScreen extends Screen {
    /**
     * Created on the first getInstance call; every later call returns this same object, so all
     * menu state below lasts across visits until reset clears it.
     */
    private static ItemScreen instance;
    private Layout layout;
    /**
     * Set through setGameData. onKeyPressed calls setMode(0) on it when BACK arrives in mode 0, so
     * it must be set before the first key reaches this screen. Dialog messages go through the
     * static GameData.instance instead.
     */
    private GameData gameData;
    /**
     * True only while nextTab or prevTab is running resetState; paint stops right after the tab
     * strip while it is set.
     */
    private boolean switching = false;
    /**
     * Current tab, 0 to 5. paint also uses it to pick which sixth of the tab strip image to show.
     */
    private byte tab;
    /**
     * Built by show with at least one entry. heroIndex indexes it, and so do the portrait and
     * skill image arrays in Assets.
     */
    private Hero[] heroes;
    /**
     * Selected hero. It wraps at both ends when switching heroes, and resetState, loadDetail and
     * resetAction set it back to 0.
     */
    private byte heroIndex;
    /**
     * Sub-state of the current tab. Mode 0 is the tab bar on every tab, where left and right
     * change tabs; higher values mean different things on each tab, as the tab branches in
     * onKeyPressed show.
     */
    private byte mode = 0;
    private int arrowOffset = 0;
    /**
     * Scratch colour for the row being drawn: 0xFF0000 for the highlighted row, 0xFFFFFF for
     * others. Every list drawer sets it before reading it.
     */
    private int color = 0xFFFFFF;
    /**
     * On tab 1 it is the equipment slot, 0 to 4. On tab 2 it is the inventory category, 0 to 5,
     * where 5 holds consumables and 0 to 4 match the equipment slots.
     */
    private byte slot = 0;
    /**
     * Tab 1 only. 0 means the chosen slot is occupied and mode 2 offers two actions; 1 means it
     * was empty and the code goes straight to the item list.
     */
    private byte actionType = 0;
    /**
     * Highlighted row, 0 or 1, of the two-entry menu for an occupied slot on tab 1; the arrow keys
     * clamp it rather than wrap it.
     */
    private byte actionIndex = 0;
    // selected entry = scrollOffset (cursor row, 0 or 1) + scrollBase (first visible entry)
    private int itemOffset;
    private int scrollOffset;
    private int scrollBase;
    private int itemCount;
    /**
     * tmpX and tmpY are scratch values for paint: the current value of a stat and the value it
     * would have with the previewed item or consumable.
     */
    private int tmpX;
    private int tmpY;
    /**
     * Scrollbar track length in pixels. Each list sets it to 140 when it opens, matching the track
     * line drawn from y 30 to y 170.
     */
    private int listHeight;
    /**
     * Thumb length: listHeight divided by itemCount / 2, with at least one page. Five entries give
     * 140 / 2 = 70; one to three entries give the full 140.
     */
    private int thumbHeight;
    /**
     * Thumb position in pixels below y 30, moved by the scroll code in onKeyPressed.
     */
    private int thumbOffset;
    /**
     * One label per inventory category, indexed by slot, shown beside the highlighted icon in tab
     * 2 mode 1.
     */
    private final String[] categoryLabels = {
        "\u6b66\u5668", "\u5e3d\u5b50", "\u8863\u670d", "\u978b", "\u9970\u54c1", "\u7269\u54c1"
    };
    /**
     * Picks the first row's label in the tab 2 action menu: 0 for equipment categories 0 to 4, 1
     * for category 5.
     */
    private byte slotKind = 0;
    /**
     * Row chosen in the tab 2 action menu, 0 or 1. In mode 4, 0 leads to the use or equip path
     * with a hero choice and 1 to the discard-count path.
     */
    private byte subIndex = 0;
    /**
     * Index 1 labels the first row for equipment and index 0 labels it for consumables; index 2
     * always labels the second row.
     */
    private final String[] actionLabels = {"\u4f7f\u7528", "\u88c5\u5907", "\u4e22\u5f03"};
    /**
     * Discard count, kept in 1..quantityMax by the wrap in onKeyPressed.
     */
    private int quantity = 1;
    /**
     * Stack size of the entry being discarded, taken from the low 16 bits of its packed inventory
     * value when discard is chosen.
     */
    private int quantityMax = 0;
    /**
     * Row in the discard confirmation box: 0 carries out the discard, 1 returns without it.
     */
    private int confirmIndex = 0;
    /**
     * Counts drawItemInfo paints of an equipment entry since the selection last changed. Once it
     * passes the threshold, the bottom bar shows the description marquee.
     */
    private byte marqueeTimer = 0;
    /**
     * 2 by 2 copies of the selected hero's skill ids and levels at indices 2 to 5, refreshed by
     * loadSkillGrid. Row r and column c hold index 2 + r * 2 + c.
     */
    private byte[][] skillGrid = new byte[2][2];
    private byte[][] skillLevels = new byte[2][2];
    /**
     * skillRow and skillCol are the grid cursor, each clamped to 0 or 1. skillCursor is the same
     * cell as one number, row * 2 + col, which both the highlight and the skill-level update use.
     */
    private byte skillRow = 0;
    private byte skillCol = 0;
    private byte skillCursor = 0;
    /**
     * Row in the skill menu: 0 spends a point, 1 cancels.
     */
    private byte skillAction = 0;
    /**
     * Row on tab 5: 0 is the sound setting and 1 is quitting; it wraps between the two.
     */
    private byte quitIndex = 0;
    /**
     * Indices 0 and 1 label the two rows, 2 and 3 the sound-on and sound-off state, and 4 and 5
     * the quit box title and prompt.
     */
    private String[] quitLabels = {
        "\u97f3\u6548\u5f00\u5173", "\u9000\u51fa\u6e38\u620f", "\u6253\u5f00", "\u5173\u95ed", "\u786e\u5b9a\u9000\u51fa", "\u662f\u5426\u786e\u8ba4\u9000\u51fa"
    };
    /**
     * Horizontal offset of the arrows around the sound setting, 0 or 10 depending on Ticker.frame;
     * drawQuit sets it on every paint.
     */
    private byte shakeOffset = 0;
    /**
     * Pending sound choice. Toggling changes only this field; Sound.enabled takes the value only
     * when the choice is confirmed, and entering tab 5 reloads it from Sound.enabled, which drops
     * any toggle left unconfirmed.
     */
    private boolean soundOn = Sound.enabled;
    /**
     * Stat values capped at 999 for the tab 0 display, recomputed on every paint; the hero's own
     * fields are not changed.
     */
    private int shownCur;
    private int shownMax;
    private int shownMpCur;
    private int shownMpMax;

    /**
     * Private, so getInstance is the only way to obtain the menu.
     */
    private ItemScreen() {
        this.layout = Layout.getInstance();
    }

    public static ItemScreen getInstance() {
        if (instance == null) {
            instance = new ItemScreen();
        }
        return instance;
    }

    /**
     * Cycles tabs forward, 0 to 5 and then back to 0, and gives the new tab a fresh state.
     * switching is set around resetState so that paint draws only the header while the fields are
     * being reset.
     */
    private void nextTab() {
        this.switching = true;
        switch (this.tab) {
            case 0: this.tab = 1; break;
            case 1: this.tab = 2; break;
            case 2: this.tab = 3; break;
            case 3: this.tab = 4; break;
            case 4: this.tab = 5; break;
            case 5: this.tab = 0; break;
        }
        this.resetState(this.tab);
        this.switching = false;
    }

    /**
     * Mirror of nextTab: tab 0 steps back to 5, every other tab steps down by one, and the new tab
     * is reset the same way.
     */
    private void prevTab() {
        this.switching = true;
        switch (this.tab) {
            case 0: this.tab = 5; break;
            case 1: this.tab = 0; break;
            case 2: this.tab = 1; break;
            case 3: this.tab = 2; break;
            case 4: this.tab = 3; break;
            case 5: this.tab = 4; break;
        }
        this.resetState(this.tab);
        this.switching = false;
    }

    /**
     * Handles one key press by switching on tab and then on mode; each branch either moves a
     * cursor, changes mode, or carries out an action and shows its result in a GameData dialog. On
     * tabs 1, 2 and 3 an open dialog takes the whole key: the key closes it and does nothing else.
     */
    public final void onKeyPressed(int keyCode) {
        // This check runs before the tab dispatch. No mode 0 branch handles BACK, so in mode 0 the
        // only effect of BACK is the setMode(0) call.
        if (keyCode == KeyCodes.BACK && this.mode == 0) {
            this.gameData.setMode(0);
        }

        switch (this.tab) {
            case 0:
                // Tab 0 has mode 0, the tab bar, and mode 1, browsing heroes with left and right.
                switch (this.mode) {
                    case 0:
                        // The keypad's 4, 6, 8, 2 and 5 mirror the direction keys and fire.
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT || keyCode == KeyCodes.FIRE) {
                            this.mode = 1;
                        }
                        break;
                    case 1:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            // Pre-decrement and then wrap. With three heroes at index 0, the
                            // decrement gives -1, which fails the test, so heroIndex becomes 2.
                            // arrowOffset 2 pushes the arrows outward until onKeyReleased clears
                            // it.
                            this.heroIndex = --this.heroIndex > -1 ? this.heroIndex : (byte) (this.heroes.length - 1);
                            this.arrowOffset = 2;
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            // With three heroes at index 2, the increment gives 3, which fails the
                            // test, so heroIndex wraps to 0.
                            this.heroIndex = ++this.heroIndex < this.heroes.length ? this.heroIndex : (byte) 0;
                            this.arrowOffset = 2;
                        } else if (keyCode != KeyCodes.DOWN && keyCode != Canvas.KEY_NUM8 && keyCode != KeyCodes.UP && keyCode != Canvas.KEY_NUM2
                                && keyCode != KeyCodes.FIRE && keyCode != KeyCodes.SELECT && keyCode != Canvas.KEY_NUM5
                                && keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                }
                break;
            case 1:
                if (GameData.instance.isDialogOpen()) {
                    GameData.instance.setDialogOpen(false);
                    break;
                }
                // Tab 1 modes: 0 tab bar, 1 slot list with hero switching, 2 the replace or
                // unequip menu for an occupied slot, 3 the inventory list for the slot.
                switch (this.mode) {
                    case 0:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == KeyCodes.FIRE) {
                            this.mode = 1;
                        }
                        break;
                    case 1:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.heroIndex = --this.heroIndex > -1 ? this.heroIndex : (byte) (this.heroes.length - 1);
                            // clearCursor also sets slot back to 0, so the next hero's list starts
                            // at the first slot with no stale list size.
                            this.clearCursor();
                            this.arrowOffset = 2;
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.heroIndex = ++this.heroIndex < this.heroes.length ? this.heroIndex : (byte) 0;
                            this.clearCursor();
                            this.arrowOffset = 2;
                        } else if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            // Five equipment slots wrap around: up from 0 goes to 4, and down from
                            // 4 goes to 0.
                            this.slot = --this.slot < 0 ? (byte) 4 : this.slot;
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            this.slot = ++this.slot > 4 ? (byte) 0 : this.slot;
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            // A negative id means the slot is empty. There is nothing to replace
                            // or remove, so the code skips the action menu and opens the item list
                            // directly, or reports that the category is empty.
                            if (this.heroes[this.heroIndex].equipIds[this.slot] < 0) {
                                this.actionType = 1;
                                // With nothing in this category a message is shown and the mode
                                // stays at 1, so the dialog-closing key returns to the same slot
                                // list.
                                if (Inventory.itemsFor(this.slot).size() == 0) {
                                    GameData.instance.showMessage("  \u65e0\u53ef\u7528\u88c5\u5907  ");
                                    GameData.instance.setDialogOpen(true);
                                    this.mode = 1;
                                } else {
                                    this.mode = 3;
                                    this.itemCount = Inventory.itemsFor(this.slot).size();
                                    // Pages are two entries each, with a minimum of one. Seven
                                    // items give 7 / 2 = 3 pages and a thumb of 140 / 3 = 46
                                    // pixels.
                                    int pages = this.itemCount / 2 > 0 ? this.itemCount / 2 : 1;
                                    this.listHeight = 140;
                                    this.thumbHeight = this.listHeight / pages;
                                    this.thumbOffset = 0;
                                    this.scrollOffset = 0;
                                    this.scrollBase = 0;
                                    this.itemOffset = 0;
                                }
                            } else {
                                // An occupied slot opens the two-row menu. actionIndex keeps its
                                // last value here; it goes back to 0 after an unequip or through
                                // clearCursor.
                                this.mode = 2;
                                this.actionType = 0;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                    case 2:
                        // Only actionType 0 has a two-row menu, so up and down move actionIndex
                        // between 0 and 1 and clamp instead of wrapping.
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            switch (this.actionType) {
                                case 0:
                                    if (this.actionIndex > 0) {
                                        --this.actionIndex;
                                    }
                                    break;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            switch (this.actionType) {
                                case 0:
                                    if (this.actionIndex < 1) {
                                        ++this.actionIndex;
                                    }
                                    break;
                            }
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            switch (this.actionType) {
                                case 0:
                                    // Row 0 replaces: it opens the slot's inventory list exactly
                                    // as for an empty slot, and equipItem later swaps the items.
                                    // Row 1 unequips.
                                    switch (this.actionIndex) {
                                        case 0:
                                            if (Inventory.itemsFor(this.slot).size() == 0) {
                                                GameData.instance.showMessage("  \u65e0\u53ef\u7528\u88c5\u5907  ");
                                                GameData.instance.setDialogOpen(true);
                                                this.mode = 1;
                                                break;
                                            }
                                            this.mode = 3;
                                            this.itemCount = Inventory.itemsFor(this.slot).size();
                                            int pages = this.itemCount / 2 > 0 ? this.itemCount / 2 : 1;
                                            this.listHeight = 140;
                                            this.thumbHeight = this.listHeight / pages;
                                            this.thumbOffset = 0;
                                            this.scrollOffset = 0;
                                            this.scrollBase = 0;
                                            this.itemOffset = 0;
                                            break;
                                        case 1:
                                            // Returns the worn item to the inventory category that
                                            // matches the slot, and then marks the slot empty.
                                            Inventory.add(this.slot, this.heroes[this.heroIndex].equipIds[this.slot], 1);
                                            this.heroes[this.heroIndex].equipIds[this.slot] = -1;
                                            // tempEquip mirrors equipIds except while paint
                                            // previews an item, and the preview copies equipIds
                                            // back into it afterwards, so both arrays are cleared
                                            // together.
                                            this.heroes[this.heroIndex].tempEquip[this.slot] = -1;
                                            // applyLevel is given the hero's unchanged level after
                                            // the equipment change; equipItem makes the same call
                                            // after it equips.
                                            this.heroes[this.heroIndex].applyLevel(this.heroes[this.heroIndex].level);
                                            GameData.instance.showMessage("  \u5378\u8f7d\u6210\u529f  ");
                                            GameData.instance.setDialogOpen(true);
                                            this.mode = 1;
                                            // The message dialog opens over mode 1, and the next
                                            // menu for an occupied slot starts on its first row.
                                            this.actionIndex = 0;
                                            break;
                                    }
                                    break;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 1;
                        }
                        break;
                    case 3:
                        // Up first moves the cursor from the lower visible row to the upper one
                        // and only then scrolls the window. Example: with scrollBase 2 and
                        // scrollOffset 0, up makes scrollBase 1, so the selected entry becomes 1
                        // and the visible rows show entries 1 and 2.
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.scrollOffset > 0) {
                                --this.scrollOffset;
                            } else if (this.scrollBase > 0) {
                                --this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            if (this.itemOffset == 0) {
                                this.thumbOffset = 0;
                            } else {
                                // The thumb steps by a whole number of pixels per entry. With five
                                // entries and a 70-pixel thumb, (140 - 70) / 4 = 17, so entry 3
                                // puts the thumb at 51.
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            // Down moves the cursor to the lower row only if a second entry
                            // exists, and then scrolls until the last entry sits in that row
                            // (scrollBase at most itemCount - 2). With a single entry nothing
                            // moves.
                            if (this.scrollOffset < 1) {
                                if (this.scrollOffset < this.itemCount - 1) {
                                    ++this.scrollOffset;
                                }
                            } else if (this.scrollBase < this.itemCount - 2) {
                                ++this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            // The last entry pins the thumb to the bottom of the track, because
                            // the rounded step would stop short of it: five entries end at 70, not
                            // 4 * 17 = 68. With one entry this gives 140 - 140 = 0.
                            if (this.itemOffset == this.itemCount - 1) {
                                this.thumbOffset = this.listHeight - this.thumbHeight;
                            } else {
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            // equipItem checks hero and level limits. On success it sets mode 1
                            // and clears the cursor; on failure it leaves this list open with a
                            // message.
                            this.equipItem(this.slot, this.itemOffset);
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 1;
                        }
                        break;
                }
                break;
            case 2:
                if (GameData.instance.isDialogOpen()) {
                    GameData.instance.setDialogOpen(false);
                    break;
                }
                // Tab 2 modes: 0 tab bar, 1 category choice, 2 item list, 3 two-row action menu, 4
                // choosing a hero (use or equip) or a count (discard), 5 discard confirmation.
                switch (this.mode) {
                    case 0:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT || keyCode == KeyCodes.FIRE) {
                            this.mode = 1;
                        }
                        break;
                    case 1:
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            // Six categories wrap around: up from 0 goes to 5, and down from 5
                            // goes to 0.
                            this.slot = --this.slot < 0 ? (byte) 5 : this.slot;
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            this.slot = ++this.slot > 5 ? (byte) 0 : this.slot;
                        } else if (keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT || keyCode == KeyCodes.FIRE) {
                            // An empty category shows a message and stays in mode 1; the break
                            // leaves the switch before any list state is set up.
                            if (Inventory.itemsFor(this.slot).size() == 0) {
                                GameData.instance.showMessage(" \u65e0\u5f53\u524d\u79cd\u7c7b\u7269\u54c1 ");
                                GameData.instance.setDialogOpen(true);
                                break;
                            }
                            this.itemCount = Inventory.itemsFor(this.slot).size();
                            int pages = this.itemCount / 2 > 0 ? this.itemCount / 2 : 1;
                            this.listHeight = 140;
                            this.thumbHeight = this.listHeight / pages;
                            this.thumbOffset = 0;
                            this.scrollOffset = 0;
                            this.scrollBase = 0;
                            this.itemOffset = 0;
                            // Restarting the timer means the bottom bar first shows the stat
                            // preview and only then the description marquee.
                            this.marqueeTimer = 0;
                            this.mode = 2;
                            // packed entry: item id in the high 16 bits, count in the low 16 bits
                            switch (this.slot) {
                                // Consumables get a wrapped description inside the detail box.
                                // Equipment gets a marquee on the bottom bar at 20, 168, 168 by
                                // 32, the same rectangle drawItemInfo clears before drawing it.
                                case 5:
                                    TextRenderer.setWrappedText(ItemData.describe(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 66, 96, 112, 72, 4);
                                    break;
                                default:
                                    TextRenderer.setMarqueeText(ItemNames.describeItem(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 20, 168, 168, 32);
                                    break;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                    case 2:
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.scrollOffset > 0) {
                                --this.scrollOffset;
                            } else if (this.scrollBase > 0) {
                                --this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            if (this.itemOffset == 0) {
                                this.thumbOffset = 0;
                            } else {
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                            // Every cursor move restarts the marquee delay and rebuilds the
                            // description for the newly selected entry.
                            this.marqueeTimer = 0;
                            switch (this.slot) {
                                case 5:
                                    TextRenderer.setWrappedText(ItemData.describe(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 66, 96, 112, 72, 4);
                                    break;
                                default:
                                    TextRenderer.setMarqueeText(ItemNames.describeItem(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 20, 168, 168, 32);
                                    break;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.scrollOffset < 1) {
                                if (this.scrollOffset < this.itemCount - 1) {
                                    ++this.scrollOffset;
                                }
                            } else if (this.scrollBase < this.itemCount - 2) {
                                ++this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            if (this.itemOffset == this.itemCount - 1) {
                                this.thumbOffset = this.listHeight - this.thumbHeight;
                            } else {
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                            this.marqueeTimer = 0;
                            switch (this.slot) {
                                case 5:
                                    TextRenderer.setWrappedText(ItemData.describe(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 66, 96, 112, 72, 4);
                                    break;
                                default:
                                    TextRenderer.setMarqueeText(ItemNames.describeItem(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 20, 168, 168, 32);
                                    break;
                            }
                        } else if ((keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT || keyCode == KeyCodes.FIRE) && this.itemCount > 0) {
                            // Both rows of the action menu act on the entry under the cursor, so
                            // a list just emptied opens none; slotKind only changes the first
                            // row's label.
                            this.mode = 3;
                            // Only the first row's label depends on slotKind. Both rows lead to
                            // the checks in mode 3, and the equipment path in mode 4 is chosen by
                            // slot, not by slotKind.
                            switch (this.slot) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.slotKind = 0;
                                    break;
                                case 5:
                                    this.slotKind = 1;
                                    break;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            // BACK leaves the list with the cursor at the top. itemCount and the
                            // thumb are left alone, because reopening a category from mode 1
                            // recomputes them.
                            this.mode = 1;
                            this.itemOffset = 0;
                            this.scrollOffset = 0;
                            this.scrollBase = 0;
                            this.heroIndex = 0;
                        }
                        break;
                    case 3:
                        // Two rows, clamped at both ends rather than wrapped.
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.subIndex > 0) {
                                --this.subIndex;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.subIndex < 1) {
                                ++this.subIndex;
                            }
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            switch (this.subIndex) {
                                case 0:
                                    // For consumables a useKind below 1 refuses the action and
                                    // returns to the list with a message; the discard row below
                                    // makes the same check. Equipment categories skip it and go
                                    // straight to mode 4.
                                    if (this.slot == 5 && ItemData.useKind(Inventory.packedAt(this.slot, this.itemOffset) >>> 16) < 1) {
                                        GameData.instance.showMessage(" \u7279\u6b8a\u7269\u54c1\u4e0d\u80fd\u4f7f\u7528 ");
                                        GameData.instance.setDialogOpen(true);
                                        this.mode = 2;
                                    } else {
                                        this.mode = 4;
                                    }
                                    break;
                                case 1:
                                    if (this.slot == 5 && ItemData.useKind(Inventory.packedAt(this.slot, this.itemOffset) >>> 16) < 1) {
                                        GameData.instance.showMessage(" \u7279\u6b8a\u7269\u54c1\u4e0d\u80fd\u4e22\u5f03 ");
                                        GameData.instance.setDialogOpen(true);
                                        this.mode = 2;
                                    } else {
                                        this.mode = 4;
                                        // The count starts at 1 each time. quantityMax is the low
                                        // 16 bits of the packed entry, so a stack of 3 allows
                                        // discarding 1 to 3.
                                        this.quantity = 1;
                                        this.quantityMax = Inventory.packedAt(this.slot, this.itemOffset) & 0xFFFF;
                                    }
                                    break;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            // loadDetail moves the cursor and thumb back to the first entry and
                            // recounts the category before the list is shown again.
                            this.mode = 2;
                            this.loadDetail();
                        }
                        break;
                    case 4:
                        // subIndex still holds the row chosen in mode 3, so mode 4 is either the
                        // hero choice for using or equipping (0) or the discard count (1).
                        switch (this.subIndex) {
                            case 0:
                                if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                                    this.heroIndex = --this.heroIndex > -1 ? this.heroIndex : (byte) (this.heroes.length - 1);
                                    this.arrowOffset = 2;
                                } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                                    this.heroIndex = ++this.heroIndex < this.heroes.length ? this.heroIndex : (byte) 0;
                                    this.arrowOffset = 2;
                                } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                                    switch (this.slot) {
                                        case 5: {
                                            // The entry index is captured before any state
                                            // changes. The item is removed at that index before
                                            // loadDetail moves itemOffset back to 0.
                                            int index = this.itemOffset;
                                            byte itemId = Inventory.slotAt((byte) 5, index).getId();
                                            // Kinds 1 and 5 affect the selected hero and kinds 2
                                            // and 6 the whole party. Kind 0 and any other value do
                                            // nothing, and the menu stays in mode 4.
                                            switch (ItemData.useKind(itemId)) {
                                                case 0:
                                                    break;
                                                case 1:
                                                case 5: {
                                                    byte levels;
                                                    if ((levels = ItemData.levelsGained(itemId)) > 0) {
                                                        // A positive ItemData.levelsGained value is added to the
                                                        // hero's level, and the same number is added as
                                                        // skill points. Only the single-hero kinds grant the
                                                        // points.
                                                        this.heroes[this.heroIndex].applyLevel(this.heroes[this.heroIndex].level + levels);
                                                        this.heroes[this.heroIndex].skillPoints += levels;
                                                    }
                                                    // The new hp is the current value plus a flat amount
                                                    // plus a percentage of maxHp, then capped at maxHp.
                                                    // Example: hp 50, maxHp 200, flat 30, 10 percent
                                                    // gives 50 + 30 + 20 = 100; from hp 190 the sum is
                                                    // 240, capped to 200. Levels are applied first, so
                                                    // the percentage uses the maxHp that applyLevel
                                                    // leaves.
                                                    int hp = this.heroes[this.heroIndex].hp + ItemData.flatHp(itemId) + ItemData.pctHp(itemId) * this.heroes[this.heroIndex].maxHp / 100;
                                                    int mp = this.heroes[this.heroIndex].mp + ItemData.flatMp(itemId) + ItemData.pctMp(itemId) * this.heroes[this.heroIndex].maxMp / 100;
                                                    if (hp > this.heroes[this.heroIndex].maxHp) {
                                                        hp = this.heroes[this.heroIndex].maxHp;
                                                    }
                                                    if (mp > this.heroes[this.heroIndex].maxMp) {
                                                        mp = this.heroes[this.heroIndex].maxMp;
                                                    }
                                                    this.heroes[this.heroIndex].hp = hp;
                                                    this.heroes[this.heroIndex].mp = mp;
                                                    GameData.instance.showMessage(" \u5355\u4f53\u4f7f\u7528\u6210\u529f ");
                                                    GameData.instance.setDialogOpen(true);
                                                    // One unit is consumed after the effects are
                                                    // applied, and loadDetail then recounts the
                                                    // category, so a stack that runs out drops from the
                                                    // list.
                                                    Inventory.remove((byte) 5, index, 1);
                                                    this.mode = 2;
                                                    this.loadDetail();
                                                    break;
                                                }
                                                case 2:
                                                case 6: {
                                                    byte levels;
                                                    if ((levels = ItemData.levelsGained(itemId)) > 0) {
                                                        // Every hero gains the same number of levels.
                                                        for (byte i = 0; i < this.heroes.length; i++) {
                                                            this.heroes[i].applyLevel(this.heroes[i].level + levels);
                                                        }
                                                    }
                                                    // Each hero is restored against their own maximums,
                                                    // using the same formula and cap as the single-hero
                                                    // case.
                                                    for (byte i = 0; i < this.heroes.length; i++) {
                                                        int hp = this.heroes[i].hp + ItemData.flatHp(itemId) + ItemData.pctHp(itemId) * this.heroes[i].maxHp / 100;
                                                        int mp = this.heroes[i].mp + ItemData.flatMp(itemId) + ItemData.pctMp(itemId) * this.heroes[i].maxMp / 100;
                                                        if (hp > this.heroes[i].maxHp) {
                                                            hp = this.heroes[i].maxHp;
                                                        }
                                                        if (mp > this.heroes[i].maxMp) {
                                                            mp = this.heroes[i].maxMp;
                                                        }
                                                        this.heroes[i].hp = hp;
                                                        this.heroes[i].mp = mp;
                                                    }
                                                    GameData.instance.showMessage(" \u961f\u4f0d\u4f7f\u7528\u6210\u529f ");
                                                    GameData.instance.setDialogOpen(true);
                                                    Inventory.remove((byte) 5, index, 1);
                                                    this.mode = 2;
                                                    this.loadDetail();
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default:
                                            // Equipment from the inventory goes on the hero
                                            // currently picked with left and right. On success
                                            // equipItem sets mode 1 and clearCursor sets slot to
                                            // 0, so tab 2 returns to the category list on its
                                            // first category.
                                            this.equipItem(this.slot, this.itemOffset);
                                            break;
                                    }
                                } else if (keyCode == KeyCodes.BACK) {
                                    this.mode = 2;
                                    // resetAction puts the action menu back on its first row and
                                    // the hero choice back on hero 0.
                                    this.resetAction();
                                }
                                break;
                            case 1:
                                if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                                    // The discard count wraps. With quantityMax 3, left goes 1, 3,
                                    // 2, 1 and right goes 1, 2, 3, 1.
                                    if (this.quantity > 1) {
                                        --this.quantity;
                                    } else {
                                        this.quantity = this.quantityMax;
                                    }
                                } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                                    if (this.quantity < this.quantityMax) {
                                        ++this.quantity;
                                    } else {
                                        this.quantity = 1;
                                    }
                                } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                                    this.mode = 5;
                                } else if (keyCode == KeyCodes.BACK) {
                                    this.mode = 2;
                                    this.resetAction();
                                }
                                break;
                        }
                        break;
                    case 5:
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.confirmIndex > 0) {
                                --this.confirmIndex;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.confirmIndex < 1) {
                                ++this.confirmIndex;
                            }
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            switch (this.confirmIndex) {
                                case 0:
                                    // Removes the chosen count at the selected entry.
                                    // resetQuantity then sets the count back to 1 and reloads the
                                    // list from its first entry.
                                    Inventory.remove(this.slot, this.itemOffset, this.quantity);
                                    GameData.instance.showMessage("\u4e22\u5f03\u6210\u529f");
                                    GameData.instance.setDialogOpen(true);
                                    this.mode = 2;
                                    this.resetQuantity();
                                    break;
                                case 1:
                                    this.mode = 2;
                                    this.resetQuantity();
                                    break;
                            }
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 2;
                            this.resetQuantity();
                        }
                        break;
                }
                break;
            case 3:
                if (GameData.instance.isDialogOpen()) {
                    GameData.instance.setDialogOpen(false);
                    break;
                }
                // Tab 3 modes: 0 tab bar, 1 hero choice, 2 moving around the 2 by 2 skill grid, 3
                // the spend-point menu.
                switch (this.mode) {
                    case 0:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            this.mode = 1;
                        }
                        break;
                    case 1:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.heroIndex = --this.heroIndex > -1 ? this.heroIndex : (byte) (this.heroes.length - 1);
                            // The grid copies are per hero, so they are reloaded after every hero
                            // change.
                            this.loadSkillGrid();
                            this.arrowOffset = 2;
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.heroIndex = ++this.heroIndex < this.heroes.length ? this.heroIndex : (byte) 0;
                            this.loadSkillGrid();
                            this.arrowOffset = 2;
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            this.mode = 2;
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                    case 2:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            if (this.skillCol > 0) {
                                --this.skillCol;
                            }
                            // The cell number is recomputed after each move, whether or not the
                            // move was clamped: row 1, column 0 gives 1 * 2 + 0 = 2.
                            // Widgets.resetScroll is called on each of these moves.
                            this.skillCursor = (byte) (this.skillRow * this.skillGrid[this.skillRow].length + this.skillCol);
                            Widgets.resetScroll();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            if (this.skillCol < this.skillGrid[0].length - 1) {
                                ++this.skillCol;
                            }
                            this.skillCursor = (byte) (this.skillRow * this.skillGrid[this.skillRow].length + this.skillCol);
                            Widgets.resetScroll();
                        } else if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.skillRow > 0) {
                                --this.skillRow;
                            }
                            this.skillCursor = (byte) (this.skillRow * this.skillGrid[this.skillRow].length + this.skillCol);
                            Widgets.resetScroll();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.skillRow < this.skillGrid.length - 1) {
                                ++this.skillRow;
                            }
                            this.skillCursor = (byte) (this.skillRow * this.skillGrid[this.skillRow].length + this.skillCol);
                            Widgets.resetScroll();
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            this.mode = 3;
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 1;
                        }
                        break;
                    case 3:
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.skillAction > 0) {
                                --this.skillAction;
                            }
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.skillAction < 1) {
                                ++this.skillAction;
                            }
                        } else if (keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            switch (this.skillAction) {
                                case 0:
                                    this.mode = 2;
                                    // The checks run in order: level requirement, then a cap of 10
                                    // levels per skill, then available points. Each outcome sets
                                    // its own message, and the single setDialogOpen after the
                                    // chain shows whichever message was set. The mode is set to 2
                                    // beforehand, so the grid is what sits under the dialog.
                                    if (this.heroes[this.heroIndex].level >= SkillTable.requiredLevel(this.skillGrid[this.skillRow][this.skillCol])) {
                                        if (this.skillLevels[this.skillRow][this.skillCol] < 10) {
                                            if (this.heroes[this.heroIndex].skillPoints > 0) {
                                                this.heroes[this.heroIndex].skillPoints--;
                                                // Index skillCursor + 2 matches loadSkillGrid's
                                                // mapping: cell 0 is hero index 2 and cell 3 is
                                                // index 5. Reloading the grid afterwards makes the
                                                // new level visible and counts it against the cap of
                                                // 10.
                                                this.heroes[this.heroIndex].skillLevels[this.skillCursor + 2]++;
                                                GameData.instance.showMessage(" \u52a0\u70b9\u6210\u529f ");
                                                this.loadSkillGrid();
                                            } else {
                                                GameData.instance.showMessage(" \u6ca1\u6709\u6280\u80fd\u70b9\u6570 ");
                                            }
                                        } else {
                                            GameData.instance.showMessage(" \u5df2\u8fbe\u5230\u6700\u9ad8\u7b49\u7ea7 ");
                                        }
                                    } else {
                                        GameData.instance.showMessage(" \u7b49\u7ea7\u4e0d\u591f ");
                                    }
                                    GameData.instance.setDialogOpen(true);
                                    break;
                                case 1:
                                    this.mode = 2;
                                    break;
                            }
                            // Both choices put the menu back on its first row.
                            this.skillAction = 0;
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 1;
                            // BACK from the menu goes back to hero choice, not to the grid, and
                            // puts the grid cursor back on cell 0.
                            this.skillRow = 0;
                            this.skillCol = 0;
                            this.skillCursor = 0;
                            this.skillAction = 0;
                        }
                        break;
                }
                break;
            case 4:
                // Tab 4 never opens dialogs, so it has no dialog check; its only modes are the tab
                // bar and browsing tasks.
                switch (this.mode) {
                    case 0:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            // Counts the tasks and sets up the shared list fields even when there
                            // are none; without tasks the mode stays 0 and nothing else changes.
                            this.itemCount = Inventory.tasks().size();
                            int pages = this.itemCount / 2 > 0 ? this.itemCount / 2 : 1;
                            this.listHeight = 140;
                            this.thumbHeight = this.listHeight / pages;
                            this.thumbOffset = 0;
                            this.scrollOffset = 0;
                            this.scrollBase = 0;
                            this.itemOffset = 0;
                            if (this.itemCount > 0) {
                                this.mode = 1;
                                // The detail text joins the task's title, body, related items and
                                // reward, with fixed labels before the last two parts, and is
                                // wrapped into the box below the two list rows. It is rebuilt on
                                // each cursor move.
                                String text = new StringBuffer(String.valueOf(TaskText.taskTitle(Inventory.taskId(this.itemOffset)))).append(":\n")
                                        .append(TaskText.taskBody(Inventory.taskId(this.itemOffset))).append("\n\u76f8\u5173\u9053\u5177:")
                                        .append(TaskText.taskItems(Inventory.taskId(this.itemOffset))).append("\n\u4efb\u52a1\u5956\u52b1:")
                                        .append(TaskText.taskReward(Inventory.taskId(this.itemOffset))).toString();
                                TextRenderer.setWrappedText(text, 0xFFFFFF, 32, 97, 144, 84, 2);
                            }
                        }
                        break;
                    case 1:
                        if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
                            if (this.scrollOffset > 0) {
                                --this.scrollOffset;
                            } else if (this.scrollBase > 0) {
                                --this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            if (this.itemOffset == 0) {
                                this.thumbOffset = 0;
                            } else {
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                            String text = new StringBuffer(String.valueOf(TaskText.taskTitle(Inventory.taskId(this.itemOffset)))).append(":\n")
                                    .append(TaskText.taskBody(Inventory.taskId(this.itemOffset))).append("\n\u76f8\u5173\u9053\u5177:")
                                    .append(TaskText.taskItems(Inventory.taskId(this.itemOffset))).append("\n\u4efb\u52a1\u5956\u52b1:")
                                    .append(TaskText.taskReward(Inventory.taskId(this.itemOffset))).toString();
                            TextRenderer.setWrappedText(text, 0xFFFFFF, 32, 97, 144, 84, 2);
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (this.scrollOffset < 1) {
                                if (this.scrollOffset < this.itemCount - 1) {
                                    ++this.scrollOffset;
                                }
                            } else if (this.scrollBase < this.itemCount - 2) {
                                ++this.scrollBase;
                            }
                            this.itemOffset = this.scrollOffset + this.scrollBase;
                            if (this.itemOffset == this.itemCount - 1) {
                                this.thumbOffset = this.listHeight - this.thumbHeight;
                            } else {
                                this.thumbOffset = (this.listHeight - this.thumbHeight) / (this.itemCount - 1) * this.itemOffset;
                            }
                            String text = new StringBuffer(String.valueOf(TaskText.taskTitle(Inventory.taskId(this.itemOffset)))).append(":\n")
                                    .append(TaskText.taskBody(Inventory.taskId(this.itemOffset))).append("\n\u76f8\u5173\u9053\u5177:")
                                    .append(TaskText.taskItems(Inventory.taskId(this.itemOffset))).append("\n\u4efb\u52a1\u5956\u52b1:")
                                    .append(TaskText.taskReward(Inventory.taskId(this.itemOffset))).toString();
                            TextRenderer.setWrappedText(text, 0xFFFFFF, 32, 97, 144, 84, 2);
                        } else if (keyCode != KeyCodes.SELECT && keyCode != Canvas.KEY_NUM5 && keyCode != KeyCodes.FIRE && keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                }
                break;
            case 5:
                switch (this.mode) {
                    case 0:
                        if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) {
                            this.prevTab();
                        } else if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            this.nextTab();
                        } else if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.FIRE) {
                            this.mode = 1;
                        }
                        break;
                    case 1:
                        if (keyCode == Canvas.KEY_NUM2 || keyCode == KeyCodes.UP) {
                            // Two rows wrap both ways: up from 0 gives 1, and down from 1 gives 0.
                            this.quitIndex = --this.quitIndex > -1 ? this.quitIndex : (byte) 1;
                        } else if (keyCode == Canvas.KEY_NUM8 || keyCode == KeyCodes.DOWN) {
                            this.quitIndex = ++this.quitIndex < 2 ? this.quitIndex : (byte) 0;
                        } else if (keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT || keyCode == KeyCodes.FIRE) {
                            this.mode = 2;
                        } else if (keyCode == KeyCodes.BACK) {
                            this.mode = 0;
                        }
                        break;
                    case 2:
                        switch (this.quitIndex) {
                            case 0:
                                // Left and right flip only the pending value; nothing changes in
                                // Sound until a select key confirms it.
                                if (keyCode == KeyCodes.LEFT || keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6) {
                                    this.soundOn = !this.soundOn;
                                } else if (keyCode == KeyCodes.BACK) {
                                    this.mode = 1;
                                } else if (keyCode == KeyCodes.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT) {
                                    // The assignment copies the pending value into Sound.enabled
                                    // and the branch then tests it, calling enable or disable to
                                    // match. The mode stays 2, so the player can toggle again.
                                    if (Sound.enabled = this.soundOn) {
                                        Sound.enable();
                                    } else {
                                        Sound.disable();
                                    }
                                }
                                break;
                            case 1:
                                if (keyCode == KeyCodes.BACK) {
                                    this.mode = 1;
                                } else if (keyCode == KeyCodes.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.SELECT) {
                                    // Ends the session, empties the inventory, then returns
                                    // to the main menu.
                                    Session.end();
                                    Inventory.clear();
                                    Ticker.getInstance().changeScreen((byte) 0, 0, -1);
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * arrowOffset is the pixel offset drawHeroHeader adds to its arrows. Hero switches set it to 2
     * and this sets it back to 0 on tabs 0 to 3.
     */
    public final void onKeyReleased(int keyCode) {
        switch (this.tab) {
            case 0:
                this.arrowOffset = 0;
                break;
            case 1:
                this.arrowOffset = 0;
                break;
            case 2:
                this.arrowOffset = 0;
                break;
            case 3:
                this.arrowOffset = 0;
                break;
        }
    }

    /**
     * Pointer input is ignored; the menu runs on keys alone.
     */
    public final void onPointerEvent(int x, int y) {}

    /**
     * Draws the frame and header, then the active tab's sixth of the tab strip, then the body for
     * the current tab and mode. GameData's paint comes last so an open dialog covers the menu.
     */
    public final void paint(Graphics g) {
        Widgets.drawFrame(g, 16, 0, 176, 204);
        g.drawImage(Assets.headerImage, 20, 8, 20);
        // The strip holds six equal tab images side by side. With a 240-pixel strip each tab is 40
        // wide, and tab 3 is shown at x = 20 + 120 = 140.
        int tabX = 20 + Assets.tabStrip.getWidth() / 6 * this.tab;
        // The clip exposes only that sixth while the whole strip is drawn at its origin;
        // restoreClip then frees the screen for the rest of paint.
        g.setClip(tabX, 8, Assets.tabStrip.getWidth() / 6, Assets.tabStrip.getHeight());
        g.drawImage(Assets.tabStrip, 20, 8, 20);
        Screen.restoreClip(g);
        if (this.switching) {
            return;
        }

        switch (this.tab) {
            case 0:
                this.drawHero(g, this.heroIndex);
                Widgets.drawFrameAlt(g, 90, 30, 90, 70);
                // Anchor 36 is BOTTOM | LEFT. Each row is 24 pixels tall and ends at y 54, and the
                // icon's bottom sits half the spare height above that: a 16-pixel icon ends at y
                // 50.
                g.drawImage(Assets.icons[0], 98, 54 - (24 - Assets.icons[0].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].level, 106 + Assets.icons[0].getWidth(), 54 - (24 - Assets.icons[0].getHeight()) / 2);
                g.drawImage(Assets.icons[1], 98, 78 - (24 - Assets.icons[0].getHeight()) / 2, 36);
                // Hp and mp are shown capped at 999; the cap applies only to the displayed
                // numbers.
                this.shownCur = this.heroes[this.heroIndex].hp > 999 ? 999 : this.heroes[this.heroIndex].hp;
                this.shownMax = this.heroes[this.heroIndex].maxHp > 999 ? 999 : this.heroes[this.heroIndex].maxHp;
                Widgets.drawValuePair(g, Assets.digits, this.shownCur, this.shownMax, 106 + Assets.icons[0].getWidth(), 78 - (24 - Assets.icons[0].getHeight()) / 2);
                g.drawImage(Assets.icons[2], 98, 102 - (24 - Assets.icons[0].getHeight()) / 2, 36);
                this.shownMpCur = this.heroes[this.heroIndex].mp > 999 ? 999 : this.heroes[this.heroIndex].mp;
                this.shownMpMax = this.heroes[this.heroIndex].maxMp <= 999 ? this.heroes[this.heroIndex].maxMp : 999;
                Widgets.drawValuePair(g, Assets.digits, this.shownMpCur, this.shownMpMax, 106 + Assets.icons[0].getWidth(), 102 - (24 - Assets.icons[0].getHeight()) / 2);
                Widgets.drawFrameAlt(g, 29, 105, 150, 74);
                g.drawImage(Assets.icons[3], 37, 129 - (24 - Assets.icons[3].getHeight()) / 2, 36);
                Widgets.drawValuePair(g, Assets.digits, this.heroes[this.heroIndex].baseAtk, this.heroes[this.heroIndex].baseDef, 45 + Assets.icons[3].getWidth(), 129 - (24 - Assets.icons[3].getHeight()) / 2);
                g.drawImage(Assets.icons[4], 37, 153 - (24 - Assets.icons[4].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].atk, 45 + Assets.icons[3].getWidth(), 153 - (24 - Assets.icons[4].getHeight()) / 2);
                g.drawImage(Assets.icons[6], 112, 153 - (24 - Assets.icons[6].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].def, 120 + Assets.icons[3].getWidth(), 153 - (24 - Assets.icons[3].getHeight()) / 2);
                g.drawImage(Assets.icons[5], 37, 177 - (24 - Assets.icons[0].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].spd, 45 + Assets.icons[3].getWidth(), 177 - (24 - Assets.icons[4].getHeight()) / 2);
                g.drawImage(Assets.icons[7], 112, 177 - (24 - Assets.icons[6].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].luck, 120 + Assets.icons[3].getWidth(), 177 - (24 - Assets.icons[3].getHeight()) / 2);
                // Mode 0 shows both soft buttons. Mode 1 shows the hero-switch arrows and only the
                // right button.
                switch (this.mode) {
                    case 0:
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 1:
                        this.drawHeroHeader(g, 29, 30, this.arrowOffset);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                }
                Codec.drawPartySize(g, 135, 198);
                break;
            case 1:
                // Modes 0 to 2 share the portrait, the level box and an empty stat frame. Mode 3
                // replaces them with the item list.
                switch (this.mode) {
                    case 0:
                    case 1:
                    case 2:
                        this.drawHero(g, this.heroIndex);
                        Widgets.drawItemBox(g, Assets.icons[0], this.heroes[this.heroIndex].level, 29, 106, 52, 22);
                        Widgets.drawFrameAlt(g, 29, 131, 52, 41);
                        break;
                }

                switch (this.mode) {
                    case 0:
                        // Highlight mode 0 draws every slot in white, for the tab bar. Mode 1
                        // marks the current slot in red.
                        this.drawSlotList(g, 0, 84, 30, 95, 26, 3);
                        break;
                    case 1:
                        this.drawSlotList(g, 1, 84, 30, 95, 26, 3);
                        this.drawEquipSlot(g, 29, 131, 52, 41);
                        break;
                    case 2:
                        this.drawEquipSlot(g, 29, 131, 52, 41);
                        this.drawSlotList(g, 1, 84, 30, 95, 26, 3);
                        // actionType 0 draws the two-row replace or unequip box with the chosen
                        // row in red. actionType 1 draws a single row.
                        switch (this.actionType) {
                            case 0:
                                Widgets.drawFrame(g, 54, 56, 100, 91);
                                Widgets.drawFrameAlt(g, 79, 69, 50, 26);
                                Widgets.drawFrameAlt(g, 79, 108, 50, 26);
                                switch (this.actionIndex) {
                                    case 0:
                                        Widgets.drawText(g, "\u66ff\u6362", 0xFF0000, 79, 69, 50, 26);
                                        Widgets.drawText(g, "\u5378\u4e0b", 0xFFFFFF, 79, 108, 50, 26);
                                        break;
                                    case 1:
                                        Widgets.drawText(g, "\u66ff\u6362", 0xFFFFFF, 79, 69, 50, 26);
                                        Widgets.drawText(g, "\u5378\u4e0b", 0xFF0000, 79, 108, 50, 26);
                                        break;
                                }
                                break;
                            case 1:
                                Widgets.drawFrame(g, 54, 77, 100, 50);
                                Widgets.drawFrameAlt(g, 78, 89, 50, 26);
                                Widgets.drawText(g, "\u88c5\u5907", 0xFF0000, 78, 89, 50, 26);
                                break;
                        }
                        break;
                    case 3:
                        // Shows the icon of the slot being filled, then two list rows. Row i holds
                        // entry scrollBase + i, and rows beyond the end of the list are left
                        // blank.
                        g.drawImage(Assets.tabIcons[this.slot], 29, 30, 20);
                        for (int i = 0; i < 2; i++) {
                            Widgets.drawFrameAlt(g, 58, 30 + i * 29, 120, 26);
                        }
                        for (int i = 0; i < 2; i++) {
                            if (i + this.scrollBase < this.itemCount) {
                                if (i + this.scrollBase == this.itemOffset) {
                                    this.color = 0xFF0000;
                                } else {
                                    this.color = 0xFFFFFF;
                                }
                                // Names come from the item id in the high 16 bits; the count drawn
                                // beside them is the low 16 bits.
                                Widgets.drawNamedValue(g, ItemNames.name(Inventory.packedAt(this.slot, i + this.scrollBase) >>> 16), this.color, Assets.digits,
                                        Inventory.packedAt(this.slot, i + this.scrollBase) & 0xFFFF, 58, 30 + i * 29, 120, 26);
                            }
                        }
                        // The track line runs from y 30 to 170, the 140-pixel listHeight, at x
                        // 182. The 5-pixel-wide thumb straddles it at 30 + thumbOffset.
                        g.setColor(16763904);
                        g.drawLine(182, 30, 182, 170);
                        g.setColor(13408563);
                        g.fillRect(180, 30 + this.thumbOffset, 5, this.thumbHeight + 1);
                        switch (this.slot) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                // The highlighted entry's id is what the preview below puts into
                                // the hero's tempEquip.
                                byte itemId = Inventory.slotAt(this.slot, this.itemOffset).getId();
                                Widgets.drawFrameAlt(g, 58, 90, 120, 80);
                                g.setColor(0xFFFFFF);
                                g.setFont(Fonts.font);
                                if (ItemNames.ownerOf(itemId) > -1) {
                                    g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                                }
                                // preview the stats as if the item were worn, then restore the worn item
                                switch (this.slot) {
                                    case 0: {
                                        // Slot 0 previews attack and speed. tmpX is the hero's
                                        // current value and tmpY the value calcAtk returns with
                                        // the candidate in tempEquip, drawn together as a
                                        // before-and-after pair.
                                        this.tmpX = this.heroes[this.heroIndex].atk;
                                        this.heroes[this.heroIndex].tempEquip[0] = itemId;
                                        // The bonus flag is worked out from tempEquip with the
                                        // candidate in place, so any bonus the candidate adds or
                                        // removes shows in the preview.
                                        boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcAtk(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        // (80 - 12) / 3 is 22, so the two preview rows sit at y
                                        // 138 and y 160 inside the box that starts at y 90.
                                        Widgets.drawIconValue(g, Assets.icons[4], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + (80 - 12) / 3);
                                        this.tmpX = this.heroes[this.heroIndex].spd;
                                        bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcSpd(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[5], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                                        // Putting the worn item back in the same paint leaves
                                        // tempEquip equal to equipIds for this slot, so the
                                        // candidate does not stay in later stat calculations.
                                        this.heroes[this.heroIndex].tempEquip[0] = this.heroes[this.heroIndex].equipIds[0];
                                        break;
                                    }
                                    // Slot 1 previews attack and maximum hp, slot 2 defence and
                                    // maximum hp, slot 3 defence and maximum mp, and slot 4
                                    // maximum mp and luck. Each restores tempEquip the same way
                                    // afterwards.
                                    case 1: {
                                        this.tmpX = this.heroes[this.heroIndex].atk;
                                        this.heroes[this.heroIndex].tempEquip[1] = itemId;
                                        boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcAtk(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[4], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + (80 - 12) / 3);
                                        this.tmpX = this.heroes[this.heroIndex].maxHp;
                                        bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcMaxHp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[1], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                                        this.heroes[this.heroIndex].tempEquip[1] = this.heroes[this.heroIndex].equipIds[1];
                                        break;
                                    }
                                    case 2: {
                                        this.tmpX = this.heroes[this.heroIndex].def;
                                        this.heroes[this.heroIndex].tempEquip[2] = itemId;
                                        boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcDef(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[6], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + (80 - 12) / 3);
                                        this.tmpX = this.heroes[this.heroIndex].maxHp;
                                        bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcMaxHp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[1], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                                        this.heroes[this.heroIndex].tempEquip[2] = this.heroes[this.heroIndex].equipIds[2];
                                        break;
                                    }
                                    case 3: {
                                        this.tmpX = this.heroes[this.heroIndex].def;
                                        this.heroes[this.heroIndex].tempEquip[3] = itemId;
                                        boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcDef(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[6], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + (80 - 12) / 3);
                                        this.tmpX = this.heroes[this.heroIndex].maxMp;
                                        bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcMaxMp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[2], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                                        this.heroes[this.heroIndex].tempEquip[3] = this.heroes[this.heroIndex].equipIds[3];
                                        break;
                                    }
                                    case 4: {
                                        this.tmpX = this.heroes[this.heroIndex].maxMp;
                                        this.heroes[this.heroIndex].tempEquip[4] = itemId;
                                        boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcMaxMp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[2], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + (80 - 12) / 3);
                                        this.tmpX = this.heroes[this.heroIndex].luck;
                                        bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                                        this.tmpY = Hero.calcLuck(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                                        Widgets.drawIconValue(g, Assets.icons[7], Assets.digits, this.tmpX, this.tmpY, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                                        this.heroes[this.heroIndex].tempEquip[4] = this.heroes[this.heroIndex].equipIds[4];
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                }

                // The hero arrows appear only while heroes can be switched, in mode 1.
                switch (this.mode) {
                    case 1:
                        this.drawHeroHeader(g, 29, 30, this.arrowOffset);
                        break;
                }

                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
            case 2:
                switch (this.mode) {
                    case 0:
                        // Mode 0 shows the six category icons in a column at x 29, 23 pixels
                        // apart, with empty frames beside them.
                        drawSlotFrames(g, 58, 30, 120, 26, 6);
                        drawBoxFrame(g, 58, 90, 120, 80);
                        for (int i = 0; i < 6; ++i) {
                            g.drawImage(Assets.tabIcons[i], 29, 30 + i * 23, 20);
                        }
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 1:
                        drawSlotFrames(g, 58, 30, 120, 26, 6);
                        drawBoxFrame(g, 58, 90, 120, 80);
                        for (int i = 0; i < 6; ++i) {
                            // The selected category's icon moves 10 pixels right, and its label
                            // appears in a frame just to its right.
                            if (this.slot == i) {
                                g.drawImage(Assets.tabIcons[i], 39, 30 + i * 23, 20);
                                Widgets.drawFrameAlt(g, 59, 30 + i * 23 - 3, 72, 26);
                                Widgets.drawText(g, this.categoryLabels[i], 0xFFFFFF, 59, 30 + i * 23 - 3, 72, 26);
                            } else {
                                g.drawImage(Assets.tabIcons[i], 29, 30 + i * 23, 20);
                            }
                        }
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 2:
                        this.drawItemInfo(g);
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 3:
                        this.drawItemInfo(g);
                        Widgets.drawFrame(g, 54, 56, 100, 91);
                        Widgets.drawFrameAlt(g, 79, 69, 50, 26);
                        Widgets.drawFrameAlt(g, 79, 108, 50, 26);
                        // slotKind picks the first row's label; the second row is actionLabels[2]
                        // in both cases. The chosen row is drawn in red.
                        switch (this.slotKind) {
                            case 0:
                                switch (this.subIndex) {
                                    case 0:
                                        Widgets.drawText(g, this.actionLabels[1], 0xFF0000, 79, 69, 50, 26);
                                        Widgets.drawText(g, this.actionLabels[2], 0xFFFFFF, 79, 108, 50, 26);
                                        break;
                                    case 1:
                                        Widgets.drawText(g, this.actionLabels[1], 0xFFFFFF, 79, 69, 50, 26);
                                        Widgets.drawText(g, this.actionLabels[2], 0xFF0000, 79, 108, 50, 26);
                                        break;
                                }
                                break;
                            case 1:
                                switch (this.subIndex) {
                                    case 0:
                                        Widgets.drawText(g, this.actionLabels[0], 0xFF0000, 79, 69, 50, 26);
                                        Widgets.drawText(g, this.actionLabels[2], 0xFFFFFF, 79, 108, 50, 26);
                                        break;
                                    case 1:
                                        Widgets.drawText(g, this.actionLabels[0], 0xFFFFFF, 79, 69, 50, 26);
                                        Widgets.drawText(g, this.actionLabels[2], 0xFF0000, 79, 108, 50, 26);
                                        break;
                                }
                                break;
                        }
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 4:
                        switch (this.subIndex) {
                            case 0:
                                // The use or equip target is chosen by portrait: the chosen hero's
                                // picture with arrows, and below it drawStatBox previewing what
                                // the selected entry would change for that hero.
                                g.drawImage(Assets.heroPortraits[this.heroIndex], 78, 30, 20);
                                this.drawHeroHeader(g, 78, 30, this.arrowOffset);
                                this.drawStatBox(g, this.slot, Inventory.slotAt(this.slot, this.itemOffset).getId(), 47, 104, 120, 70);
                                break;
                            case 1:
                                this.drawItemInfo(g);
                                Widgets.drawFrame(g, 58, 88, 92, 60);
                                // The discard count is shown between > and < as a hint that left
                                // and right change it.
                                Widgets.drawText(g, "\u4e22\u5f03\u6570\u91cf", 0xFF0000, 58, 88, 92, 30);
                                Widgets.drawText(g, new StringBuffer(">").append(this.quantity).append("<").toString(), 0xFFFFFF, 58, 118, 92, 30);
                                break;
                        }
                        Widgets.drawLeftButton(g, 19, 201, 189, 201);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                    case 5:
                        // The confirmation box replaces the list entirely, and only the right soft
                        // button is drawn.
                        this.drawConfirmBox(g, 61, 57, 86, 90);
                        Widgets.drawRightButton(g, 19, 201, 189, 201);
                        break;
                }
                break;
            case 3:
                this.drawSkills(g);
                break;
            case 4:
                this.drawTasks(g);
                break;
            case 5:
                this.drawQuit(g);
                break;
        }

        GameData.instance.paint(g);
    }

    /**
     * Empty: state changes come from key events, and the only animations (marquee delay, skill
     * cursor pulse, arrow shake) are driven from paint, using Ticker.frame or a counter.
     */
    public final void update() {}

    /**
     * show sets tab to 0, so resetState always runs its tab-0 branch here. It also has to come
     * first, because it rebuilds heroes, which resetState needs for tab 3.
     */
    public final void reset() {
        this.show(0);
        this.resetState(this.tab);
    }

    /**
     * After this heroes is null; paint and onKeyPressed rely on reset to rebuild it first.
     */
    public final void release() {
        Assets.unload();
        this.heroes = null;
    }

    /**
     * The argument is not read. Loads the menu's images, selects tab 0 and fills heroes from
     * Codec, but leaves mode and the cursors alone; reset follows it with resetState for that.
     */
    public final void show(int unused) {
        Assets.load();
        this.tab = 0;
        // A count of 0 or 1 still gives a one-entry array, so Codec.heroes needs at least one hero
        // for the copy below.
        if (Codec.heroCount > 1) {
            this.heroes = new Hero[Codec.heroCount];
        } else {
            this.heroes = new Hero[1];
        }

        // Array elements are object references, so every change this menu makes to a hero changes
        // the Codec hero itself.
        for (byte heroIdx = 0; heroIdx < this.heroes.length; ++heroIdx) {
            this.heroes[heroIdx] = Codec.heroes[heroIdx];
        }
    }

    public final void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Clears only the fields the given tab uses and sets its mode to 0. Fields that belong to
     * other tabs keep their values until those tabs are entered.
     */
    private void resetState(byte tab) {
        switch (tab) {
            case 0:
                this.arrowOffset = 0;
                this.mode = 0;
                this.heroIndex = 0;
                break;
            case 1:
                this.arrowOffset = 0;
                this.mode = 0;
                this.heroIndex = 0;
                this.color = 0xFFFFFF;
                this.itemOffset = 0;
                this.scrollOffset = 0;
                this.scrollBase = 0;
                this.itemCount = 0;
                this.slot = 0;
                this.actionType = 0;
                this.actionIndex = 0;
                this.tmpX = 0;
                this.tmpY = 0;
                break;
            case 2:
                this.arrowOffset = 0;
                this.mode = 0;
                this.heroIndex = 0;
                this.slot = 0;
                this.slotKind = 0;
                this.subIndex = 0;
                this.itemOffset = 0;
                this.scrollOffset = 0;
                this.scrollBase = 0;
                this.itemCount = 0;
                // color is set again by every list row before it is read, so resetting it to 0
                // here leaves nothing visible.
                this.color = 0;
                this.quantity = 1;
                this.quantityMax = 0;
                this.confirmIndex = 0;
                this.tmpX = 0;
                this.tmpY = 0;
                break;
            case 3:
                this.arrowOffset = 0;
                this.mode = 0;
                this.heroIndex = 0;
                this.skillRow = 0;
                this.skillCol = 0;
                this.skillCursor = 0;
                this.skillAction = 0;
                // The grid has to be loaded whenever the tab is entered, because heroIndex has
                // just gone back to 0.
                this.loadSkillGrid();
                break;
            case 4:
                this.mode = 0;
                this.scrollOffset = 0;
                this.scrollBase = 0;
                this.itemOffset = 0;
                this.itemCount = 0;
                break;
            case 5:
                this.mode = 0;
                this.quitIndex = 0;
                this.shakeOffset = 0;
                // Entering the tab brings the pending value back in line with the real sound
                // state.
                this.soundOn = Sound.enabled;
                break;
        }
    }

    /**
     * Used after a hero change on tab 1 and after any equip. Besides the list cursor it sets slot
     * back to 0 and clears the action menu choice.
     */
    private void clearCursor() {
        this.itemOffset = 0;
        this.scrollOffset = 0;
        this.scrollBase = 0;
        this.itemCount = 0;
        this.actionIndex = 0;
        this.actionType = 0;
        this.slot = 0;
    }

    /**
     * Moves the cursor and the scrollbar thumb to the first entry, prepares its description, then
     * refreshes itemCount and the thumb's size, so they reflect any removal just made.
     */
    private void loadDetail() {
        this.subIndex = 0;
        this.itemOffset = 0;
        this.scrollOffset = 0;
        this.scrollBase = 0;
        this.thumbOffset = 0;
        this.heroIndex = 0;
        switch (this.slot) {
            case 5:
                // The description is prepared for the entry at index 0, which is where itemOffset
                // has just been moved.
                TextRenderer.setWrappedText(ItemData.describe(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 66, 96, 112, 72, 4);
                break;
            default:
                TextRenderer.setMarqueeText(ItemNames.describeItem(Inventory.packedAt(this.slot, this.itemOffset) >>> 16), 0xFFFFFF, 20, 168, 168, 32);
                break;
        }
        this.itemCount = Inventory.itemsFor(this.slot).size();
        // The recount follows the description step, so a removal made just before the call shows
        // in itemCount. The thumb size reuses the listHeight from when the list opened: three
        // entries left gives 3 / 2 = 1 page and a 140-pixel thumb.
        this.thumbHeight = this.listHeight / (this.itemCount / 2 > 0 ? this.itemCount / 2 : 1);
    }

    private void resetAction() {
        this.subIndex = 0;
        this.heroIndex = 0;
    }

    /**
     * Only the count goes back to 1; quantityMax is overwritten the next time discard is chosen.
     */
    private void resetQuantity() {
        this.quantity = 1;
        this.loadDetail();
    }

    /**
     * Copies only hero skill indices 2 to 5 into the grid, row by row; indices 0 and 1 are not
     * part of this grid.
     */
    private void loadSkillGrid() {
        this.skillGrid[0][0] = this.heroes[this.heroIndex].skillIds[2];
        this.skillGrid[0][1] = this.heroes[this.heroIndex].skillIds[3];
        this.skillGrid[1][0] = this.heroes[this.heroIndex].skillIds[4];
        this.skillGrid[1][1] = this.heroes[this.heroIndex].skillIds[5];
        this.skillLevels[0][0] = this.heroes[this.heroIndex].skillLevels[2];
        this.skillLevels[0][1] = this.heroes[this.heroIndex].skillLevels[3];
        this.skillLevels[1][0] = this.heroes[this.heroIndex].skillLevels[4];
        this.skillLevels[1][1] = this.heroes[this.heroIndex].skillLevels[5];
    }

    /**
     * Draws the four skill images as a 2 by 2 grid at x 96, y 30. The second column is shifted by
     * the first image's width plus 15 and the second row by its height plus 6, so all four cells
     * are spaced by image 0's size.
     */
    private void drawSkills(Graphics g) {
        this.drawHero(g, this.heroIndex);
        g.drawImage(Assets.slotImages[this.heroIndex][0], 96, 30, 20);
        g.drawImage(Assets.slotImages[this.heroIndex][1], 96 + Assets.slotImages[this.heroIndex][0].getWidth() + 15, 30, 20);
        g.drawImage(Assets.slotImages[this.heroIndex][2], 96, 30 + Assets.slotImages[this.heroIndex][0].getHeight() + 6, 20);
        g.drawImage(Assets.slotImages[this.heroIndex][3], 96 + Assets.slotImages[this.heroIndex][0].getWidth() + 15, 30 + Assets.slotImages[this.heroIndex][0].getHeight() + 6, 20);
        Widgets.drawFrameAlt(g, 29, 106, 150, 50);
        Widgets.drawFrameAlt(g, 29, 159, 150, 26);
        switch (this.mode) {
            case 0:
                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
            case 1:
                this.drawHeroHeader(g, 29, 30, this.arrowOffset);
                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
            case 2: {
                g.setColor(0xFFFFFF);
                g.setFont(Fonts.font);
                // The name is vertically centred in the 25-pixel band below y 106: with a 12-pixel
                // font it starts at y 112.
                g.drawString(SkillTable.skillName(this.skillGrid[this.skillRow][this.skillCol]), 35, 106 + (25 - Fonts.fontHeight) / 2, 20);
                // A level of 0 shows the required level, in red when the hero has not reached it.
                // Any other level shows the current level against the cap of 10.
                switch (this.skillLevels[this.skillRow][this.skillCol]) {
                    case 0:
                        if (SkillTable.requiredLevel(this.skillGrid[this.skillRow][this.skillCol]) > this.heroes[this.heroIndex].level) {
                            g.setColor(0xFF0000);
                        }
                        // Anchor 68 is BASELINE | LEFT. The number is placed four font heights
                        // plus 6 to the right of x 35: with a 12-pixel font it starts at x 89.
                        g.drawString("\u9700\u8981\u7b49\u7ea7", 35, 156 - (25 - Fonts.fontHeight) / 2, 68);
                        Widgets.drawNumber(g, Assets.digits, SkillTable.requiredLevel(this.skillGrid[this.skillRow][this.skillCol]), 35 + (Fonts.fontHeight << 2) + 6, 156 - (25 - Fonts.fontHeight) / 2);
                        break;
                    default:
                        g.drawString("\u5f53\u524d\u7b49\u7ea7", 35, 156 - (25 - Fonts.fontHeight) / 2, 68);
                        Widgets.drawValuePair(g, Assets.digits, this.skillLevels[this.skillRow][this.skillCol], 10, 35 + (Fonts.fontHeight << 2) + 6, 156 - (25 - Fonts.fontHeight) / 2);
                        break;
                }
                g.setColor(0xFFFFFF);
                Widgets.drawScrollingText(g, SkillTable.skillDesc(this.skillGrid[this.skillRow][this.skillCol]), 0xFFFFFF, 29, 159, 150, 26);
                g.setColor(65280);
                // the selection frame pulses every few frames
                int grow = Ticker.frame % 8 > 3 ? 4 : 0;
                // grow widens the frame by 4 pixels on every side. With 24 by 24 images, cell 0
                // gets a rectangle at 92, 26 of size 31 by 31 during the frames where grow is 4.
                switch (this.skillCursor) {
                    case 0:
                        g.drawRect(96 - grow, 30 - grow, Assets.slotImages[this.heroIndex][0].getWidth() - 1 + grow * 2,
                                Assets.slotImages[this.heroIndex][0].getHeight() - 1 + grow * 2);
                        break;
                    case 1:
                        g.drawRect(96 + Assets.slotImages[this.heroIndex][0].getWidth() + 15 - grow, 30 - grow,
                                Assets.slotImages[this.heroIndex][0].getWidth() - 1 + grow * 2, Assets.slotImages[this.heroIndex][0].getHeight() - 1 + grow * 2);
                        break;
                    case 2:
                        g.drawRect(96 - grow, 30 + Assets.slotImages[this.heroIndex][0].getHeight() + 6 - grow,
                                Assets.slotImages[this.heroIndex][0].getWidth() - 1 + grow * 2, Assets.slotImages[this.heroIndex][0].getHeight() - 1 + grow * 2);
                        break;
                    case 3:
                        g.drawRect(96 + Assets.slotImages[this.heroIndex][0].getWidth() + 15 - grow,
                                30 + Assets.slotImages[this.heroIndex][0].getHeight() + 6 - grow, Assets.slotImages[this.heroIndex][0].getWidth() - 1 + grow * 2,
                                Assets.slotImages[this.heroIndex][0].getHeight() - 1 + grow * 2);
                        break;
                }
                // A small box at the bottom shows the selected hero's unspent skill points.
                Widgets.drawFrameAlt(g, 74, 185, 60, 16);
                g.drawImage(Assets.icons[8], 82, 201 - (16 - Assets.icons[8].getHeight()) / 2, 36);
                Widgets.drawNumber(g, Assets.digits, this.heroes[this.heroIndex].skillPoints, 90 + Assets.icons[8].getWidth(),
                        201 - (16 - Assets.icons[8].getHeight()) / 2);
                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
            }
            case 3:
                Widgets.drawFrame(g, 49, 61, 110, 82);
                Widgets.drawFrameAlt(g, 71, 68, 66, 26);
                Widgets.drawFrameAlt(g, 71, 109, 66, 26);
                switch (this.skillAction) {
                    case 0:
                        Widgets.drawText(g, "\u52a0\u70b9", 0xFF0000, 71, 68, 66, 26);
                        Widgets.drawText(g, "\u53d6\u6d88", 0xFFFFFF, 71, 109, 66, 26);
                        break;
                    case 1:
                        Widgets.drawText(g, "\u52a0\u70b9", 0xFFFFFF, 71, 68, 66, 26);
                        Widgets.drawText(g, "\u53d6\u6d88", 0xFF0000, 71, 109, 66, 26);
                        break;
                }
                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
        }
    }

    /**
     * Two task rows at y 30 and y 62 (row << 5 adds 32 per row) and a detail box from y 94. Mode 1
     * adds the highlight, the scrollbar and the wrapped task text set up in onKeyPressed.
     */
    private void drawTasks(Graphics g) {
        for (int i = 0; i < 2; i++) {
            Widgets.drawFrameAlt(g, 29, 30 + (i << 5), 150, 26);
        }
        Widgets.drawFrameAlt(g, 29, 94, 150, 90);
        switch (this.mode) {
            case 0:
                this.drawTaskBrief(g, 29, 30, 150, 26, 6, false);
                Widgets.drawLeftButton(g, 19, 201, 189, 201);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
            case 1:
                this.drawTaskBrief(g, 29, 30, 150, 26, 6, true);
                TextRenderer.drawWrappedText(g);
                Widgets.drawRightButton(g, 19, 201, 189, 201);
                break;
        }
    }

    /**
     * Always draws the two-row list with the chosen row in red. In mode 2 a larger box opens over
     * it, either the sound toggle or the quit confirmation, depending on quitIndex.
     */
    private void drawQuit(Graphics g) {
        Widgets.drawFrameAlt(g, 44, 50, 120, 40);
        Widgets.drawFrameAlt(g, 44, 110, 120, 40);
        Widgets.drawRightButton(g, 19, 201, 189, 201);
        switch (this.quitIndex) {
            case 0:
                Widgets.drawText(g, this.quitLabels[0], 0xFF0000, 44, 50, 120, 40);
                Widgets.drawText(g, this.quitLabels[1], 0xFFFFFF, 44, 110, 120, 40);
                break;
            case 1:
                Widgets.drawText(g, this.quitLabels[0], 0xFFFFFF, 44, 50, 120, 40);
                Widgets.drawText(g, this.quitLabels[1], 0xFF0000, 44, 110, 120, 40);
                break;
        }

        switch (this.mode) {
            case 2:
                switch (this.quitIndex) {
                    case 0:
                        Widgets.drawFrame(g, 44, 42, 120, 120);
                        Widgets.drawText(g, this.quitLabels[0], 0xFF0000, 44, 42, 120, 40);
                        // Frames 5 to 9 of every ten shift the arrows outward by 10 pixels; frames
                        // 0 to 4 leave them in place.
                        if (Ticker.frame % 10 > 4) {
                            this.shakeOffset = 10;
                        } else {
                            this.shakeOffset = 0;
                        }
                        g.drawImage(Assets.buttonImage, 84 - this.shakeOffset, 95, 24);
                        // The button's right edge sits at 84 - shake and the mirrored copy's left
                        // edge at 124 + shake, bracketing the label centred at 104.
                        g.drawRegion(Assets.buttonImage, 0, 0, Assets.buttonImage.getWidth(), Assets.buttonImage.getHeight(), Sprite.TRANS_MIRROR, 124 + this.shakeOffset, 95, 0);
                        // The label shows quitLabels[2] while the pending setting is on and
                        // quitLabels[3] while it is off.
                        if (this.soundOn) {
                            // Anchor 17 is TOP | HCENTER, so the label is centred at x 104, the
                            // middle of the box from x 44 to x 164.
                            g.drawString(this.quitLabels[2], 104, 92, 17);
                        } else {
                            g.drawString(this.quitLabels[3], 104, 92, 17);
                        }
                        Widgets.drawLeftButton(g, 46, 160, 162, 160);
                        Widgets.drawRightButton(g, 46, 160, 162, 160);
                        break;
                    case 1:
                        Widgets.drawFrame(g, 44, 42, 120, 120);
                        Widgets.drawText(g, this.quitLabels[4], 0xFF0000, 44, 42, 120, 40);
                        g.drawString(this.quitLabels[5], 104, 92, 17);
                        Widgets.drawLeftButton(g, 46, 160, 162, 160);
                        Widgets.drawRightButton(g, 46, 160, 162, 160);
                        break;
                }
                break;
        }
    }

    /**
     * Anchor 0 places the portrait's top-left corner at 29, 30.
     */
    private void drawHero(Graphics g, byte heroIdx) {
        g.drawImage(Assets.heroPortraits[heroIdx], 29, 30, 0);
    }

    /**
     * Draws the left arrow with its right edge at x - offset and the mirrored arrow with its left
     * edge at x + 52 + offset, both centred on y + 30. With x 29, y 30 and offset 2, the edges
     * fall at 27 and 83 and the centre line at 60.
     */
    private void drawHeroHeader(Graphics g, int x, int y, int offset) {
        g.drawImage(Assets.buttonImage, x - offset, y + 30, 10);
        g.drawRegion(Assets.buttonImage, 0, 0, Assets.buttonImage.getWidth(), Assets.buttonImage.getHeight(), Sprite.TRANS_MIRROR, x + 52 + offset, y + 30, 6);
    }

    /**
     * Draws all five equipment rows at x 84, 29 pixels apart from y 30, each with its slot icon
     * and either the worn item's name or a fixed placeholder for an empty slot.
     */
    private void drawSlotList(Graphics g, int highlightMode, int x, int y, int width, int height, int gap) {
        for (byte idx = 0; idx < 5; idx++) {
            switch (highlightMode) {
                case 0:
                    this.color = 0xFFFFFF;
                    break;
                case 1:
                    if (this.slot == idx) {
                        this.color = 0xFF0000;
                        break;
                    }
                    this.color = 0xFFFFFF;
                    break;
            }

            byte equipId;
            if ((equipId = this.heroes[this.heroIndex].equipIds[idx]) > -1) {
                Widgets.drawLabeledIcon(g, Assets.tabIcons[idx], ItemNames.name(equipId), this.color, 84, 30 + idx * 29, 95, 26);
            } else {
                Widgets.drawLabeledIcon(g, Assets.tabIcons[idx], "\u65e0", this.color, 84, 30 + idx * 29, 95, 26);
            }
        }
    }

    /**
     * Shows the two stat bonuses of the item worn in the current slot. statBonus picks the same
     * stat pair per slot as the preview in paint, and nothing is drawn inside the frame for an
     * empty slot.
     */
    private void drawEquipSlot(Graphics g, int x, int y, int width, int height) {
        Widgets.drawFrameAlt(g, 29, 131, 52, 41);
        byte equipId = this.heroes[this.heroIndex].equipIds[this.slot];
        switch (this.slot) {
            case 0:
                if (equipId > -1) {
                    Widgets.drawDualIcon(g, Assets.icons[4], this.statBonus(this.heroIndex, this.slot, equipId, 1), Assets.icons[5], this.statBonus(this.heroIndex, this.slot, equipId, 2), 29, 131, 41);
                }
                break;
            case 1:
                if (equipId > -1) {
                    Widgets.drawDualIcon(g, Assets.icons[4], this.statBonus(this.heroIndex, this.slot, equipId, 1), Assets.icons[1], this.statBonus(this.heroIndex, this.slot, equipId, 2), 29, 131, 41);
                }
                break;
            case 2:
                if (equipId > -1) {
                    Widgets.drawDualIcon(g, Assets.icons[6], this.statBonus(this.heroIndex, this.slot, equipId, 1), Assets.icons[1], this.statBonus(this.heroIndex, this.slot, equipId, 2), 29, 131, 41);
                }
                break;
            case 3:
                if (equipId > -1) {
                    Widgets.drawDualIcon(g, Assets.icons[6], this.statBonus(this.heroIndex, this.slot, equipId, 1), Assets.icons[2], this.statBonus(this.heroIndex, this.slot, equipId, 2), 29, 131, 41);
                }
                break;
            case 4:
                if (equipId > -1) {
                    Widgets.drawDualIcon(g, Assets.icons[2], this.statBonus(this.heroIndex, this.slot, equipId, 1), Assets.icons[7], this.statBonus(this.heroIndex, this.slot, equipId, 2), 29, 131, 41);
                }
                break;
        }
    }

    /**
     * Draws the two list-row frames at x 58, y 30 and y 62, 32 pixels apart.
     */
    private static void drawSlotFrames(Graphics g, int x, int y, int width, int height, int gap) {
        for (int row = 0; row < 2; row++) {
            Widgets.drawFrameAlt(g, 58, 30 + row * 32, 120, 26);
        }
    }

    private static void drawBoxFrame(Graphics g, int x, int y, int width, int height) {
        Widgets.drawFrameAlt(g, 58, 90, 120, 80);
    }

    /**
     * Draws the category icon, two list rows with counts, the scrollbar and, when the list has
     * entries, a detail box for the highlighted entry. Consumables take their names from ItemData
     * and equipment from ItemNames.
     */
    private void drawItemInfo(Graphics g) {
        g.drawImage(Assets.tabIcons[this.slot], 29, 30, 20);
        drawSlotFrames(g, 58, 30, 120, 26, 6);
        for (int i = 0; i < 2; i++) {
            if (i + this.scrollBase < this.itemCount) {
                if (i + this.scrollBase == this.itemOffset) {
                    this.color = 0xFF0000;
                } else {
                    this.color = 0xFFFFFF;
                }
                switch (this.slot) {
                    case 5:
                        Widgets.drawNamedValue(g, ItemData.nameOf(Inventory.slotAt(this.slot, i + this.scrollBase).getId()), this.color, Assets.digits,
                                Inventory.slotAt(this.slot, i + this.scrollBase).getCount(), 58, 30 + i * 32, 120, 26);
                        break;
                    default:
                        Widgets.drawNamedValue(g, ItemNames.name(Inventory.slotAt(this.slot, i + this.scrollBase).getId()), this.color, Assets.digits,
                                Inventory.slotAt(this.slot, i + this.scrollBase).getCount(), 58, 30 + i * 32, 120, 26);
                        break;
                }
            }
        }
        g.setColor(16763904);
        g.drawLine(182, 30, 182, 170);
        g.setColor(13408563);
        g.fillRect(180, 30 + this.thumbOffset, 5, this.thumbHeight + 1);
        // The detail box is skipped for an empty list, so it never asks Inventory for an entry
        // that does not exist.
        if (this.itemCount > 0) {
            byte kind = this.slot;
            byte itemId = Inventory.slotAt(this.slot, this.itemOffset).getId();
            Widgets.drawFrameAlt(g, 58, 90, 120, 80);
            g.setColor(0xFFFFFF);
            g.setFont(Fonts.font);
            switch (kind) {
                case 0:
                    if (ItemNames.ownerOf(itemId) > -1) {
                        g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                    }
                    // The detail box shows the item's own bonuses through statBonusFor, with no
                    // hero involved, unlike the hero preview in tab 1 mode 3.
                    this.tmpX = statBonusFor(kind, itemId, 1);
                    Widgets.drawIcon(g, Assets.icons[4], this.tmpX, 58 + 8, 90 + 26 + (80 - 12) / 3);
                    this.tmpX = statBonusFor(kind, itemId, 2);
                    Widgets.drawIcon(g, Assets.icons[5], this.tmpX, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                    // after a short delay the description marquee takes over the bottom bar
                    if (++this.marqueeTimer >= 15) {
                        // The timer is a byte, so it cannot count past 127. Wrapping from 101 back
                        // to 15 keeps it above the threshold, and the marquee keeps showing
                        // instead of the delay starting over.
                        if (this.marqueeTimer > 100) {
                            this.marqueeTimer = 15;
                        }
                        // The bar is cleared in black inside the clip before the marquee is drawn,
                        // and the return skips the end of this method.
                        g.setColor(0);
                        g.setClip(20, 168, 168, 32);
                        g.fillRect(20, 168, 168, 32);
                        TextRenderer.drawMarquee(g);
                        return;
                    }
                    break;
                case 1:
                    if (ItemNames.ownerOf(itemId) > -1) {
                        g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                    }
                    this.tmpX = statBonusFor(kind, itemId, 1);
                    Widgets.drawIcon(g, Assets.icons[4], this.tmpX, 58 + 8, 90 + 26 + (80 - 12) / 3);
                    this.tmpX = statBonusFor(kind, itemId, 2);
                    Widgets.drawIcon(g, Assets.icons[1], this.tmpX, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                    if (++this.marqueeTimer > 15) {
                        if (this.marqueeTimer > 100) {
                            this.marqueeTimer = 15;
                        }
                        g.setColor(0);
                        g.setClip(20, 168, 168, 32);
                        g.fillRect(20, 168, 168, 32);
                        TextRenderer.drawMarquee(g);
                        return;
                    }
                    break;
                case 2:
                    if (ItemNames.ownerOf(itemId) > -1) {
                        g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                    }
                    this.tmpX = statBonusFor(kind, itemId, 1);
                    Widgets.drawIcon(g, Assets.icons[6], this.tmpX, 58 + 8, 90 + 26 + (80 - 12) / 3);
                    this.tmpX = statBonusFor(kind, itemId, 2);
                    Widgets.drawIcon(g, Assets.icons[1], this.tmpX, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                    if (++this.marqueeTimer > 15) {
                        if (this.marqueeTimer > 100) {
                            this.marqueeTimer = 15;
                        }
                        g.setColor(0);
                        g.setClip(20, 168, 168, 32);
                        g.fillRect(20, 168, 168, 32);
                        TextRenderer.drawMarquee(g);
                        return;
                    }
                    break;
                case 3:
                    if (ItemNames.ownerOf(itemId) > -1) {
                        g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                    }
                    this.tmpX = statBonusFor(kind, itemId, 1);
                    Widgets.drawIcon(g, Assets.icons[6], this.tmpX, 58 + 8, 90 + 26 + (80 - 12) / 3);
                    this.tmpX = statBonusFor(kind, itemId, 2);
                    Widgets.drawIcon(g, Assets.icons[2], this.tmpX, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                    if (++this.marqueeTimer > 15) {
                        if (this.marqueeTimer > 100) {
                            this.marqueeTimer = 15;
                        }
                        g.setColor(0);
                        g.setClip(20, 168, 168, 32);
                        g.fillRect(20, 168, 168, 32);
                        TextRenderer.drawMarquee(g);
                        return;
                    }
                    break;
                case 4:
                    if (ItemNames.ownerOf(itemId) > -1) {
                        g.drawString(ItemNames.heroName(ItemNames.ownerOf(itemId)), 58 + 8, 90 + 6, 20);
                    }
                    this.tmpX = statBonusFor(kind, itemId, 1);
                    Widgets.drawIcon(g, Assets.icons[2], this.tmpX, 58 + 8, 90 + 26 + (80 - 12) / 3);
                    this.tmpX = statBonusFor(kind, itemId, 2);
                    Widgets.drawIcon(g, Assets.icons[7], this.tmpX, 58 + 8, 90 + 26 + ((80 - 12) / 3 << 1));
                    if (++this.marqueeTimer > 15) {
                        if (this.marqueeTimer > 100) {
                            this.marqueeTimer = 15;
                        }
                        g.setColor(0);
                        g.setClip(20, 168, 168, 32);
                        g.fillRect(20, 168, 168, 32);
                        TextRenderer.drawMarquee(g);
                        return;
                    }
                    break;
                case 5:
                    // Consumables show the wrapped description prepared in onKeyPressed or
                    // loadDetail instead of stat icons.
                    TextRenderer.drawWrappedText(g);
                    break;
            }
        }
    }

    /**
     * Two rows, confirm and return; confirmIndex 0 puts the first one in red.
     */
    private void drawConfirmBox(Graphics g, int x, int y, int width, int height) {
        Widgets.drawFrame(g, 61, 57, 86, 90);
        Widgets.drawFrameAlt(g, 81, 66, 46, 26);
        Widgets.drawFrameAlt(g, 81, 112, 46, 26);
        switch (this.confirmIndex) {
            case 0:
                Widgets.drawText(g, " \u786e\u5b9a ", 0xFF0000, 81, 66, 46, 26);
                Widgets.drawText(g, " \u8fd4\u56de ", 0xFFFFFF, 81, 112, 46, 26);
                break;
            case 1:
                Widgets.drawText(g, " \u786e\u5b9a ", 0xFFFFFF, 81, 66, 46, 26);
                Widgets.drawText(g, " \u8fd4\u56de ", 0xFF0000, 81, 112, 46, 26);
                break;
        }
    }

    /**
     * Kinds 0 to 4 preview the worn-item change exactly as paint does for tab 1, but placed by the
     * arguments. Kind 5 previews the highlighted consumable's effect on the chosen hero: the level
     * change if it grants levels, otherwise hp and mp after the same flat and percentage formula
     * used when it is applied.
     */
    private void drawStatBox(Graphics g, byte kind, byte itemId, int x, int y, int width, int height) {
        Widgets.drawFrameAlt(g, x, y, width, height);
        switch (kind) {
            case 0: {
                this.tmpX = this.heroes[this.heroIndex].atk;
                this.heroes[this.heroIndex].tempEquip[0] = itemId;
                boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcAtk(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[4], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                this.tmpX = this.heroes[this.heroIndex].spd;
                bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcSpd(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[5], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                this.heroes[this.heroIndex].tempEquip[0] = this.heroes[this.heroIndex].equipIds[0];
                break;
            }
            case 1: {
                this.tmpX = this.heroes[this.heroIndex].atk;
                this.heroes[this.heroIndex].tempEquip[1] = itemId;
                boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcAtk(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[4], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                this.tmpX = this.heroes[this.heroIndex].hp;
                bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcMaxHp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[1], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                this.heroes[this.heroIndex].tempEquip[1] = this.heroes[this.heroIndex].equipIds[1];
                break;
            }
            case 2: {
                this.tmpX = this.heroes[this.heroIndex].def;
                this.heroes[this.heroIndex].tempEquip[2] = itemId;
                boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcDef(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[6], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                this.tmpX = this.heroes[this.heroIndex].hp;
                bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcMaxHp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[1], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                this.heroes[this.heroIndex].tempEquip[2] = this.heroes[this.heroIndex].equipIds[2];
                break;
            }
            case 3: {
                this.tmpX = this.heroes[this.heroIndex].def;
                this.heroes[this.heroIndex].tempEquip[3] = itemId;
                boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcDef(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[6], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                this.tmpX = this.heroes[this.heroIndex].mp;
                bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcMaxMp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[2], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                this.heroes[this.heroIndex].tempEquip[3] = this.heroes[this.heroIndex].equipIds[3];
                break;
            }
            case 4: {
                this.tmpX = this.heroes[this.heroIndex].mp;
                this.heroes[this.heroIndex].tempEquip[4] = itemId;
                boolean bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcMaxMp(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[2], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                this.tmpX = this.heroes[this.heroIndex].luck;
                bonus = Hero.hasEquipBonus(this.heroes[this.heroIndex].tempEquip);
                this.tmpY = Hero.calcLuck(this.heroes[this.heroIndex].kind, this.heroes[this.heroIndex].level, this.heroes[this.heroIndex].tempEquip, bonus);
                Widgets.drawIconValue(g, Assets.icons[7], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                this.heroes[this.heroIndex].tempEquip[4] = this.heroes[this.heroIndex].equipIds[4];
                break;
            }
            case 5: {
                byte consumableId = Inventory.slotAt(kind, this.itemOffset).getId();
                switch (ItemData.useKind(consumableId)) {
                    case 0:
                        // Kind 0 items have no effect when used, so only the empty frame is drawn.
                        return;
                    case 1:
                    case 2:
                    case 5:
                    case 6: {
                        byte levels;
                        // An item that grants levels shows only the level going from the current
                        // value to current + levels; no hp or mp preview follows.
                        if ((levels = ItemData.levelsGained(consumableId)) > 0) {
                            this.tmpX = this.heroes[this.heroIndex].level;
                            this.tmpY = this.tmpX + levels;
                            Widgets.drawIconValue(g, Assets.icons[0], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                            return;
                        }
                        this.tmpX = this.heroes[this.heroIndex].hp;
                        int maxHp = this.heroes[this.heroIndex].maxHp;
                        // Example: hp 90, maxHp 100, flat 50 and no percentage gives 140, which is
                        // shown as 100. A sum of 9999 or more is shown as 9999.
                        this.tmpY = this.tmpX + ItemData.flatHp(consumableId) + maxHp * ItemData.pctHp(consumableId) / 100;
                        if (this.tmpY > maxHp) {
                            if (this.tmpY < 9999) {
                                this.tmpY = maxHp;
                            } else {
                                this.tmpY = 9999;
                            }
                        }
                        Widgets.drawIconValue(g, Assets.icons[1], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + (height - 12) / 3);
                        this.tmpX = this.heroes[this.heroIndex].mp;
                        int maxMp = this.heroes[this.heroIndex].maxMp;
                        this.tmpY = this.tmpX + ItemData.flatMp(consumableId) + maxMp * ItemData.pctMp(consumableId) / 100;
                        if (this.tmpY > maxMp) {
                            if (this.tmpY < 9999) {
                                this.tmpY = maxMp;
                            } else {
                                this.tmpY = 9999;
                            }
                        }
                        Widgets.drawIconValue(g, Assets.icons[2], Assets.digits, this.tmpX, this.tmpY, x + 8, y + 26 + ((height - 12) / 3 << 1));
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Draws two task rows starting at entry scrollBase. A negative task id draws a fixed
     * placeholder. When selected is true the cursor row turns red and the scrollbar is drawn one
     * pixel further right than in the item lists, at x 183.
     */
    private void drawTaskBrief(Graphics g, int x, int y, int rowWidth, int rowHeight, int gap, boolean selected) {
        g.setFont(Fonts.font);
        for (int row = 0; row < 2; row++) {
            if (selected && row + this.scrollBase == this.itemOffset) {
                this.color = 0xFF0000;
            } else {
                this.color = 0xFFFFFF;
            }

            byte taskId;
            if ((taskId = Inventory.taskId(row + this.scrollBase)) < 0) {
                Widgets.drawText(g, "\u65e0\u4efb\u52a1", this.color, 29, 30 + (row << 5), 150, 26);
            } else {
                Widgets.drawText(g, TaskText.taskTitle(taskId), this.color, 29, 30 + (row << 5), 150, 26);
            }
        }

        if (selected) {
            g.setColor(16763904);
            g.drawLine(183, 30, 183, 170);
            g.setColor(13408563);
            g.fillRect(181, 30 + this.thumbOffset, 5, this.thumbHeight + 1);
        }
    }

    /**
     * Returns one stat bonus of an item for a hero. type picks the slot's stat pair (0 attack and
     * speed, 1 attack and hp, 2 defence and hp, 3 defence and mp, 4 mp and luck) and layer picks
     * the first (1) or second (2) stat. The bonusX value is always added, and the equipX value too
     * when the hero's equipped flag is set. Any other type or layer gives 0.
     */
    private int statBonus(int hero, int type, int item, int layer) {
        int result = 0;
        switch (type) {
            case 0:
                switch (layer) {
                    case 1:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipAtk(item);
                        }
                        result += ItemNames.bonusAtk(item);
                        break;
                    case 2:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipSpd(item);
                        }
                        result += ItemNames.bonusSpd(item);
                        break;
                }
                break;
            case 1:
                switch (layer) {
                    case 1:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipAtk(item);
                        }
                        result += ItemNames.bonusAtk(item);
                        break;
                    case 2:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipHp(item);
                        }
                        result += ItemNames.bonusHp(item);
                        break;
                }
                break;
            case 2:
                switch (layer) {
                    case 1:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipDef(item);
                        }
                        result += ItemNames.bonusDef(item);
                        break;
                    case 2:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipHp(item);
                        }
                        result += ItemNames.bonusHp(item);
                        break;
                }
                break;
            case 3:
                switch (layer) {
                    case 1:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipDef(item);
                        }
                        result += ItemNames.bonusDef(item);
                        break;
                    case 2:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipMp(item);
                        }
                        result += ItemNames.bonusMp(item);
                        break;
                }
                break;
            case 4:
                switch (layer) {
                    case 1:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipMp(item);
                        }
                        result += ItemNames.bonusMp(item);
                        break;
                    case 2:
                        if (this.heroes[hero].equipped) {
                            result += ItemNames.equipLuck(item);
                        }
                        result += ItemNames.bonusLuck(item);
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Same slot-to-stat table as statBonus, but it returns only the item's bonusX value and needs
     * no hero. Any other kind or layer gives 0.
     */
    private static int statBonusFor(int kind, int itemId, int layer) {
        int result = 0;
        switch (kind) {
            case 0:
                switch (layer) {
                    case 1:
                        result = ItemNames.bonusAtk(itemId);
                        break;
                    case 2:
                        result = ItemNames.bonusSpd(itemId);
                        break;
                }
                break;
            case 1:
                switch (layer) {
                    case 1:
                        result = ItemNames.bonusAtk(itemId);
                        break;
                    case 2:
                        result = ItemNames.bonusHp(itemId);
                        break;
                }
                break;
            case 2:
                switch (layer) {
                    case 1:
                        result = ItemNames.bonusDef(itemId);
                        break;
                    case 2:
                        result = ItemNames.bonusHp(itemId);
                        break;
                }
                break;
            case 3:
                switch (layer) {
                    case 1:
                        result = ItemNames.bonusDef(itemId);
                        break;
                    case 2:
                        result = ItemNames.bonusMp(itemId);
                        break;
                }
                break;
            case 4:
                switch (layer) {
                    case 1:
                        result = ItemNames.bonusMp(itemId);
                        break;
                    case 2:
                        result = ItemNames.bonusLuck(itemId);
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Puts the inventory entry at index into slot kind for the selected hero. Two checks come
     * first: an item reserved for another hero (ownerOf 0 or more and not heroIndex) and a level
     * requirement above the hero's level. Either one shows a message and returns without changing
     * mode, so the list stays open.
     */
    private void equipItem(byte kind, int index) {
        ItemData item = Inventory.slotAt(kind, index);
        if (this.heroes[this.heroIndex].equipIds[kind] < 0) {
            if (ItemNames.ownerOf(item.getId()) > -1 && ItemNames.ownerOf(item.getId()) != this.heroIndex) {
                GameData.instance.showMessage(" \u4e13\u7528\u4eba\u7269\u9650\u5236 ");
                GameData.instance.setDialogOpen(true);
                return;
            }
            if (ItemNames.levelReq(item.getId()) > this.heroes[this.heroIndex].level) {
                GameData.instance.showMessage(" \u7b49\u7ea7\u9650\u5236 ");
                GameData.instance.setDialogOpen(true);
                return;
            }
            // Empty slot: the item goes on and one unit leaves the inventory; nothing comes back.
            this.heroes[this.heroIndex].equipIds[kind] = item.getId();
            Inventory.remove(kind, this.itemOffset, 1);
            this.heroes[this.heroIndex].applyLevel(this.heroes[this.heroIndex].level);
            GameData.instance.showMessage(" \u88c5\u5907\u6210\u529f ");
            GameData.instance.setDialogOpen(true);
        } else {
            if (ItemNames.ownerOf(item.getId()) > -1 && ItemNames.ownerOf(item.getId()) != this.heroIndex) {
                GameData.instance.showMessage(" \u4e13\u7528\u4eba\u7269\u9650\u5236 ");
                GameData.instance.setDialogOpen(true);
                return;
            }
            if (ItemNames.levelReq(item.getId()) > this.heroes[this.heroIndex].level) {
                GameData.instance.showMessage(" \u7b49\u7ea7\u9650\u5236 ");
                GameData.instance.setDialogOpen(true);
                return;
            }
            // Occupied slot: a swap. The chosen entry is removed by index before the old item is
            // added back, so the index still refers to the chosen entry when it is used.
            byte previous = this.heroes[this.heroIndex].equipIds[kind];
            this.heroes[this.heroIndex].equipIds[kind] = item.getId();
            Inventory.remove(kind, index, 1);
            Inventory.add(kind, previous, 1);
            this.heroes[this.heroIndex].applyLevel(this.heroes[this.heroIndex].level);
            GameData.instance.showMessage(" \u88c5\u5907\u6210\u529f ");
            GameData.instance.setDialogOpen(true);
        }
        // After a successful equip the list closes. On tab 1 this is the slot list, on tab 2 the
        // category list, and in both cases clearCursor puts slot back to 0.
        this.mode = 1;
        this.clearCursor();
    }
}
