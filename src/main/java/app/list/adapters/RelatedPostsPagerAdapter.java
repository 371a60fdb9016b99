package app.list.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.afyajamii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.feed.model.Entry;
import app.list.fragments.RelatedPostsFragment;
import app.ads.AppUtils;
import app.ads.TextFormatter;

import org.jsoup.parser.Parser;

import java.util.List;

/**
 * Each page is inflated fresh and added to the container in instantiateItem, and removed again in
 * destroyItem. The page view itself serves as the page key.
 */
public class RelatedPostsPagerAdapter extends PagerAdapter {
  private Context context;
  private List<Entry> posts;
  private OnPostClickListener postListener;

  public interface OnPostClickListener {
  }

  public RelatedPostsPagerAdapter(Context context, List<Entry> posts, OnPostClickListener postListener) {
    this.context = context;
    this.posts = posts;
    this.postListener = postListener;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final Entry post = posts.get(position);
    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    View pagerView = inflater.inflate(R.layout.list_item_carousel_related_post, container, false);

    RelativeLayout rootView = pagerView.findViewById(R.id.viewRoot);
    ImageView thumbnailView = pagerView.findViewById(R.id.imageView);
    TextView titleTextView = pagerView.findViewById(R.id.titleTextView);
    TextView dateTextView = pagerView.findViewById(R.id.dateTextView);

    // thumbnail placeholder
    int placeholder = AppUtils.getThumbnailPlaceholder(context);
    String date = post.date;

    // set time stamp to date
    try {
      // A timestamp of 0 falls back to formatting date. If both steps fail or give empty text,
      // the raw date is shown.
      if (post.dateMillis != 0) {
        CharSequence reallyKoolDateString = DateUtils.getRelativeTimeSpanString(post.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        if (!TextUtils.isEmpty(reallyKoolDateString)) {
          date = reallyKoolDateString.toString();
        }
      } else {
        String formattedDate = TextFormatter.formatDate(date);
        if (!TextUtils.isEmpty(formattedDate)) {
          date = formattedDate;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      String title = post.title;
      title = Parser.htmlParser().parseInput(title, "").text();
      titleTextView.setText(title);
    } catch (Exception e) {
      titleTextView.setText(post.title);
      e.printStackTrace();
    }

    String imageUrl = post.thumbUrl;
    dateTextView.setText(date);

    // Image failures are only printed, and the page still shows without a thumbnail.
    try {
      RequestCreator request = Picasso.get().load(imageUrl);
      request.placeholder(placeholder);
      request.error(placeholder);
      request.into(thumbnailView, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // postListener must be a RelatedPostsFragment, or the click throws ClassCastException.
    rootView.setOnClickListener(view -> ((RelatedPostsFragment) postListener).openPost(post));
    container.addView(pagerView);
    return pagerView;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The object returned from instantiateItem is the page view, so identity is the right match
    // here.
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The page layout's root must be a CardView, or removal throws ClassCastException.
    container.removeView((CardView) object);
  }

  @Override
  public int getCount() {
    // A null or empty list gives 0 pages, so instantiateItem is never asked for a page from a
    // missing list.
    return (posts == null || posts.isEmpty()) ? 0 : posts.size();
  }
}
