/*
 * Caches screen size, density and a tablet flag read from the first Activity passed in. It also
 * holds the requested orientation and per-theme asset names. Each getter fills the cache through
 * initMetrics when needed, so any of them can be called first. setOrientation only stores a value,
 * and applyOrientation pushes it to an Activity.
 */
package com.calvenex.game.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /**
     * Metrics are read once per process. Later rotations leave screenWidth and screenHeight
     * unchanged unless initMetrics is called again.
     */
    static boolean inited = false;

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float density;
    private static float scaledDensity;
    private static boolean isTablet = false;
    /**
     * Unspecified, so applyOrientation before setOrientation leaves the choice to the system.
     */
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static int dpToPx(Activity activity, int dp) {
        if (!inited) {
            initMetrics(activity);
        }
        
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) ((dp * density) + 0.5);
    }

    public static void setOrientation(int orientation) {
    	DisplayUtil.orientation = orientation;
    }

	public static void initMetrics(Activity a) {
		final DisplayMetrics m = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(m);

		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;
		density = m.density;
		scaledDensity = m.scaledDensity;

		// Only the size bits of screenLayout are compared. LARGE and XLARGE count as a tablet;
		// SMALL and NORMAL do not.
		final boolean tablet = (a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		final boolean xlarge = (a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		isTablet = tablet || xlarge;

		// Set after every field is filled. From then on the getters skip this method.
		inited = true;
	}

    public static boolean isTablet(Activity a) {
        if (!inited) {
            initMetrics(a);
        }

        return isTablet;
    }
    
    public static int getScreenWidth(Activity a) {
        if (!inited) {
            initMetrics(a);
        }
        
        return screenWidth;
    }
    
    public static int getScreenHeight(Activity a) {
        if (!inited) {
            initMetrics(a);
        }
        
        return screenHeight;
    }

    public static void applyOrientation(Activity a) {
        a.setRequestedOrientation(orientation);
    }

    public static Theme theme = Theme.original;

    /**
     * Each array has seven entries, the same count as Theme's constants, and every entry currently
     * holds the same name.
     */
    public static String[] bgNames = { 
        "bg0", "bg0", "bg0", "bg0", "bg0", "bg0", "bg0" 
    };
    
    public static String[] cardBackNames = {
        /* original */"cardback21", 
        "cardback21", 
        "cardback21", 
        "cardback21", 
        "cardback21", 
        "cardback21", 
        "cardback21"
        };
}
