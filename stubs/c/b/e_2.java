// Adapter for WorkManager's androidx.work.Data under its shortened name (android.arch.work 1.0.0-rc02).
package c.b;

import androidx.work.Data;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    public final Data data;

    public e_2(Map<String, ?> values) {
        this(new Data.Builder().putAll(new HashMap<String, Object>(values)).build());
    }

    public e_2(Data data) {
        this.data = data;
    }

    /** getBoolean */
    public boolean g(String key, boolean defaultValue) {
        return data.getBoolean(key, defaultValue);
    }
}
