// Adapter for WorkManager's androidx.work.WorkManager under its shortened name.
package c.b;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

public class o {
    public final WorkManager workManager;

    public o(WorkManager workManager) {
        this.workManager = workManager;
    }

    /** getInstance */
    public static o b() {
        return new o(WorkManager.getInstance());
    }

    /** beginUniqueWork */
    public a_2 a(String uniqueWorkName, ExistingWorkPolicy policy, j request) {
        return new a_2(workManager.beginUniqueWork(uniqueWorkName, policy, (OneTimeWorkRequest) request.request));
    }

    /** getWorkInfosByTagLiveData */
    public b_3 c(String tag) {
        b_3 liveData = new b_3();
        liveData.addSource(workManager.getWorkInfosByTagLiveData(tag), infos -> {
            List<q> list = new ArrayList<>();
            if (infos != null) for (WorkInfo info : infos) list.add(new q(info));
            liveData.setValue(list);
        });
        return liveData;
    }

    public static class a_2 {
        public final WorkContinuation continuation;

        public a_2(WorkContinuation continuation) {
            this.continuation = continuation;
        }

        /** enqueue */
        public void a() {
            continuation.enqueue();
        }
    }

    public static class b_3 extends MediatorLiveData<List<q>> {
        /** observe */
        public void e(LifecycleOwner owner, Observer<List<q>> observer) {
            observe(owner, observer);
        }
    }
}
