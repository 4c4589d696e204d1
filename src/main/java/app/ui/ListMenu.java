/*
 * Draws a vertical list of ListItem rows over the game screen, below the title, with a highlight
 * panel that eases toward the selected row. When sliding is enabled, the panel can also slide off
 * one side and come back from the other. Subclasses fill the list with addItem and override
 * onSelect. Key handling turns MainCanvas's held-key flags into throttled moves, and paint both
 * draws the rows and sets the panel's target from the selected row. Selection wraps at both ends,
 * and firstVisible shifts so the selected row stays within the visibleCount rows that fit.
 */
package app.ui;

import java.util.Vector;

import app.core.MathUtil;
import game.GameScreen;
import game.ImageRes;
import app.core.GameLoop;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class ListMenu extends Screen {
    /**
     * Holds ListItem objects only, since getItem and paint cast each element.
     */
    private final Vector items = new Vector();
    /**
     * Row height is the text line plus a third of it, but never below the exit icon height plus 4;
     * e.g. lineHeight 12 gives 12 + 4 = 16, which is kept unless the icon is taller than 12
     * pixels.
     */
    private final int itemHeight;
    private final int visibleCount;
    private final int itemPadding;
    /**
     * Widest item added so far; both the panel width and the left edge of rows with icons derive
     * from it.
     */
    private int maxItemWidth;
    private static final int minItemHeight = ImageRes.exitIcon.getHeight() + 4;
    /**
     * Index of the top drawn row; moveSelection keeps selectedIndex between firstVisible and
     * firstVisible + visibleCount - 1.
     */
    private int firstVisible = 0;
    private int selectedIndex = 0;
    /**
     * scrollX and scrollY are where the highlight panel is drawn now; targetX and targetY are
     * where it is heading.
     */
    private int scrollX;
    private int scrollY;
    private int targetX;
    private int targetY;

    /**
     * Height left for rows between the title image and the soft key labels.
     */
    protected static final int menuAreaHeight = MainCanvas.screenHeight - MainCanvas.softKeyHeight - MainCanvas.titleHeight;

    /**
     * When false, the panel stays at the list's left edge and the slide actions do nothing.
     */
    private boolean scrolling = true;

    private long lastActionTime;
    private long lastMoveTime;

    protected ListMenu() {
        itemPadding = TextRenderer.lineHeight / 3;

        int calcHeight = TextRenderer.lineHeight + itemPadding;
        if (calcHeight < minItemHeight) {
            calcHeight = minItemHeight;
        }
        itemHeight = calcHeight;

        // Counts the rows that fit fully in the menu area, rounding down; e.g. 160 / 16 = 10.
        visibleCount = menuAreaHeight / itemHeight;
    }

    protected final void addItem(ListItem item) {
        items.addElement(item);
        updateMaxWidth(item);
    }

    protected final ListItem getItem(int index) {
        return (ListItem) items.elementAt(index);
    }

    private void updateMaxWidth(ListItem item) {
        int itemWidth = item.getWidth();
        if (maxItemWidth < itemWidth) {
            maxItemWidth = itemWidth;
            // A new widest item recenters the panel horizontally at once, with no slide.
            targetX = (MainCanvas.screenWidth - itemWidth) / 2;
            scrollX = targetX;
        }

        // The first item puts the panel at the single-row position so it does not ease in from 0.
        if (items.size() == 1) {
            scrollY = measureHeight(1, itemHeight);
        }
    }

    public void paint(Graphics gc) {
        GameScreen.getInstance().paint(gc);
        MainCanvas.getInstance().drawTitle(gc);

        // Left edge shared by the panel and by rows with icons, taken from the widest item and
        // clamped to at least 1.
        int startX = (MainCanvas.screenWidth - maxItemWidth) / 2;
        if (startX < 1) startX = 1;

        int y;
        int listSize = getItemCount();

        int listH = computeListHeight(listSize);
        // computeListHeight returns the top y of the block of rows, not a height.
        y = listH;

        if (scrolling) {
            scrollX = MathUtil.approach(scrollX, targetX, 2);
            // At screenWidth or -maxItemWidth, the targets set by the slide actions, the panel
            // jumps just past the opposite edge, heads back to startX and snaps vertically to the
            // selected row, so it appears to leave on one side and return from the other.
            if (scrollX == MainCanvas.screenWidth) {
                setScroll(-maxItemWidth - 1, startX);
            } else if (scrollX == -maxItemWidth) {
                setScroll(MainCanvas.screenWidth + 1, startX);
            }
            // targetY was set by the previous paint, so the vertical move follows the selection
            // one frame late.
            scrollY = MathUtil.approach(scrollY, targetY, 2);
        } else {
            scrollX = startX;
            scrollY = MathUtil.approach(scrollY, targetY, 2);
        }
        MainCanvas.getInstance().drawPanel(gc, scrollX, scrollY, maxItemWidth, itemHeight);

        for (int i = firstVisible; i < listSize; i++) {
            ListItem mItem = (ListItem) items.elementAt(i);
            int itemShade = 128;
            if (i == selectedIndex) {
                // The selected row's y becomes the panel target for the next frame.
                targetY = y;
                itemShade = 255;
            }
            int drawX = startX;
            // Rows without an icon are centered by their own width; rows with one line up at
            // startX.
            if (mItem.getIcon() == null) {
                int w = mItem.getWidth();
                drawX = (MainCanvas.screenWidth - w) / 2;
            }

            MainCanvas.resetClip(gc);
            mItem.draw(gc, drawX, y, itemHeight, itemShade, i == selectedIndex);
            y += itemHeight;

            // Stops before a row that would reach into the bottom padding, even if rows remain.
            if (y + itemHeight > MainCanvas.screenHeight - itemPadding) {
                break;
            }
        }
    }

    // Top of a list of the given rows, centered below the title.
    private int measureHeight(int rows, int rowHeight) {
        // e.g. title 20, area 160, 3 rows of 16: 20 + (160 - 48) / 2 = 76.
        return MainCanvas.titleHeight + (menuAreaHeight - rows * rowHeight) / 2;
    }

    protected int getItemCount() {
        return items.size();
    }

    protected int computeListHeight(int listSize) {
        // Rows are capped at visibleCount, so a long list is positioned as one full page.
        return measureHeight(listSize < visibleCount ? listSize : visibleCount, itemHeight);
    }

    private void setScroll(int x1, int x2) {
        scrollX = x1;
        targetX = x2;
        scrollY = targetY;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final ListItem getSelectedItem() {
        return (ListItem) items.elementAt(selectedIndex);
    }

    public void onCommand(Command c) {
        final int index = selectedIndex;
        // Guards the empty list, where an upward move can leave selectedIndex at -1; the command
        // itself is not examined.
        if (index < 0 || index >= items.size()) {
            return;
        }
        onSelect((ListItem) items.elementAt(index));
    }

    public void onSelect(ListItem item) {
    }

    // Actions: 1 next, 2 previous, 3 slide right, 4 slide left, 0 select.
    protected void handleAction(int keyCode, int gameAction) {
        // The key arguments are unused; the held flags decide, and only one action runs per call,
        // in the order down, up, right, left, fire.
        if (MainCanvas.downHeld) {
            handleKeyAction(1);
        } else if (MainCanvas.upHeld) {
            handleKeyAction(2);
        } else if (MainCanvas.rightHeld) {
            handleKeyAction(3);
        } else if (MainCanvas.leftHeld) {
            handleKeyAction(4);
        } else if (MainCanvas.fireHeld) {
            handleKeyAction(0);
        }
    }

    private void handleKeyAction(int action) {
        long now = GameLoop.lastFrameTime;
        // An action arriving within 300 ms of the last accepted one, by frame time, is dropped.
        if (now - lastActionTime < 300L) {
            return;
        }
        lastActionTime = now;
        if (action == 1) {
            moveSelection(true);
        } else if (action == 2) {
            moveSelection(false);
        } else if (action == 3) {
            if (scrolling) {
                moveSelection(true);
                // Sends the panel off the right edge; paint then wraps it in from the left. Action
                // 4 mirrors this to the left.
                targetX = MainCanvas.screenWidth;
            }
        } else if (action == 4) {
            if (scrolling) {
                moveSelection(false);
                targetX = -maxItemWidth;
            }
        } else if (action == 0) {
            onSelect((ListItem) items.elementAt(selectedIndex));
        }
    }

    private void moveSelection(boolean down) {
        long now = GameLoop.lastFrameTime;
        // Applies the same 300 ms window as handleKeyAction, on its own timestamp.
        if (now - lastMoveTime < 300L) {
            return;
        }
        lastMoveTime = now;
        if (down) {
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
                // e.g. with visibleCount 4 and firstVisible 0, moving to index 4 gives 4 - 0 >= 4,
                // so firstVisible becomes 1.
                if (selectedIndex - firstVisible >= visibleCount) {
                    firstVisible = selectedIndex - visibleCount + 1;
                }
                if (firstVisible < 0) {
                    firstVisible = 0;
                }
            } else {
                // Past the last item the selection wraps to the top; on an empty list it stays 0.
                selectedIndex = 0;
                firstVisible = 0;
            }
        } else {
            if (selectedIndex > 0) {
                selectedIndex--;
                if (firstVisible > selectedIndex) {
                    firstVisible = selectedIndex;
                }
            } else {
                // Before the first item it wraps to the last and shows the final page; e.g. 10
                // items with visibleCount 4 give selectedIndex 9 and firstVisible 6. On an empty
                // list selectedIndex becomes -1.
                selectedIndex = items.size() - 1;
                firstVisible = selectedIndex - visibleCount + 1;
                if (firstVisible < 0) firstVisible = 0;
            }
        }
    }

    protected final void clearItems() {
        // Only the items are removed; selectedIndex, firstVisible and maxItemWidth keep their
        // values.
        items.removeAllElements();
    }

    protected final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
