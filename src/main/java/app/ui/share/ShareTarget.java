/*
 * Fixed table of share destinations. Each one ties an app package to a label string, an icon
 * drawable and a dot colour.
 */
package app.ui.share;

import com.health.afyajamii.R;

/**
 * The apps offered in the share grids, in grid order. ANDROID opens the system chooser; the
 * others share straight to their package. color is the ARGB colour of the grid dot.
 */
public enum ShareTarget {
    FACEBOOK("com.facebook.katana", R.string.share_facebook, R.drawable.ic_share_facebook, 0xFF3B5998),
    WHATSAPP("com.whatsapp", R.string.share_whatsapp, R.drawable.ic_share_whatsapp, 0xFF25D366),
    TWITTER("com.twitter.android", R.string.share_twitter, R.drawable.ic_share_twitter, 0xFF1DA1F2),
    /**
     * ANDROID's package name is the empty string rather than null, so code that targets
     * packageName directly has to tell it apart.
     */
    ANDROID("", R.string.share_android, R.drawable.ic_share_android, 0xFF607D8B);

    public final String packageName;
    public final int labelRes;
    public final int iconRes;
    /**
     * The top byte of each value is alpha 0xFF, so every dot is fully opaque.
     */
    public final int color;

    ShareTarget(String packageName, int labelRes, int iconRes, int color) {
        this.packageName = packageName;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.color = color;
    }
}
