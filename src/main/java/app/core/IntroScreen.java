package app.core;

import app.ui.MainCanvas;
import app.ui.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the 3D intro screen.
 */
public class IntroScreen extends Screen {
	/**
	 * Loaded during field initialization. It is null if loading fails, and the fields below then
	 * treat the logo as 0×0, so the title and URL are still centered.
	 */
	private Image logo = loadLogo();
	private final int logoHeight = logo == null ? 0 : logo.getHeight();
	private final int logoX = (MainCanvas.screenWidth - (logo == null ? 0 : logo.getWidth())) / 2;
	private final int logoY = (MainCanvas.screenHeight - logoHeight) / 2;
	
	private final int startIndex = 0;
	private final int accentColor = 0xFFAA00;
	private final int cursorColor = 0xFFFF00;
	// Colors of the URL fade-in.
	private final int[] fadeStartColor = new int[] { 100, 50, 0 };
	private final int[] fadeEndColor = new int[] { 255, 200, 0 };
	private final int[] currentColor = new int[] { fadeStartColor[0],
			fadeStartColor[1], fadeStartColor[2] };
	private final char[] titleChars = "Bright Pixel Games".toCharArray();
	private final String siteUrl = "www.brightpixel.example";
	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private final int titleX = (MainCanvas.screenWidth - font.charsWidth(
			titleChars, 0, titleChars.length)) / 2;
	private final int urlX = (MainCanvas.screenWidth - font
			.stringWidth(siteUrl)) / 2;

	private final int lastCharIndex = titleChars.length - 1;

	private int charIndex = startIndex;

	/** Callback listener for the intro screen. */
	private final ScreenHost listener;

	private Image loadLogo() {
		try {
			return Image.createImage("/logo.png");
		} catch (IOException ex) {
			Log.error("IntroScreen", "Unable to load image: logo.png", ex);
			return null;
		}
	}

	// ////////////////////
	// CONSTRUCTOR / INIT
	// ////////////////////

	/**
	 * Initializes an intro screen instance.
	 * 
	 * @param listener
	 *            The callback listener.
	 */
	public IntroScreen(ScreenHost listener) {
		// All field initializers, including centerX, centerY and stars declared further down, have
		// run before this body, so they can be used here.
		this.listener = listener;

		int deltaY = font.getHeight();

		// The title goes one font line above the logo, clamped to the top edge.
		int y = logoY - deltaY;
		if (y < 0) {
			y = 0;
		}
		titleY = y;

		// The URL's top sits right at the logo's bottom edge. If that would go past the screen
		// bottom, it is pulled up to screenHeight - deltaY so the text stays visible.
		y = logoY + logoHeight + deltaY;
		if (y > MainCanvas.screenHeight) {
			y = MainCanvas.screenHeight;
		}
		urlY = y - deltaY;

		// Init stars with random values.
		for (int i = 0; i < stars.length; i++) {
			// Generate vector component between -centerX and +centerX.
			stars[i][0] = MathUtil.randomInt(MainCanvas.screenWidth) - centerX;
			// Generate vector component between -centerY and +centerY.
			stars[i][1] = MathUtil.randomInt(MainCanvas.screenHeight)
					- centerY;
			// Avoid the star going exactly to the root; such cases cause
			// trouble.
			if (stars[i][0] == 0 && stars[i][1] == 0) {
				stars[i][0] = 10;
			}

			// Starting depth is 0..99. The first frame moves it 5 closer.
			stars[i][2] = MathUtil.randomInt(100);
		}

		charIndex = startIndex;
		for (int i = 0; i < currentColor.length; i++) {
			currentColor[i] = fadeStartColor[i];
		}
	}

	public void paint(Graphics graphics) {
		// Clear the screen.
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, MainCanvas.screenWidth,
				MainCanvas.screenHeight);

		// Render stars.

