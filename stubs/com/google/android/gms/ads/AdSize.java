/*
 * Holds each size's width and height, but unlike AdMob's AdSize it offers no getWidth or getHeight
 * to read them back.
 */
package com.google.android.gms.ads;

/** Plain stand-in for AdMob's AdSize (play-services-ads, not served). */
public class AdSize {
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
