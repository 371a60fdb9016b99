package app.ui.entries;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import b.b.j.a.i;

import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ui.themes.AppTheme;

public class ThemePickerDialogFragment extends b.b.i.a.c_2 {

    @Override
    public Dialog O0(Bundle savedInstanceState) {
        // When o() returns null, the superclass dialog is used and no grid is built.
        if (o() == null) return super.O0(savedInstanceState);

        GridView grid = new GridView(o());
        grid.setLayoutParams(new GridView.LayoutParams(
            GridView.LayoutParams.MATCH_PARENT,
            GridView.LayoutParams.MATCH_PARENT));
        grid.setHorizontalSpacing(AppUtils.dpToPx(o(),16));
        grid.setVerticalSpacing(AppUtils.dpToPx(o(),16));
        // A 56dp column plus 16dp spacing gives each cell a 72dp pitch, and AUTO_FIT uses this
        // width to decide how many columns fit.
        grid.setColumnWidth(AppUtils.dpToPx(o(),72-16));
        int padding = AppUtils.dpToPx(o(),22);
        grid.setPadding(padding, padding, padding, padding);
        grid.setClipToPadding(false);
        grid.setSelector(android.R.color.transparent);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new ThemeAdapter(o()));
        grid.setOnItemClickListener(this::onThemeSelected);

        /* Build ui */
        if (o() != null) {
            i.a builder = new i.a(o());
            builder.a.w = grid;
            builder.a.v = 0;
            builder.a.x = false;
            builder.a.f = E(R.string.nav_drawer_themes);
            return builder.a();
        }
        return super.O0(savedInstanceState);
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
        // The grid position indexes AppTheme.values() directly, matching getCount and getView, so
        // reordering the enum changes which theme each cell selects.
        final AppTheme theme = AppTheme.values()[position];
        /* Close view */
        e0.dismiss();
        android.support.v4.app.FragmentActivity activity = o();
        try {
            SharedPreferences uiPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The enum name is stored because getView compares it with theme.name(); renaming a
            // constant leaves earlier saved values unmatched.
            uiPrefs.edit().putString("theme_app", theme.name()).apply();
        } catch (Exception ex) {
            // A failed save is only logged; the dialog has already been dismissed.
            ex.printStackTrace();
        }
    }

    /* Holder for theme adapter */
    public static class ViewHolder {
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
            // There are no item objects, so callers must work from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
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
                holder.iconView = (ImageView) view.findViewById(com.mopub.mobileads.R.id.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            /* Bind data */
            final ShapeDrawable oval = new ShapeDrawable(new OvalShape());

            /* Check current theme */
            if (holder.iconView != null) {
                String current = AppUtils.getAppTheme(context).name();

                if (current.equals(theme.name())) {
                    holder.iconView.setVisibility(View.VISIBLE);

                    if (AppUtils.isDarkTheme(context)) {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    // Recycled views must be hidden explicitly, or a check mark from an earlier
                    // binding would stay visible.
                    holder.iconView.setVisibility(View.GONE);
                }

            }

            /* Bind color */
            if (holder.themeView != null) {
                oval.getPaint().setColor(ContextCompat.getColor(context, theme.color));
                holder.themeView.setBackground(oval);
            }
            return view;
        }
    }

}
