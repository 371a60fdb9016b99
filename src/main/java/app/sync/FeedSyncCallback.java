/*
 * Passes the outcome of an asynchronous OkHttp feed request back to the worker. A response goes to
 * handleResponse with the stored dao and attempt count. A transport failure calls fetchPage for
 * the same url.
 */
package app.sync;

import com.health.afyajamii.service.FeedSyncWorker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.data.dao.ContentDao;

import java.io.IOException;

public class FeedSyncCallback implements Callback {
    public final String feedUrl;
    public final ContentDao dao;
    public final int attempt;
    public final FeedSyncWorker worker;

    public FeedSyncCallback(FeedSyncWorker worker, String feedUrl, ContentDao dao, int attempt) {
        this.worker = worker;
        this.feedUrl = feedUrl;
        this.dao = dao;
        this.attempt = attempt;
    }

    @Override
    public void onResponse(Call call, Response response) {
        worker.handleResponse(response, dao, attempt, false);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The attempt count is passed on unchanged. The two flags differ from the ones on the
        // response path, and their meaning lies in the worker.
        worker.fetchPage(dao, attempt, feedUrl, false, true);
    }
}
