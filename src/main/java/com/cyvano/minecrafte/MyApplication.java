/*
 * Holds process-wide setup. onCreate stores the Application in a static field and initialises the
 * analytics trackers and the image loader, which screens then use through defaultImageOptions and
 * the track methods. Every tracking helper sends through the APP tracker. getInstance returns null
 * until onCreate has run.
 */
package com.cyvano.minecrafte;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lib.common.core.util.PrefsHelper;

/**
 * The app's process: sets up the image loader and the analytics tracker once, and answers
 * whether a subscription is active.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate. Static callers, such as SubCategoryActivity's exception reporting, reach
     * the app through it.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsTrackers.initialize(this);
        // ImageLoader must be initialised before any displayImage call. Application.onCreate runs
        // before any activity is created, so initialising it here meets that rule.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static DisplayImageOptions defaultImageOptions() {
        // Builds new options on each call. Images are cached in memory and on disk, so a repeated
        // URL is served from the cache while it is held there.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    private Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }

    public void trackException(Exception e) {
        // A null exception sends nothing.
        if (e == null) return;
        // The description is built from the current thread's name and the exception, and the hit
        // is marked non-fatal.
        getTracker().send(new HitBuilders.ExceptionBuilder()
                .setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), e))
                .setFatal(false).build());
    }

    /** Answers from the stored purchase state; no purchase flow in the app sets it. */
    public boolean hasActiveSubscription() {
        return PrefsHelper.getBoolean("subscribed", this, false);
    }
}
