package com.google.firebase.dynamiclinks.internal;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Plain stand-in for the Dynamic Links API client: runs a call, keeps the short links made. */
public class DynamicLinksApi {

    /** Short link to long link. */
    final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    /**
     * Completes the task before returning; Play services' doWrite completes it later.
     */
    public <T> Task<T> doWrite(DynamicLinksCall<T> call) {
        TaskCompletionSource<T> task = new TaskCompletionSource<>();
        try {
            task.setResult(call.doExecute(this));
        } catch (Exception e) {
            task.setException(e);
        }
        return task.getTask();
    }
}
