/*
 * Fixed ad dimensions as width and height pairs, offered through a few predefined constants such
 * as a 320 by 50 banner.
 */
package com.galviza.yogroup.yoads;

public class AdSize {
    public static final AdSize SMALL_BANNER = new AdSize(300,50,"300x50_vs");
    public static final AdSize BANNER = new AdSize(320,50,"320x50_vs");
    public static final AdSize LARGE_BANNER =new AdSize(320,100,"320x100_vs");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300,250,"300x250_vs");
    public static final AdSize LEADERBOARD = new AdSize(970,90,"970x90_hs");

    private int width;
    private int height;
    private String name;

    /**
     * Package-private, so callers outside this package pick one of the constants instead of
     * building sizes.
     */
    AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public String toString() {
        // Formats as width comma height, e.g. BANNER gives "320,50".
        return width + "," + height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
