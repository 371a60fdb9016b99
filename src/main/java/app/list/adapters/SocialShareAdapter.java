/*
 * Fills a list or grid with one coloured circle and icon per ShareTarget constant, in declaration
 * order, so a row's position maps straight to ShareTarget.values()[position].
 */
package app.list.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.health.afyajamii.R;

import app.ui.share.ShareTarget;

public class SocialShareAdapter extends BaseAdapter {
  private LayoutInflater inflater;

  public SocialShareAdapter(Context context) {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return ShareTarget.values().length;
  }

  @Override
  public Object getItem(int position) {
    // Callers get no item object; they use the position, which getItemId also returns, to pick the
    // target.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ShareTarget target = ShareTarget.values()[position];
    ShareViewHolder holder;

    // Recycled views carry their holder in the tag, so the id lookups happen once per inflated
    // view.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_item_social_share, parent, false);
      holder = new ShareViewHolder();
      holder.colorView = convertView.findViewById(R.id.social_color);
      holder.iconView = convertView.findViewById(R.id.icon);
      convertView.setTag(holder);
    } else {
      holder = (ShareViewHolder) convertView.getTag();
    }

    // A new oval is built on each call and painted with the target's colour as the circle behind
    // the icon.
    ShapeDrawable drawable = new ShapeDrawable(new OvalShape());

    if (holder.iconView != null) {
      holder.iconView.setImageResource(target.iconRes);

      // Only the ANDROID target is tinted white; the others clear any filter a recycled view may
      // still carry from it.
      if (target.name().equals(ShareTarget.ANDROID.name())) {
        holder.iconView.setColorFilter(Color.parseColor("#ffffff"));
      } else {
        holder.iconView.clearColorFilter();
      }
    }

    if (holder.colorView != null) {
      drawable.getPaint().setColor(target.color);
      holder.colorView.setBackground(drawable);
    }

    return convertView;
  }

  private static class ShareViewHolder {
    View colorView;
    ImageView iconView;
  }
}
