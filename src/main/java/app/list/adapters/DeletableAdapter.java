/*
 * Shows draggable rows, each a pair of numeric id and title, with a delete button that asks for
 * confirmation in a dialog. The pair's id serves as the row's stable drag id and is carried into
 * the dialog callback. That callback hands the delete to the disk executor, so the repository is
 * reached off the main thread; the adapter's own list is not changed here.
 */
package app.list.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.woxthebox.draglistview.DragItemAdapter;

import app.core.AppExecutors;
import app.data.dao.ContentDao;
import app.feed.model.YoutubeType;

public class DeletableAdapter extends DragItemAdapter<Pair<Long, String>, DeletableAdapter.DeletableHolder> {
  private Activity activity;
  private int dragFlags;
  private boolean dragEnabled;
  private AppExecutors appExecutors = new AppExecutors();

  public DeletableAdapter(Activity activity, int dragFlags, boolean dragEnabled) {
    super();
    this.activity = activity;
    this.dragFlags = dragFlags;
    this.dragEnabled = dragEnabled;
  }

  @Override
  public long getUniqueItemId(int position) {
    // Drag tracking needs an id that stays with a row while it moves, so the pair's first value is
    // used, not the position.
    return mItemList.get(position).first;
  }

  @Override
  public DeletableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_draggable, parent, false);
    return new DeletableHolder(view);
  }

  @Override
  public void onBindViewHolder(DeletableHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    final String title = mItemList.get(position).second;
    final long id = mItemList.get(position).first;

    holder.titleView.setText(title);
    // The whole pair is kept as the row's tag so code handed only the view can recover its id and
    // title.
    holder.itemView.setTag(mItemList.get(position));

    // title and id are captured at each bind, so a recycled row's button deletes the item it was
    // bound to last.
    holder.deleteButton.setOnClickListener(view -> {
      showDeleteDialog(title, id, view);
    });
  }

  private void showDeleteDialog(String title, final long id, View view) {
    String message = activity.getString(R.string.delete_question, activity.getString(R.string.delete));

    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(activity);
    deleteDialogBuilder.setTitle(title);
    deleteDialogBuilder.setMessage(message);

    deleteDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(id, dialog, which));
    deleteDialogBuilder.setNegativeButton(R.string.cancel, null);

    deleteDialogBuilder.create().show();
  }

  private void onDeleteConfirmed(long id, DialogInterface dialog, int which) {
    // The dialog and button arguments are not used; only the id goes on to the background task.
    appExecutors.diskIO.execute(() -> deleteType(id));
  }

  private void deleteType(long id) {
    // Delete
    try {
      ContentDao dao = ((MyApplication) activity.getApplicationContext()).getRepository();
      // The id is cast to int and used as a position in the DAO's list, and the delete then goes
      // by that item's uniqueId. Any exception here, such as an out-of-range position, is printed
      // and dropped, so the user sees nothing.
      YoutubeType item = dao.getYoutubeTypes().get((int) id);
      dao.deleteYoutubeType(item.uniqueId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  class DeletableHolder extends DragItemAdapter.ViewHolder {
    TextView titleView;
    ImageView deleteButton;

    DeletableHolder(View itemView) {
      super(itemView, dragFlags, dragEnabled);
      titleView = itemView.findViewById(R.id.text);
      deleteButton = itemView.findViewById(R.id.delete);
    }
  }
}
