package com.dorsalia.ad.ads;

/**
 * Reports a load's success or failure, and onClosed when a loaded ad is closed.
 */
public interface LoadCallback {

    // isResult : true means success, on the contrary is failed.
    public void onLoadResult(boolean isResult);
    public void onClosed();
}
