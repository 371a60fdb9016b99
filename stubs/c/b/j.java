// Adapter for WorkManager's androidx.work.OneTimeWorkRequest and its Builder under their shortened names.
package c.b;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

public class j extends p {

    public j(OneTimeWorkRequest request) {
        super(request);
    }

    public static class a extends p.a {
        public final Class<? extends ListenableWorker> workerClass;

        public a(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        @Override
        public p b() {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
            if (c_4.e != null) builder.setInputData(c_4.e.data);
            for (String tag : d) builder.addTag(tag);
            return new j(builder.build());
        }
    }
}
