/*
 * Lazily creates and caches one Google Analytics tracker per TrackerTarget, built from the
 * app_tracker XML configuration. The context is reduced to its application context, so the
 * process-wide instance never keeps the passed component.
 */
package com.cyvano.minecrafte;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a single process-wide instance. initialize must run exactly once before getInstance;
 * both throw otherwise.
 */
public final class AnalyticsTrackers {

    public enum TrackerTarget {
        APP,
    }

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Filled on the first request for each target. Every access goes through synchronized
     * getTracker.
     */
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * APP is the only constant, so the default branch is reached only if new targets are added
     * without a matching case.
     */
    public synchronized Tracker getTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {

            switch (target) {
                case APP:
                    Tracker appTracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, appTracker);
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }

}
