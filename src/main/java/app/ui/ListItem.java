/*
 * Holds and draws one menu entry: an optional icon and an optional second icon, followed by either
 * a fixed label or a count. The count stays between limit and max, because increment and decrement
 * clamp it and setLimit resets it to the new floor. The label constructor passes zero for both
 * bounds.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item of a list menu: an icon with a label, or with a second icon and a
 * count that steps between a limit and a maximum.
 */
public class ListItem {
	private static final int gap = 4;
	private final Image icon;
	private final Image countIcon;
	protected final String label;
	private int count;
	protected int limit;
	protected final int max;

	public ListItem(Image icon, String label) {
		this(icon, null, label, 0, 0, 0);
	}

	public ListItem(Image icon, Image countIcon, int count, int limit, int max) {
		this(icon, countIcon, null, count, limit, max);
	}

	protected ListItem(Image icon, Image countIcon, String label, int count,
			int limit, int max) {
		this.icon = icon;
		this.countIcon = countIcon;
		this.label = label;
		this.count = count;
		this.limit = limit;
		this.max = max;
	}

	/**
	 * Each present icon adds its width plus the gap, and the text is sized for max, not for the
	 * current count. For example, a 16-wide icon and text 20 wide give 20+0+4+20+4=48.
	 */
	public int getWidth() {
		return widthOf(icon) + widthOf(countIcon) + gap
				+ TextRenderer.measureWidth(textFor(max)) + gap;
	}

	public Image getIcon() {
		return icon;
	}

	public void draw(Graphics g, int x, int y, int height, int shade,
			boolean selected) {
		int centerY = y + height / 2;
		x = drawIcon(g, icon, x + gap, centerY);
		x = drawIcon(g, countIcon, x, centerY);
		TextRenderer.drawText(g, textFor(count), x, centerY
				- TextRenderer.lineHeight / 2);
	}

	/**
	 * Sets the lowest count and starts the count from it.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
		count = limit;
	}

	/**
	 * For example, a count of 8 with max 10 and a step of 5 gives 10, not 13.
	 */
	public void increment(int step) {
		count = Math.min(count + step, max);
	}

	public void decrement(int step) {
		count = Math.max(count - step, limit);
	}

	public int getCount() {
		return count;
	}

	protected String textFor(int value) {
		return label != null ? label : Integer.toString(value);
	}

	/**
	 * The gap is counted after each icon, so drawIcon moves x past the icon and its spacing.
	 */
	private static int widthOf(Image image) {
		return image == null ? 0 : image.getWidth() + gap;
	}

	private static int drawIcon(Graphics g, Image image, int x, int centerY) {
		if (image == null) {
			return x;
		}
		g.drawImage(image, x, centerY, Graphics.LEFT | Graphics.VCENTER);
		return x + widthOf(image);
	}
}
