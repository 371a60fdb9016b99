/*
 * Lists the colour themes. Each ties a picker dot colour to the style the activities apply and a
 * flag for dark styling.
 */
package app.ui.themes;

import com.health.afyajamii.R;

/**
 * The app's colour themes in the order the theme picker shows them. The constant's name is what
 * the "theme_app" preference stores.
 */
public enum AppTheme {
    /**
     * Renaming a constant changes the stored value, so a "theme_app" value saved under the old
     * name no longer matches any constant.
     */
    GREEN(R.color.theme_green, R.style.AppTheme_Green, false),
    BLUE(R.color.theme_blue, R.style.AppTheme_Blue, false),
    PURPLE(R.color.theme_purple, R.style.AppTheme_Purple, false),
    DARK(R.color.theme_dark, R.style.AppTheme_Dark, true);

    /** Colour resource of the picker dot. */
    public final int color;
    /** Style resource applied to the activities. */
    public final int style;
    /**
     * True only for DARK.
     */
    public final boolean isDark;

    AppTheme(int color, int style, boolean isDark) {
        this.color = color;
        this.style = style;
        this.isDark = isDark;
    }
}
