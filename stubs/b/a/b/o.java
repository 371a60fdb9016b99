package b.a.b;

import android.arch.lifecycle.MutableLiveData;

/**
 * Adapter: the shortened name of lifecycle's MutableLiveData. h = postValue.
 */
public class o<T> extends MutableLiveData<T> {

    public void h(T value) {
        postValue(value);
    }
}
