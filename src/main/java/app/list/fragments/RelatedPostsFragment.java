/*
 * Shows up to MAX_POSTS entries related to the open one in a ViewPager that stays hidden until
 * there is something to show. onActivityCreated reads the section id, feed id and URL from the
 * arguments, resolves a category and queries on the disk executor. It then posts back to the main
 * thread to attach the adapter. Taps come back through openPost, which opens the tapped entry on a
 * new detail screen.
 */
package app.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.ui.activities.EntryDetailActivity;

import app.feed.model.Entry;
import app.feed.model.Feed;
import app.list.adapters.RelatedPostsPagerAdapter;

import java.util.List;

/**
 * A carousel of the newest other entries of the shown entry's category; a tap opens one.
 */
public class RelatedPostsFragment extends Fragment implements RelatedPostsPagerAdapter.OnPostClickListener {

    public static final int MAX_POSTS = 5;

    public ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.fragment_related_posts, container, false);
        // Hidden so that an empty or failed lookup leaves no blank space in the detail layout.
        viewPager.setVisibility(View.GONE);
        return viewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or an activity nothing is loaded, and the pager stays hidden.
        if (args == null || getActivity() == null) {
            return;
        }
        final int sectionId = args.getInt("id", 0);
        final int feedId = args.getInt("feed_id", 0);
        final String url = args.getString("url", "");
        final MyApplication app = (MyApplication) getActivity().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        app.appExecutors.diskIO.execute(() -> {
            // A list id above 1 is a category; otherwise the category of the entry's feed.
            int categoryId = sectionId;
            if (categoryId <= 1) {
                Feed feed = app.getRepository().getFeedById(feedId);
                // A feed that is not found gives category 0.
                categoryId = feed == null ? 0 : feed.categoryId;
            }
            final List<Entry> posts = app.getRepository().database.articleDao()
                    .getEntriesInCategoryExcludingUrl(categoryId, url, MAX_POSTS);
            mainHandler.post(() -> {
                // The fragment may have been removed while the query ran, so the result is dropped
                // unless it is still added; an empty result keeps the pager hidden.
                if (isAdded() && viewPager != null && posts != null && !posts.isEmpty()) {
                    viewPager.setVisibility(View.VISIBLE);
                    // Inside the lambda, this is still the fragment, which receives the taps.
                    viewPager.setAdapter(new RelatedPostsPagerAdapter(getActivity(), posts, this));
                }
            });
        });
    }

    /** Opens the post on its own detail screen. */
    public void openPost(Entry post) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), EntryDetailActivity.class);
        // Passes on the list id this fragment was given, not the post's own feed.
        intent.putExtra("id", getArguments() == null ? 0 : getArguments().getInt("id", 0));
        intent.putExtra("entry_id", post.id);
        intent.putExtra("entry_image_url", post.thumbUrl);
        startActivity(intent);
    }
}
