package b.a.b;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

/**
 * Adapter: a holder of static library methods under one shortened name. Z(fragment) =
 * ViewModelProviders.of(fragment), whose a(Class) = ViewModelProvider.get(Class).
 */
public final class x {

    private x() {
    }

    public static Provider Z(Fragment fragment) {
        return new Provider(ViewModelProviders.of(fragment));
    }

    /** The published ViewModelProvider, a(Class) = get(Class). */
    public static final class Provider {
        private final ViewModelProvider provider;

        Provider(ViewModelProvider provider) {
            this.provider = provider;
        }

        public <T extends ViewModel> T a(Class<T> modelClass) {
            return provider.get(modelClass);
        }
    }
}
