package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list item that sets a value between a minimum and a maximum, shown as
 * its label, its value and a bar in the item's colour.
 */
public final class Slider extends ListItem {
	private final int color;

	public Slider(Image icon, String label, int color, int min, int max,
			int value) {
		super(icon, null, label, value, min, max);
		this.color = color;
	}

	public void increase(int step) {
		increment(step);
	}

	public void decrease(int step) {
		decrement(step);
	}

	public int getValue() {
		return getCount();
	}

	public void draw(Graphics g, int x, int y, int height, int shade,
			boolean selected) {
		super.draw(g, x, y, height, shade, selected);
		g.setColor(color);
		g.fillRect(x, y + height - 2, (getWidth() * (getValue() - limit))
				/ (max - limit), 2);
	}

	protected String textFor(int value) {
		return label + ": " + value;
	}
}
