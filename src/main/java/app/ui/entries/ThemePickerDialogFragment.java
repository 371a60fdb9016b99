/*
 * Shows a dialog with a grid of colored circles, one per AppTheme constant in declaration order,
 * and marks the cell of the current theme with an icon. Tapping a cell dismisses the dialog and
 * stores that constant's name under "theme_app" in the default shared preferences. The adapter and
 * the click handler both index AppTheme.values() by grid position, so the enum's constant order is
 * what ties each cell to its theme. Nothing here re-applies the theme; only the stored preference
 * changes.
 */
package app.ui.entries;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ui.themes.AppTheme;

public class ThemePickerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When getActivity() returns null, the superclass dialog is used and no grid is built.
        if (getActivity() == null) return super.onCreateDialog(savedInstanceState);

        GridView grid = new GridView(getActivity());
        grid.setLayoutParams(new GridView.LayoutParams(
            GridView.LayoutParams.MATCH_PARENT,
            GridView.LayoutParams.MATCH_PARENT));
        grid.setHorizontalSpacing(AppUtils.dpToPx(getActivity(),16));
        grid.setVerticalSpacing(AppUtils.dpToPx(getActivity(),16));
        // Each column is 72 - 16 = 56 dp wide; with AUTO_FIT, the grid fits as many 56 dp columns
        // as the width allows after the 22 dp padding on each side and the 16 dp gaps.
        grid.setColumnWidth(AppUtils.dpToPx(getActivity(),72-16));
        int padding = AppUtils.dpToPx(getActivity(),22);
        grid.setPadding(padding, padding, padding, padding);
        // Lets cells draw into the 22 dp padding instead of being cut off at its edge.
        grid.setClipToPadding(false);
        // A transparent selector hides the default press highlight, so only the circles are
        // visible.
        grid.setSelector(android.R.color.transparent);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new ThemeAdapter(getActivity()));
        // The method reference works because onThemeSelected has the same parameters as
        // AdapterView.OnItemClickListener.onItemClick.
        grid.setOnItemClickListener(this::onThemeSelected);

        /* Build ui */
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(grid);
            builder.setTitle(getString(R.string.nav_drawer_themes));
            return builder.create();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Theme selected event
     *
     * @param parent Parent
     * @param view View selected
     * @param position Position of the selected theme
     * @param id Identifier
     */
    public void onThemeSelected(AdapterView parent, View view, int position, long id) {
        // The position is used directly as the enum ordinal, matching getView, so reordering
        // AppTheme changes which theme each cell stands for.
        final AppTheme theme = AppTheme.values()[position];
        /* Close view */
        getDialog().dismiss();
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Any exception from getting or editing the preferences is printed and swallowed, so a
        // failed save silently leaves the previous theme stored.
        try {
            SharedPreferences uiPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Stores the constant's name() string; apply() writes asynchronously rather than
            // blocking the click.
            uiPrefs.edit().putString("theme_app", theme.name()).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* Holder for theme adapter */
    public static class ViewHolder {
        /**
         * The holder keeps the views found in a cell so that a recycled cell skips findViewById.
         */
        public View themeView;
        public ImageView iconView;
    }

    /**
     * Theme item adapter
     */
    public class ThemeAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;

        public ThemeAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppTheme.values().length;
        }

        @Override
        public Object getItem(int position) {
            // Items are never fetched through the adapter; getView reads the theme straight from
            // AppTheme.values() by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, which is also the theme's ordinal.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final AppTheme theme = AppTheme.values()[position];
            ViewHolder holder;

            /* Create holder and build view */
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_theme_dialog, viewGroup, false);
                /* Apply tag */
                holder = new ViewHolder();
                holder.themeView = view.findViewById(R.id.theme);
                holder.iconView = view.findViewById(com.mopub.mobileads.R.id.icon);
                view.setTag(holder);
            } else {
                // GridView passes back a previously built cell, and its holder was attached as the
                // tag when the cell was first created.
                holder = (ViewHolder) view.getTag();
            }

            /* Bind data */
            final ShapeDrawable oval = new ShapeDrawable(new OvalShape());

            /* Check current theme */
            if (holder.iconView != null) {
                // Marks the active theme by comparing enum names; non-matching cells are set to
                // GONE so that a recycled cell does not keep an old mark.
                String current = AppUtils.getAppTheme(context).name();

                if (current.equals(theme.name())) {
                    holder.iconView.setVisibility(View.VISIBLE);

                    // The icon is tinted grey_deepen under a dark theme and white otherwise.
                    if (AppUtils.isDarkTheme(context)) {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

            }

            /* Bind color */
            if (holder.themeView != null) {
                // theme.color is a color resource id, resolved here; each cell gets its own
                // ShapeDrawable, so cells do not share one paint color.
                oval.getPaint().setColor(ContextCompat.getColor(context, theme.color));
                holder.themeView.setBackground(oval);
            }
            return view;
        }
    }

}
