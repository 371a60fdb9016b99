package app.sync;

import com.health.afyajamii.service.FeedSyncWorker;

import e.c0;
import e.e_2;
import e.f_2;

import app.data.dao.ContentDao;

import java.io.IOException;

/**
 * Passes each async result back to the worker along with the attempt number it was sent with. Only
 * the failure path uses feedUrl.
 */
public class FeedSyncCallback implements f_2 {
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
    public void a(e_2 call, c0 response) {
        worker.handleResponse(response, dao, attempt, false);
    }

    @Override
    public void b(e_2 call, IOException e) {
        worker.handleFailure(dao, attempt, feedUrl, false, true);
    }
}
