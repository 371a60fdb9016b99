// Shortened name of Picasso's RequestCreator, wrapping it. a: centerCrop, c: error, h: placeholder,
// f: into; the fields stand for its deferred (fit) flag d_4, the placeholder switch e (false: noPlaceholder)
// and the placeholder id f, applied when the request goes into its view.
package d.h.a;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public class a0 {
    public final RequestCreator request;
    public boolean d_4;
    public boolean e = true;
    public int f;

    public a0(RequestCreator request) {
        this.request = request;
    }

    public a0 a() {
        request.centerCrop();
        return this;
    }

    public a0 c(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public a0 h(int placeholderResId) {
        request.placeholder(placeholderResId);
        f = placeholderResId;
        return this;
    }

    public void f(ImageView target, Callback callback) {
        if (d_4) {
            request.fit();
        }
        if (!e) {
            request.noPlaceholder();
        }
        request.into(target, callback);
    }
}
