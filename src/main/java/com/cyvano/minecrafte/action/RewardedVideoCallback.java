package com.cyvano.minecrafte.action;

/**
 * Events of a rewarded video ad. onCompleted means the user watched it to the end and earned the
 * reward.
 */
public interface RewardedVideoCallback {

    void onError(String id);

    void onClosed(String id);

    /**
     * Only this event means the reward was earned; onClosed alone does not.
     */
    void onCompleted(String id);
}
