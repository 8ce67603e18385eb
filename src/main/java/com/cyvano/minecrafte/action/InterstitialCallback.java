package com.cyvano.minecrafte.action;

/**
 * Events of a full-screen ad. The id names the ad network that served it, or carries the error
 * text.
 */
public interface InterstitialCallback {

    /**
     * On failure the id holds the error text, not a network name.
     */
    void onError(String id);

    void onClosed(String id);
}
