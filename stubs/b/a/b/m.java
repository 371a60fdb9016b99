package b.a.b;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

/**
 * Adapter: the shortened name of lifecycle's MediatorLiveData. j = setValue, h = postValue,
 * k = addSource, e = observe.
 */
public class m<T> extends MediatorLiveData<T> {

    public void j(T value) {
        setValue(value);
    }

    public void h(T value) {
        postValue(value);
    }

    public <S> void k(LiveData<S> source, Observer<S> onChanged) {
        addSource(source, onChanged);
    }

    public void e(LifecycleOwner owner, Observer<T> observer) {
        observe(owner, observer);
    }
}
