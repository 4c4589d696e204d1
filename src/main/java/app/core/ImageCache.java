package app.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images holds the game-wide images in a cache. Images are loaded when
 * they are first accessed.
 */
public class ImageCache {
	private static final ImageCache INSTANCE = new ImageCache();

	protected ImageCache() {
	}

	// Load and cache image by given name. Names are resource paths without
	// leading slash and file extension.
	// E.g. to access "/images/red_11.png", simply pass "images/red_11" as name.
	
    public static Image loadImage(String name) {
    	// Return value if image is loaded before.
    	if (cache.containsKey(name)) {
    		return (Image) cache.get(name);
    	}
    	
    	Image image = null;
    	try {
    		// Load image.
    		String filepath = '/' + name + ".png";
    		image = Image.createImage(filepath);
    		if (image == null) {
    			throw new Exception();
    		}
    	} catch (Exception e) {
    		Log.error(INSTANCE, "Unable to load image: " + name, e);
    		return null;
    	}
    	
    	// Store loaded image.
    	cache.put(name, image);
    	return image;
    }

    // ////////////
    // PARAMETERS
    // ////////////

	private static final Hashtable cache;
	static {
		cache = new Hashtable();
	}

}
