/*
 * Runs the app's real start-up once and records what the first real screen shows. Both local
 * servers start before the launcher is built, and the YouTube address reaches the app through the
 * remote config source. await runs the main looper between real-time sleeps so background loading
 * can finish, printTexts walks the visible view tree, and save renders the decor view to a PNG.
 * The servers are stopped in finally, even when the test fails.
 */
package com.health.afyajamii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.Supplier;

import local.FeedServer;
import local.YoutubeApiServer;

/**
 * The start (README: mvn -B test -Dtest=AppStart). Robolectric is the host: it creates the real
 * MyApplication from the manifest; this starts the manifest's launcher activity with the local
 * servers running and the app pointed at them, lets the splash hand over, prints the texts the
 * next screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServer feeds = FeedServer.start();
        YoutubeApiServer youtube = YoutubeApiServer.start();
        // The remote config fetch of the splash brings this address for the YouTube Data API.
        FirebaseRemoteConfig.getInstance().setLocalSource(Collections.singletonMap("youtube_data_api_base_url", youtube.baseUrl()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric creates no content provider of the manifest; Picasso's hands it the context.
            Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
            // The launcher class comes from the manifest's launch intent rather than from a name,
            // so the test follows whichever activity is declared as launcher.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume. An activity it starts
            // is only recorded by Robolectric, not built.
            Robolectric.buildActivity(launcher, launch).setup();

            // getNextStartedActivity removes the recorded intent from the queue. The test polls
            // for up to 20 seconds and then builds that activity itself.
            Intent next = await(() -> shadowOf(app).getNextStartedActivity(), 20000);
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Time for the tabs, the startup refresh from the local feeds and the list to follow.
            await(() -> null, 8000);

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(root);
            save(root, new File("target/start.png"));
        } finally {
            feeds.stop();
            youtube.stop();
        }
    }

    /** Runs the main looper until the supplier gives a value or the time is up. */
    static <T> T await(Supplier<T> supplier, long millis) throws InterruptedException {
        // When the supplier always gives null, as the fixed 8-second wait in start does, the loop
        // runs until the deadline and returns null. The body always runs at least once, even with
        // millis 0.
        long end = System.currentTimeMillis() + millis;
        T value;
        do {
            // idle() runs only tasks due now on the main looper; the sleep below lets real network
            // and disk threads move on in between.
            shadowOf(Looper.getMainLooper()).idle();
            value = supplier.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the rest print depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void save(View root, File file) throws Exception {
        // A width of 0 means the decor view was never laid out, so it gets an exact 480 by 800
        // layout to have something to draw.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        // ARGB_8888 keeps transparency; for PNG the quality value 100 does not matter, because the
        // format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory has to exist already, as it does under a Maven build; otherwise the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
