package com.cyvano.minecrafte;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server stand-in and points the app at it through the proxy setting; resets
 * the app's process-wide singletons after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
        // The app's HTTP then goes through this server, so its usual addresses are answered
        // locally.
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        MobileAds.setLoadsFail(false);
        // Cleared so the next test builds fresh managers against its own server, not the stopped
        // one.
        AdsManager.instance = null;
        ReflectionHelpers.setStaticField(AnalyticsTrackers.class, "instance", null);
        // The image loader keeps its setup across tests; destroying it lets the next app start it
        // again.
        ImageLoader.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 50 ms, about 15 s, before the final check fails the test.
        for (int i = 0; i < 300; i++) {
            // Idling first delivers results that background tasks posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the activity that the given one asked Android to start, as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // On a mismatch the message shows the class that was started instead.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the home screen's first top-ten item and starts its screen. */
    protected static ItemDetailActivity openTopTenItem(MainActivity home) throws Exception {
        RecyclerView topTen = home.findViewById(R.id.rcTopTen);
        waitForRows(topTen, 1);
        row(topTen, 0).performClick();
        return startNext(home, ItemDetailActivity.class);
    }

    protected static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= rows;
            }
        });
    }

    protected static View row(RecyclerView list, int position) {
        // A layout 100000 px tall binds the wanted row, so findViewByPosition doesn't return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 100000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
