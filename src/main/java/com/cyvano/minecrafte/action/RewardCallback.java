package com.cyvano.minecrafte.action;

/**
 * What the reward wheel asks its host to do after a spin.
 */
public interface RewardCallback {

    /**
     * The spin granted free downloads: go on with the download.
     */
    void onDownload();

    /**
     * The user should watch a rewarded video.
     */
    void onWatchVideo();
}
