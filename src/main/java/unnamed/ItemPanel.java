/*
 * Shows the inventory entries of category 5 as a scrollable five-row list in a 152-pixel square
 * frame, with a scrolling description under the list and an error banner on top. open() resets the
 * cursor and reads the entry count, so it must run before onKey and draw. onKey moves the cursor
 * or the visible window, or records primaryAction and selectedSlot when a usable item is chosen.
 * draw renders each frame and advances the description scroll. The packed entry for the selection
 * is cached in currentEntry and refreshed whenever the selection moves.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemPanel {

    public boolean active;
    /**
     * Set when a chosen item is rejected; the next key press only clears it.
     */
    private boolean errorShown = false;
    private int panelY;
    private int panelX;
    private int textOffsetY;
    private byte mode;
    private int descriptionX;
    private int cursorRow;
    /**
     * Index of the item in the top visible row, so the selected index is cursorRow + firstVisible.
     */
    private int firstVisible;
    private int visibleRows;
    private int itemCount;
    // high 16 bits: item id, low 16 bits: count
    private int currentEntry;
    private int descriptionWidth;
    /**
     * primaryAction and selectedSlot stay -1 until a usable item is chosen, and are reset on open
     * and on every rejected choice.
     */
    public byte primaryAction;
    public int selectedSlot;
    private String messages[];

    public ItemPanel() {
        // Centers the 152-pixel frame; for example, a width of 176 gives panelX 12.
        panelX = (KeyCodes.screenWidth - 152) / 2;
        panelY = (KeyCodes.screenHeight - 152) / 2;
        // Centers text in a 20-pixel row; for example, charSize 12 gives 4.
        textOffsetY = (20 - Fonts.charSize) / 2;
        mode = 0;
        descriptionX = 152;
        itemCount = 0;
        cursorRow = 0;
        firstVisible = 0;
        visibleRows = 5;
        primaryAction = -1;
        selectedSlot = -1;
        messages = (new String[]{"\u65E0\u53EF\u7528\u7269\u54C1", "\u7269\u54C1\u4E0D\u80FD\u4F7F\u7528"});
    }

    public final void open() {
        cursorRow = 0;
        firstVisible = 0;
        // The count is read only here, so a change in the list after open is not seen until open
        // runs again.
        itemCount = Inventory.itemsFor((byte)5).size();
        if(itemCount > 0) {
            currentEntry = Inventory.packedAt((byte)5, 0);
            String description = ItemData.describe(currentEntry >>> 16);
            // The width tells draw when the description has scrolled fully out of view.
            descriptionWidth = Fonts.font.stringWidth(description);
        } else {
            descriptionWidth = 0;
        }
        primaryAction = -1;
        selectedSlot = -1;
        active = true;
    }

    public final void onKey(int key) {
        if(errorShown) {
            errorShown = false;
            return;
        }
        if(key == KeyCodes.BACK) {
            active = false;
            return;
        }
        // At the top row UP scrolls the window instead, and at the first item nothing changes.
        if(KeyCodes.UP == key || Canvas.KEY_NUM2 == key) {
            if(cursorRow > 0) {
                cursorRow--;
            } else if(firstVisible > 0) {
                firstVisible--;
            }
            if(itemCount > 0) {
                currentEntry = Inventory.packedAt((byte)5, cursorRow + firstVisible);
                descriptionWidth = Fonts.font.stringWidth(ItemData.describe(currentEntry >>> 16));
                return;
            }
        } else
        if(KeyCodes.DOWN == key || Canvas.KEY_NUM8 == key) {
            // DOWN moves the cursor to the last visible row or the last item, then scrolls the
            // window while items remain below; with 8 items the cursor goes 0 to 4, then
            // firstVisible goes 0 to 3, reaching index 7.
            if(cursorRow < visibleRows - 1) {
                if(cursorRow < itemCount - 1) {
                    cursorRow++;
                }
            } else
            if(firstVisible + cursorRow < itemCount - 1) {
                firstVisible++;
            }
            if(itemCount > 0) {
                currentEntry = Inventory.packedAt((byte)5, cursorRow + firstVisible);
                descriptionWidth = Fonts.font.stringWidth(ItemData.describe(currentEntry >>> 16));
                return;
            }
        } else
        // left and right keys are ignored
        if(KeyCodes.LEFT != key && KeyCodes.RIGHT != key && (KeyCodes.FIRE == key || Canvas.KEY_NUM5 == key || KeyCodes.SELECT == key)) {
            if(itemCount < 1) {
                return;
            }
            ItemData data = Inventory.slotAt((byte)5, cursorRow + firstVisible);
            // A use kind of 0 rejects the choice, shows the banner and clears the result fields.
            switch(ItemData.useKind(currentEntry >>> 16)) {
                case 0:
                    errorShown = true;
                    mode = 0;
                    primaryAction = -1;
                    selectedSlot = -1;
                    return;
            }

            // Item id 5 is rejected in the same way, whatever its use kind.
            if((currentEntry >>> 16) == 5) {
                errorShown = true;
                mode = 0;
                primaryAction = -1;
                selectedSlot = -1;
                return;
            }
            // The caller reads these two fields; onKey does not close the panel.
            primaryAction = data.getAction();
            selectedSlot = cursorRow + firstVisible;
        }
    }

    public final void draw(Graphics g) {
        Widgets.drawFrame(g, panelX - 16, panelY, 152, 152);
        int left = panelX - 16;
        int top = panelY + 4;
        g.setFont(Fonts.font);
        g.setColor(0xffffff);
        if(itemCount > 0) {
            // Names are anchored TOP|LEFT (20) and counts TOP|RIGHT (24), for rows that have an
            // item.
            for(int row = 0; row < visibleRows; row++)
                if(row + firstVisible < itemCount) {
                    int entry = Inventory.packedAt((byte)5, row + firstVisible);
                    g.drawString(ItemData.nameOf(entry >>> 16), left + 6 + 3, (top - 2 + (row * 20)) + textOffsetY, 20);
                    g.drawString(" x " + (entry & 0xffff), left + 152 - 6 - 3, (top - 2 + (row * 20)) + textOffsetY, 24);
                }

            g.drawRect(left + 6, top + (cursorRow * 20), 140, 20);
            // The description moves 2 pixels left per frame and restarts at 152 once its right end
            // has passed the box; a 100-pixel text runs from 152 to -100, taking 126 frames.
            if(descriptionX > -descriptionWidth)
                descriptionX -= 2;
            else
                descriptionX = 152;
            // The clip is the row below the five list rows, so the moving text is hidden outside
            // it.
            g.setClip(left + 4, top + 4 + (5 * 20), 140, 20);
            g.drawString(ItemData.describe(currentEntry >>> 16), left + 6 + descriptionX, top + 4 + (5 * 20), 20);
            g.setClip(0, 0, KeyCodes.screenWidth, KeyCodes.screenHeight);
        } else
        {
            // With no items, the first message is drawn in the second row.
            g.drawString(messages[0], left + 6 + 3, (top - 2 + 20) + textOffsetY, 20);
        }
        g.drawImage(Assets.cornerIcon, left + 152 - 6, panelY + 152 - 6, 40);
        if(errorShown) {
            g.setColor(0x444444);
            g.fillRect(panelX, KeyCodes.screenHeight / 2, 152, 20);
            g.setColor(0xffffff);
            g.drawRect(panelX + 1, (KeyCodes.screenHeight / 2) + 1, 149, 17);
            // TOP|HCENTER (17) centers the second message across the screen.
            g.drawString(messages[1], KeyCodes.screenWidth / 2, (KeyCodes.screenHeight / 2) + textOffsetY - 2, 17);
        }
    }
}
