/*
 * Searches YouTube videos and lists them in pages. onCreateView creates the adapter and
 * SearchView, and onActivityCreated then obtains the view model, observes its paged videos and
 * reloads the last stored query. A submit goes to search, which stores the trimmed query, clears
 * the cached results on the disk executor and then asks the view model on the main thread to load
 * again. search does nothing until onActivityCreated has set viewModel.
 */
package com.health.afyajamii.ui.fragments;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.afyajamii.R;
import com.health.afyajamii.viewmodel.YoutubeViewModel;

import app.ads.PrefUtils;
import app.list.adapters.VideoListAdapter;

/**
 * The YouTube search of YoutubeSearchActivity: a submitted query is stored, the cached results are
 * cleared and the paged results of youtube_search (filled from the Data API search by the view
 * model's VideosBoundaryCallback) are listed.
 */
public class YoutubeSearchFragment extends Fragment implements VideoListAdapter.VideoListener {

    public YoutubeViewModel viewModel;

    public VideoListAdapter adapter;

    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called and the fragment's menu is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_search, container, false);

        // The fragment itself is the adapter's VideoListener.
        adapter = new VideoListAdapter(getActivity(), this);
        RecyclerView results = view.findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(getActivity()));
        results.setAdapter(adapter);

        searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; a search
                // starts only on submit.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the fragment, so the same view model and its LiveData survive a rotation.
        viewModel = ViewModelProviders.of(this).get(YoutubeViewModel.class);
        viewModel.videosLiveData.observe(this, videos -> {
            // A null list is skipped, so the adapter keeps what it shows.
            if (videos != null) adapter.submitList(videos);
        });

        // Shows the results of the query searched last, e.g. after a rotation.
        String query = PrefUtils.getSearchQuery(getActivity());
        if (!TextUtils.isEmpty(query)) {
            // false fills the field without submitting. A submit would go through search() and
            // clear the cached results; this only reloads them.
            searchView.setQuery(query, false);
            viewModel.loadSearchResults();
        }
    }

    public void search(String query) {
        // Ignores an empty query and a submit that comes before onActivityCreated.
        if (TextUtils.isEmpty(query) || viewModel == null) return;
        // Takes focus off the field once a query is submitted.
        searchView.clearFocus();
        PrefUtils.setSearchQuery(getActivity(), query.trim());
        // The cached results go first, then the new list starts empty and fetches the first page.
        final YoutubeViewModel model = viewModel;
        model.appExecutors.diskIO.execute(() -> {
            // Runs on the disk executor, away from the main thread. loadSearchResults is posted
            // only after the clear returns, so the new list never starts over stale rows.
            model.repository.clearSearchResults();
            ArchTaskExecutor.getMainThreadExecutor().execute(model::loadSearchResults);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this fragment's own entries to the host's menu.
        inflater.inflate(R.menu.menu_youtube_search, menu);
    }
}
