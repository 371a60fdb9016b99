// Shortened name of the support library's DiffUtil; d_2 is its ItemCallback (b: areItemsTheSame,
// a: areContentsTheSame).
package b.b.j.g;

import android.support.v7.util.DiffUtil;

public class c_2 {

    public abstract static class d_2<T> extends DiffUtil.ItemCallback<T> {
        @Override
        public boolean areItemsTheSame(T oldItem, T newItem) {
            return b(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(T oldItem, T newItem) {
            return a(oldItem, newItem);
        }

        public abstract boolean b(T oldItem, T newItem);

        public abstract boolean a(T oldItem, T newItem);
    }
}
