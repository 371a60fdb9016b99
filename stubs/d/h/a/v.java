// Shortened name of Picasso (com.squareup.picasso.Picasso), wrapping it: d() is get(), e(url) is load(url).
package d.h.a;

import com.squareup.picasso.Picasso;

public class v {
    public final Picasso picasso;

    public v(Picasso picasso) {
        this.picasso = picasso;
    }

    public static v d() {
        return new v(Picasso.get());
    }

    public a0 e(String path) {
        return new a0(picasso.load(path));
    }
}
