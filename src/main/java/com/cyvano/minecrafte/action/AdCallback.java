package com.cyvano.minecrafte.action;

/**
 * Result of a banner request.
 */
public interface AdCallback {

    /**
     * @param shown true once the banner has loaded into its container, false if it could not be
     *              shown
     */
    void onResult(boolean shown);
}
