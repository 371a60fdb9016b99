/*
 * Shows one text line per cursor row, the title, using the platform's simple list item layout; it
 * starts with no cursor and without auto-requery, so rows appear only after a cursor is handed in.
 */
package app.list.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitleCursorAdapter extends CursorAdapter {

  public TitleCursorAdapter(Context context) {
    super(context, null, false);
  }

  /**
   * Keep "title" second. bindView reads the title by column index 1.
   */
  public String[] projection = {
      BaseColumns._ID,
      "title",
  };

  public class CursorViewHolder {
    TextView titleView;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    CursorViewHolder holder = new CursorViewHolder();
    holder.titleView = view.findViewById(android.R.id.text1);
    // The holder in the tag lets bindView skip findViewById for recycled rows.
    view.setTag(holder);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    CursorViewHolder holder = (CursorViewHolder) view.getTag();
    String title = cursor.getString(1);
    holder.titleView.setText(title);
  }
}