		for (int i = 0; i < stars.length; i++) {
			// Compute current perspective.
			// Move the star closer by 5 depth units.
			stars[i][2] -= 5;
			// Perspective divisor with a focal distance of 64.
			int scalingFactor = 64 + stars[i][2];
			// z becomes -64 one step after -59, before the reset test below runs, so the divisor
			// can reach 0 here.
			if (scalingFactor == 0) {
				// Avoid division by zero for 0.
				scalingFactor = 1;
			}
			// Example: z = 100 gives divisor 164, so an offset of 82 is drawn 82 * 64 / 164 = 32
			// px from the center.
			int x = stars[i][0] * 64 / scalingFactor + centerX;
			int y = stars[i][1] * 64 / scalingFactor + centerY;
			// Reset parameters randomly if reached the effect end or pushed
			// behind the viewpoint or pushed out of the screen.
			if ((stars[i][2] < -63) || x < 0
					|| x > MainCanvas.screenWidth || y < 0
					|| y > MainCanvas.screenHeight) {
				// Generate new star nested in the center of the screen.
				stars[i][0] = MathUtil
						.randomInt(MainCanvas.screenWidth)
						- centerX;
				stars[i][1] = MathUtil
						.randomInt(MainCanvas.screenHeight)
						- centerY;
				if (stars[i][0] == 0 && stars[i][1] == 0) {
					stars[i][0] = 10;
				}
				// NOTE: This is the initial modifier to the z-axis (depth)
				// value.
				stars[i][2] = 100;
			}
			// Compute color.
			int starIntensity = 255 - (stars[i][2] + 63);

			// Drawn stars have z in -63..100, which keeps the intensity in 92..255 (z = 100 gives
			// 92, z = -63 gives 255).
			graphics.setColor(starIntensity, starIntensity, starIntensity);
			// Draw star. The size of the square grows as the star gets
			// closer to the viewpoint.
			int starSize = 100 - stars[i][2];
			// Size is 1 for z 51..100, 2 for z 1..50 and up to 3 at z = -63.
			if (starSize == 0) {
				// Avoid size 0.
				starSize = 1;
			}
			// Scale the size of the square by 50, to avoid the stars being too
			// large.
			starSize /= 50;
			if (starSize == 0) {
				// Avoid size 0.
				starSize = 1;
			}
			graphics.fillRect(x, y, starSize, starSize);
		}

		// / draw logo

		if (logo != null) {
			graphics.drawImage(logo, logoX, logoY, Graphics.TOP
					| Graphics.LEFT);
		}

		// Draw title.

		graphics.setFont(font);

		// Start drawing.
		int x = titleX;

		// Draw the typed part of the title.
		graphics.setColor(accentColor);
		// The length passed is charIndex. It equals charIndex - startIndex only while startIndex
		// is 0.
		graphics.drawChars(titleChars, startIndex, charIndex, x, titleY,
				Graphics.TOP | Graphics.LEFT);
		// Get length of drawn text.
		x += font.charsWidth(titleChars, startIndex, charIndex
				- startIndex);

		// Draw character following the appended text.
		if (charIndex < lastCharIndex) {
			// Draw cursor.
			graphics.setColor(cursorColor);
			graphics.drawChar(titleChars[charIndex], x, titleY,
					Graphics.TOP | Graphics.LEFT);
		} else
		// All characters drawn, now fade in to the final subtitle.
		if (charIndex == lastCharIndex) {
			// The color is still accentColor here, so the final character is drawn like the typed
			// text before the URL fades in.
			graphics.drawChar(titleChars[charIndex], x, titleY,
					Graphics.TOP | Graphics.LEFT);
			graphics.setColor(currentColor[0], currentColor[1],
					currentColor[2]);
			graphics.drawString(siteUrl, urlX, urlY, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Called periodically to advance the animation.
	 */
	public void run() {
		boolean textPhaseFinished = false;
		// Do title animation.
		if (charIndex < lastCharIndex) {
			// One title character is added per call.
			charIndex++;
		} else {
			textPhaseFinished = true;
			// All characters drawn, now fade in to the final subtitle.
			for (int i = 0; i < currentColor.length; i++) {
				// A channel counts as done only on a call where the step overshoots its end. With
				// these colors red finishes last, on the 52nd fade call (100 + 3 × 52 = 256 >
				// 255).
				currentColor[i] += 3;
				if (currentColor[i] > fadeEndColor[i]) {
					currentColor[i] = fadeEndColor[i];
				} else {
					textPhaseFinished = false;
				}
			}
		}

		// Repaint before the callback so the fully faded frame is requested.
		repaint();

		// Check their ends to finish ceremony and signaling end.

		if (textPhaseFinished) {
			// Callback the stakeholder.
			listener.showScreen(this);

			// Help GC.
			logo = null;
		}
	}

	// ////////////
	// PARAMETERS
	// ////////////

	/**
	 * Position per star.
	 * <ol>
	 * <li>0: x</li>
	 * <li>1: y</li>
	 * <li>2: z</li>
	 * </ol>
	 * [star index][0..2]
	 */
	private final int[][] stars = new int[25][3];
	private final int centerX = MainCanvas.screenWidth / 2;
	/** Coordinates of the center of the screen. */
	private final int centerY = MainCanvas.screenHeight / 2;
	private final int titleY;
	private final int urlY;
}
