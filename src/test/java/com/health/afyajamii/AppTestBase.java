/*
 * Base for Robolectric tests that need the real application. JUnit runs startApp before a
 * subclass's own @Before, so subclasses can call openSeededDatabase, which sets dao, in theirs.
 * All database work goes to one worker thread through bg, waitFor and idle advance the main
 * looper, and closeApp closes the database and stops the worker after every test.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.health.afyajamii.db.AppDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ads.HttpClientHolder;
import app.data.dao.ContentDao;

/**
 * Each test's application as a new process has it: the singletons of an earlier test's application
 * (database, repository, HTTP client, view model factory, Picasso and its provider's context)
 * dropped and WorkManager started on this one, as its manifest provider would. Room refuses the main thread, which is the test's, so
 * database calls go through {@link #bg} while {@link #waitFor} runs the main looper.
 */
public abstract class AppTestBase {

    /**
     * One thread, so the database calls of a test run in submission order and never on the main
     * thread.
     */
    protected final ExecutorService worker = Executors.newSingleThreadExecutor();
    protected MyApplication app;
    protected ContentDao dao;

    @Before
    public void startApp() throws Exception {
        // The fields are found by name. If one is renamed, getDeclaredField throws and every test
        // fails in setup.
        for (Field field : new Field[]{AppDatabase.class.getDeclaredField("instance"),
                ContentDao.class.getDeclaredField("instance"), HttpClientHolder.class.getDeclaredField("instance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance"),
                Picasso.class.getDeclaredField("singleton"), PicassoProvider.class.getDeclaredField("context")}) {
            field.setAccessible(true);
            // The fields are static, so the target object is null.
            field.set(null, null);
        }
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, so in practice WorkManager is rebuilt
        // whenever the previous instance belongs to an earlier test.
        if (WorkManagerImpl.getInstance() == null || WorkManagerImpl.getInstance().getApplicationContext() != app) {
            Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            workManager.setAccessible(true);
            workManager.set(null, null);
            // Clears any test delegate so getInstance returns the newly initialised default.
            WorkManagerImpl.setDelegate(null);
            // initialize throws if an instance already exists, which is why the static field is
            // cleared first.
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    /** Opens the database; its first opening seeds it on diskIO, and a task queued behind waits for that. */
    protected void openSeededDatabase() throws Exception {
        dao = app.getContentDao();
        // The categories are thrown away; the call only opens the database on the worker, and that
        // queues the seeding.
        bg(() -> dao.getCategories());
        CountDownLatch seeded = new CountDownLatch(1);
        app.appExecutors.diskIO.execute(seeded::countDown);
        // Fails the test if seeding has not finished within 20 seconds.
        assertTrue(seeded.await(20, TimeUnit.SECONDS));
    }

    @After
    public void closeApp() throws Exception {
        bg(() -> {
            // Reads the DAO through the application rather than the dao field. The close runs on
            // the worker like every other database call, before the worker is shut down.
            app.getContentDao().database.close();
            return null;
        });
        worker.shutdown();
    }

    protected <T> T bg(Callable<T> call) throws Exception {
        // Waits at most 20 seconds; an exception thrown by the call comes back wrapped in
        // ExecutionException.
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    /** Runs one SQL write on the database and tells Room's observers, as Room's own writes do. */
    protected void execute(String sql, Object... args) throws Exception {
        bg(() -> {
            // The args bind to the ? placeholders in order.
            dao.database.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            dao.database.getInvalidationTracker().refreshVersionsAsync();
            return null;
        });
    }

    /** Runs the main looper until the call gives a value other than null or false, and returns it. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        // Unlike AppStart.await, this fails with AssertionError after 20 seconds instead of
        // returning null.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            // Example: null and Boolean.FALSE keep polling, while TRUE, a view or even the integer
            // 0 ends the wait.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the list's item past the long-press timeout, then lifted. */
    protected static void longPress(AbsListView list, int position) {
        // Children are indexed from the first visible row; for example, with row 3 first visible,
        // position 5 is child 2. A position off screen gives null, and the next line then throws.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch point is the centre of the item, in the list's coordinates.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock by 2 seconds, well past the system long-press timeout,
        // so the pending long-press callback fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The up event keeps the original down time, so it ends the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
