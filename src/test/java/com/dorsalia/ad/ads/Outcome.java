package com.dorsalia.ad.ads;

/** Keeps the load result a LoadCallback hears (null until one arrives). */
class Outcome implements LoadCallback {
    Boolean result;

    @Override
    public void onLoadResult(boolean isResult) {
        result = isResult;
    }

    @Override
    public void onClosed() {
    }
}
