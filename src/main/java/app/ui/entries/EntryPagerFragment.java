/*
 * Shows entries in a swipeable pager, with one EntryFragment page per entry id. onCreateView reads
 * the tab position, entry id, list id and search query from saved state or the activity intent,
 * then builds an empty adapter. onActivityCreated then starts LoadEntriesTask, which picks an id
 * query in the background from the search query, tab, filter preference and sort order, fills the
 * adapter and opens the requested entry's page. Each page change updates entryId and, through
 * positionListener, the activity counter, the view model and the saved position. A font size
 * preference change recreates every page.
 */
package app.ui.entries;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentManager;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.ui.activities.EntryDetailsActivity;
import com.health.afyajamii.viewmodel.EntryViewModel;

import app.data.dao.ContentDao;
import app.ads.PrefUtils;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class EntryPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public EntryPagerAdapter adapter;
    public EntryViewModel viewModel;
    public int position;
    /**
     * Id of the entry on screen. 0 means no entry was requested; onPageSelected and
     * moveToAdjacentEntry keep it in step with the visible page.
     */
    public int entryId;
    /**
     * Sent to the task as "id", where values above 1 select one category's entries. It is also the
     * adapter's list id and the key under which the page position is saved.
     */
    public int itemId;
    public String searchQuery = "";

    public PositionListener positionListener;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (sharedPreferences, key) -> {
        // Preference changes that arrive while the fragment is not attached are ignored, so
        // refreshPager never runs without a live view.
        if (!isAdded() || isDetached() || isRemoving()) return;

        // Only the font size key gets past this lookup, so other preference changes never reach
        // the switch.
        if (Arrays.asList(new String[]{"entry_detail_font_size"}).indexOf(key) != -1) {
            switch (key) {
                case "entry_detail_font_size":
                    refreshPager();
                    break;
            }
        }
    };

    public interface PositionListener {
        /**
         * position is the zero-based page index and entriesCount is the number of loaded ids.
         */
        void onPositionChanged(int position, int entriesCount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is obtained before the task starts, so the listener call from
        // onPostExecute can already refresh the entry.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);

        // These keys must match the ones doInBackground reads back.
        Bundle parms = new Bundle();
        parms.putInt("position", position);
        parms.putInt("id", itemId);
        parms.putString("search_query", searchQuery);

        new LoadEntriesTask(this).execute(parms);
    }

    /**
     * Holds the fragment only weakly, so a pending load does not keep a destroyed fragment alive.
     * Each step fetches it again and checks isAdded before touching it.
     */
    public static class LoadEntriesTask extends AsyncTask<Bundle, Void, int[]> {

        public WeakReference<EntryPagerFragment> fragmentRef;

        public LoadEntriesTask(EntryPagerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                EntryPagerFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded()) {
                    View view = fragment.getView();
                    if (view != null) {
                        ProgressBar progressBar = view.findViewById(R.id.progress);
                        // The bar stays visible until onPostExecute receives a non-empty id list.
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int[] doInBackground(Bundle... bundles) {
            try {
                EntryPagerFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {

                    Context context = fragment.getActivity().getApplicationContext();

                    // The application context must be a MyApplication for the repository cast to
                    // succeed.
                    ContentDao repository = ((MyApplication) context).getRepository();

                    Bundle parms = bundles[0];

                    int position = parms.getInt("position", 1);
                    int id = parms.getInt("id", 1);
                    String searchQuery = parms.getString("search_query", "");

                    // A non-empty search query overrides filter and sort order: tab 2 searches
                    // bookmarked entries and any other tab searches all entries.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        if (2 == position) {
                            return repository.database.articleDao().searchBookmarkedIds(searchQuery);
                        } else {
                            return repository.database.articleDao().searchEntryIds(searchQuery);
                        }
                    }

                    // Pick the id query matching the list filter and sort order
                    // @formatter:off
                    boolean isId = id > 1;

                    // Under the "all_entries" filter, tab 2 returns bookmarks before the category
                    // check. The filtered queries below ignore the tab entirely.
                    if ("all_entries".equals(PrefUtils.getEntryFilter(context))) {
                        if (PrefUtils.isOldestFirst(context)) {
                            if (2 == position) {
                                return repository.database.articleDao().getBookmarkedIdsOldestFirst();
                            } else if (isId) {
                                return repository.database.articleDao().getEntryIdsInCategoryOldestFirst(id);
                            }
                            return repository.database.articleDao().getAllEntryIdsOldestFirst();
                        }
                        if (2 == position) {
                            return repository.database.articleDao().getBookmarkedIds();
                        } else if (isId) {
                            return repository.database.articleDao().getEntryIdsInCategory(id);
                        }
                        return repository.database.articleDao().getAllEntryIds();
                    }

                    if (PrefUtils.isOldestFirst(context)) {
                        if (isId) {
                            return repository.database.articleDao().getFilteredEntryIdsInCategoryOldestFirst(id);
                        }
                        return repository.database.articleDao().getFilteredEntryIdsOldestFirst();
                    }
                    if (isId) {
                        return repository.database.articleDao().getFilteredEntryIdsInCategory(id);
                    }
                    return repository.database.articleDao().getFilteredEntryIds();
                    // @formatter:on
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the fragment is gone or a query throws. onPostExecute then does
            // nothing, so the pager stays empty and the progress bar stays up.
            return null;
        }

        @Override
        public void onPostExecute(int[] entryIds) {
            try {
                EntryPagerFragment fragment = fragmentRef.get();
                // An empty id list is treated like a failed load, which also keeps entryIds[0]
                // below in range.
                if (fragment != null && fragment.isAdded() && entryIds != null && entryIds.length != 0
                        && fragment.adapter != null) {

                    // The ids must be in place before indexOfEntry runs, because it searches
                    // adapter.entryIds.
                    fragment.adapter.entryIds = entryIds;

                    int resetPosition = 0;

                    // An entryId of 0 means no entry was requested. An id that is not in the
                    // loaded list also opens page 0, and page 0's entry becomes the current one.
                    if (fragment.entryId != 0) {

                        // With ids {7, 4, 9} and entryId 9, this gives page 2, and the listener
                        // receives (2, 3).
                        resetPosition = fragment.indexOfEntry(fragment.entryId);
                        if (resetPosition == -1) {
                            resetPosition = 0;
                            fragment.entryId = entryIds[0];
                        }

                        if (fragment.positionListener != null) {
                            fragment.positionListener.onPositionChanged(resetPosition, entryIds.length);
                        }

                        Timber.d("entryId= %s, position= %s, mId= %s", fragment.entryId, fragment.position, fragment.itemId);


                    } else {

                        // With no requested entry, the first loaded id becomes current. For ids
                        // {7, 4, 9}, entryId becomes 7 and the listener receives (0, 3).
                        fragment.entryId = entryIds[0];

                        if (fragment.positionListener != null) {
                            fragment.positionListener.onPositionChanged(0, entryIds.length);
                        }
                    }

                    View view = fragment.getView();
                    if (view != null) {
                        final ViewPager viewPager = view.findViewById(R.id.view_pager);
                        ProgressBar progressBar = view.findViewById(R.id.progress);
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if (viewPager != null) {
                            // The adapter is attached only after its ids are set, so getCount
                            // reports the full list when the pager first builds its pages.
                            viewPager.setAdapter(fragment.adapter);
                            viewPager.setCurrentItem(resetPosition);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps entryId on the visible page, so moveToAdjacentEntry and onSaveInstanceState work
        // from the page the user sees.
        if (adapter == null) return;
        if (adapter.entryIds != null && adapter.entryIds.length > 0) {
            entryId = adapter.entryIds[position];
            positionListener.onPositionChanged(position, adapter.entryIds.length);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach lets font size changes reach prefsListener for as long as the
        // fragment is attached.
        PrefUtils.registerListener(getActivity(), prefsListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", position);
        // Saving entry_id lets a recreated fragment reopen the same entry even when the id list
        // has changed its order.
        outState.putInt("entry_id", entryId);
        outState.putInt("id", itemId);
        outState.putString("search_query", searchQuery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager, container, false);

        viewPager = view.findViewById(R.id.view_pager);

        // Saved state takes priority over the intent. When the intent has no extras, the fields
        // keep their initial values, including itemId 0.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id", 0);
            position = savedInstanceState.getInt("position", 1);
            itemId = savedInstanceState.getInt("id", 1);
            searchQuery = savedInstanceState.getString("search_query", "");

        } else if (getActivity() != null) {
            Intent intent = getActivity().getIntent();

            if (intent != null && intent.getExtras() != null) {
                entryId = intent.getIntExtra("entry_id", 0);
                position = intent.getIntExtra("position", 1);
                itemId = intent.getIntExtra("id", 1);
                searchQuery = intent.getExtras().getString("search_query", "");
            }
        }

        // The adapter starts without ids and is filled by LoadEntriesTask. Using the child
        // fragment manager ties the pages to this fragment.
        adapter = new EntryPagerAdapter(getChildFragmentManager(), itemId);

        viewPager.addOnPageChangeListener(this);

        positionListener = this::onEntryPositionChanged;

        return view;
    }

    /**
     * The host activity must be an EntryDetailsActivity, and position must index the loaded ids,
     * since both are used without further checks.
     */
    public void onEntryPositionChanged(int position, int entriesCount) {
        if (getActivity() != null) {
            ((EntryDetailsActivity) getActivity()).updateCounter(position, entriesCount);
        }

        if (adapter != null && viewModel != null) {
            viewModel.refreshEntry(adapter.entryIds[position]);
        }

        // Stores the page index per list id, so each list remembers its own position.
        PrefUtils.saveEntryPosition(getActivity(), itemId, position);
    }

    /**
     * notifyDataSetChanged, combined with getItemPosition returning POSITION_NONE, drops every
     * page and rebuilds it from getItem, so the pages show the new font size.
     */
    public final void refreshPager() {
        if (viewPager != null && adapter != null) {
            viewPager.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates one EntryFragment per id and passes it the list id and entry id as arguments.
     * FragmentStatePagerAdapter keeps only the saved state of pages that have scrolled away.
     */
    public static class EntryPagerAdapter extends FragmentStatePagerAdapter {

        public int listId;
        public int[] entryIds;

        public EntryPagerAdapter(FragmentManager fm, int listId) {
            super(fm);
            this.listId = listId;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when no ids are loaded. getCount is 0 in that case, so the pager does
            // not normally ask for a page.
            if (entryIds == null || entryIds.length <= 0) return null;

            int listId = this.listId;
            int entryId = entryIds[position];

            EntryFragment fragment = new EntryFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("id", listId);
            bundle.putInt("entry_id", entryId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return null == entryIds ? 0 : entryIds.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all of them instead
            // of reusing existing fragments.
            return POSITION_NONE; // force reload
        }

    }

    /**
     * Linear scan that returns the first matching index, or -1 when there is no adapter, no ids,
     * or no match.
     */
    public int indexOfEntry(int entryId) {
        if (adapter != null && null != adapter.entryIds && adapter.entryIds.length > 0) {
            for (int i = 0; i < adapter.entryIds.length; i++) {
                if (adapter.entryIds[i] == entryId) return i;
            }
        }
        return -1;
    }

    /**
     * forward true moves one page on; false moves one page back. Nothing happens when the current
     * entry is not in the list or is already at that end of it.
     */
    public void moveToAdjacentEntry(boolean forward) {
        // With ids {7, 4, 9} and entryId 4, moving forward goes from index 1 to index 2 and
        // entryId becomes 9. Moving forward again from index 2 gives 3, which is out of range, so
        // nothing happens.
        final int currentPosition = indexOfEntry(entryId);

        if (currentPosition != -1) {
            int newPosition = forward ? currentPosition + 1 : currentPosition - 1;

            if (adapter == null) return;

            if (adapter.entryIds != null && newPosition >= 0 && newPosition < adapter.entryIds.length) {

                entryId = adapter.entryIds[newPosition];

                // This gives back the same index unless the id appears more than once, in which
                // case it returns the id's first occurrence.
                newPosition = indexOfEntry(entryId);

                if (getView() != null) {
                    ViewPager viewPager = getView().findViewById(R.id.view_pager);
                    // Changing the page triggers onPageSelected, which updates the counter, the
                    // view model and the saved position.
                    viewPager.setCurrentItem(newPosition);
                }
            }
        }
    }
}
