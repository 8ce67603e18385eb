/*
 * Robolectric tests of the download wheel on the item screen. Each test opens a top-ten item from
 * the home screen, taps Download to show the wheel dialog, spins it to a fixed slot and accepts
 * the reward dialog that follows. spinAndDownload then checks two things: the post's file is
 * opened with a view intent, and the server's download count for that post goes up by one. Opening
 * waits for AdsManager's rewarded-ad field to be set, so the wheel runs with the ads settings
 * loaded.
 */
package com.cyvano.minecrafte;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.cyvano.minecrafte.fragment.WheelDialogFragment;
import com.cyvano.minecrafte.wheelview.WheelView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import lib.common.core.model.ContentItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class DownloadTest extends AppTestBase {

    /** Opens the first top-ten item as the app does, once the ads settings are applied. */
    static ItemDetailActivity openItem(MainActivity home) throws Exception {
        final AdsManager ads = AdsManager.getInstance(home);
        // The field is private, so it is read by reflection and polled until the ads settings have
        // filled it.
        waitUntil(() -> getField(ads, "admobRewarded") != null);
        return openTopTenItem(home);
    }

    private static void openWheel(ItemDetailActivity item) {
        item.findViewById(R.id.btnDownload).performClick();
        // Idling the main looper lets the click's fragment transaction run, so the dialog tagged
        // "wheel" exists when spinAndDownload looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Spins the open wheel onto position, taps the reward dialog's action: the post's file opens and is counted. */
    private void spinAndDownload(ItemDetailActivity item, int position, String action) throws Exception {
        ContentItem post = (ContentItem) item.getIntent().getSerializableExtra("data");
        final String postId = post.getString("post_id", "");
        // The count is taken before the spin, so the wait at the end can require exactly one more
        // download.
        final int downloads = server.downloads(postId);
        DialogFragment wheel = (DialogFragment) item.getSupportFragmentManager().findFragmentByTag("wheel");
        ((WheelView) wheel.getDialog().findViewById(R.id.wheel_view)).spinTo(position);
        // Three seconds of looper time let the spin settle and the reward dialog appear, and
        // getLatestDialog then returns that dialog.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Button accept = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(action, accept.getText().toString());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(item).getNextStartedActivity();
        // Action and URL are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + post.getString("file", ""), open.getAction() + " " + open.getDataString());
        waitUntil(() -> server.downloads(postId) == downloads + 1);
    }

    @Test
    public void downloadRewardAddsRollAndDownloads() throws Exception {
        ItemDetailActivity item = openItem(Robolectric.buildActivity(MainActivity.class).setup().get());
        int rolls = WheelDialogFragment.getDailyRolls(item);
        openWheel(item);
        // Slot 0 offers "Download" and also adds one to the day's rolls, which the next line
        // checks against the count taken before the wheel opened.
        spinAndDownload(item, 0, "Download");
        assertEquals(rolls + 1, WheelDialogFragment.getDailyRolls(item));
    }

    @Test
    public void wheelStillDownloadsWhenTheScreenIsRecreated() throws Exception {
        Intent open = openItem(Robolectric.buildActivity(MainActivity.class).setup().get()).getIntent();
        ActivityController<ItemDetailActivity> screen = Robolectric.buildActivity(ItemDetailActivity.class, open).setup();
        openWheel(screen.get());
        // The wheel is shown on the first instance and spun on the recreated one, so the fragment
        // must come back under its "wheel" tag with a working spin and dialog.
        spinAndDownload(screen.recreate().get(), 2, "Download");
    }

    @Test
    public void watchVideoRewardDownloadsAfterRewardedVideo() throws Exception {
        ItemDetailActivity item = openItem(Robolectric.buildActivity(MainActivity.class).setup().get());
        final RewardedVideoAd video = getField(AdsManager.getInstance(item), "admobRewarded");
        // Slot 3 asks "Yes" to a video, so the test waits for the rewarded video to load before
        // opening the wheel.
        waitUntil(video::isLoaded);
        openWheel(item);
        spinAndDownload(item, 3, "Yes");
    }
}
