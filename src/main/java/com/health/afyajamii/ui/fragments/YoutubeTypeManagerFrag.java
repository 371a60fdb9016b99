/*
 * Shows the stored YouTube types as a vertical drag-to-reorder list and writes the new order to
 * the database after each drag. onCreateView builds the adapter first. onActivityCreated then
 * loads the ordered types on the disk executor and observes the view model's LiveData, which fills
 * the adapter through updateList. Each row's id is its index in the loaded list, and the drag
 * listener uses those ids to match rows to type records when it saves positions.
 */
package com.health.afyajamii.ui.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.viewmodel.YoutubeViewModel;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import app.data.dao.ContentDao;
import app.feed.model.YoutubeType;
import app.list.adapters.DeletableAdapter;


import java.util.ArrayList;
import java.util.List;

public class YoutubeTypeManagerFrag extends Fragment {

    public DeletableAdapter adapter;
    public YoutubeViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        viewModel = ViewModelProviders.of(this).get(YoutubeViewModel.class);
        // The load runs off the main thread, and its result reaches updateList through the
        // observer; LiveData also delivers a value set before observe is called. The adapter
        // already exists here because onCreateView runs before onActivityCreated.
        viewModel.appExecutors.diskIO.execute(() -> viewModel.getOrderedTypes());
        viewModel.orderedTypesLiveData.observe(this, this::updateList);
    }

    public void updateList(List types) {
        // A null value leaves the current list unchanged.
        if (types == null) return;

        //create updated lists
        List items = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // The id is the row's index in types, not the type's own id; for [A, B] the items are
            // (0, A) and (1, B), and the save after a drag depends on this.
            items.add(new Pair<>((long) i, ((YoutubeType) types.get(i)).title));
        }

        //update list
        adapter.setItemList(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_youtube_manager, container, false);

        DragListView dragListView = view.findViewById(R.id.drag_list_view);
        adapter = new DeletableAdapter(getActivity(), R.id.drag_handle, true);
        dragListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dragListView.setAdapter(adapter, true);

        // Only vertical dragging is allowed.
        dragListView.setCanDragHorizontally(false);
        // The floating row shown during a drag is built by ListItemDragItem below.
        dragListView.setCustomDragItem(new ListItemDragItem(getActivity(), R.layout.list_item_draggable));
        dragListView.setDragListListener(
                new DragListView.DragListListenerAdapter() {
                    @Override
                    public void onItemDragEnded(int fromPosition, int toPosition) {
                        // Saving runs on the disk executor because it reads and writes through the
                        // DAO.
                        viewModel.appExecutors.diskIO.execute(() -> { try {
                            // Without getActivity() there is no application context to reach the
                            // DAO, so the save is skipped.
                            if (getActivity() == null) return;

                            //save order to database
                            ContentDao contentDao = ((MyApplication) getActivity().getApplicationContext()).getContentDao();
                            // The adapter ids index into this list, so it must come back in the
                            // same order as the list that was passed to updateList.
                            List<YoutubeType> types = contentDao.getYoutubeTypes();
                            int size = adapter.getItemCount();
                            for (int i = 0; i < size; i++) {
                                //Update the current position
                                int index = (int) adapter.getItemId(i);
                                // Row i is saved at position i; for types [A, B, C] with C dragged
                                // to the top the ids read [2, 0, 1], so C gets 0, A gets 1 and B
                                // gets 2.
                                contentDao.updatePosition(i, types.get(index).id);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } });
                    }
                });

        return view;
    }

    public static class ListItemDragItem extends DragItem {
        public Context context;

        public ListItemDragItem(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // The pressed row's text is copied into the drag view, so the floating copy shows the
            // same title, and the drag view gets the list item background color.
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);
            dragView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background));
        }
    }
}
