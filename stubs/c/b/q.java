// Adapter for WorkManager's androidx.work.WorkInfo under its shortened name: b is the state, c the output.
package c.b;

import androidx.work.WorkInfo;

public class q {
    public final WorkInfo info;
    public final a b;
    public final e_2 c;

    public q(WorkInfo info) {
        this.info = info;
        this.b = new a(info.getState());
        this.c = new e_2(info.getOutputData());
    }

    public static class a {
        public final WorkInfo.State state;

        public a(WorkInfo.State state) {
            this.state = state;
        }

        /** isFinished */
        public boolean e() {
            return state.isFinished();
        }
    }
}
