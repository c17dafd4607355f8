// Stands in for the ad SDK's relocated copy of loopj's AsyncHttpResponseHandler: the real loopj 1.4.8 one.
package com.galviza.yogroup.loopj.android.http;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
        implements ResponseHandlerInterface {
}
