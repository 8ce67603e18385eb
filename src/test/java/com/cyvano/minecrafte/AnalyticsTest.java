/*
 * Checks that screen views, events and exceptions reach the Google Analytics tracker by reading
 * the hits that dry-run mode writes to the log under the tag GAv4 instead of sending them. Each
 * hit is found by its t= type and checked for its fields.
 */
package com.cyvano.minecrafte;

import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import lib.common.core.model.ContentItem;

import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends AppTestBase {

    @Test
    public void screensEventsAndExceptionsReachTheTracker() throws Exception {
        // In dry run GA logs each hit the tracker would send, and sends nothing.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        ContentItem post = new ContentItem();
        post.putString("post_id", "101");
        post.putString("post_like", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class);
        // Starting the item screen with a post extra records a screen view named after the
        // activity class.
        Robolectric.buildActivity(ItemDetailActivity.class, intent.putExtra("data", post)).setup();
        MyApplication.getInstance().trackEvent("Ads", "full", "shown");
        MyApplication.getInstance().trackException(new IllegalStateException("boom"));

        // Hits are dispatched off the main thread, so the test waits until all three types have
        // been logged.
        waitUntil(() -> hit("exception") != null && hit("event") != null && hit("screenview") != null);
        assertTrue(hit("screenview"), hit("screenview").contains(" cd=ItemDetailActivity,"));
        assertTrue(hit("event"), hit("event").contains(" ea=full, ec=Ads, el=shown,"));
        // The exception description begins with the class name and the place it was created, here
        // inside AnalyticsTest, and exf=0 marks the hit as non-fatal.
        assertTrue(hit("exception"), hit("exception").contains(" exd=IllegalStateException (@AnalyticsTest:"));
        assertTrue(hit("exception"), hit("exception").contains(" exf=0,"));
    }

    private static String hit(String type) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GAv4")) {
            // Matches the hit type by its " t=type," field and returns the first such message, or
            // null while none is logged.
            if (log.msg.startsWith("Dry run enabled. Would have sent hit") && log.msg.contains(" t=" + type + ",")) {
                return log.msg;
            }
        }
        return null;
    }
}
