// Stands in for the ad SDK's relocated copy of loopj's AsyncHttpClient (its members renamed):
// hands on to the real loopj 1.4.8.
package com.galviza.yogroup.loopj.android.http;

import android.content.Context;

import org.apache.http.HttpEntity;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    /** post */
    public void a(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        post(context, url, entity, contentType, handler);
    }

    /** cancelAllRequests */
    public void b(boolean mayInterruptIfRunning) {
        cancelAllRequests(mayInterruptIfRunning);
    }
}
