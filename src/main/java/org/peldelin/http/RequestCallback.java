package org.peldelin.http;

/**
 * Answer of a BaseRequest: success, and the answer body (null when there is none).
 */
public interface RequestCallback {
    void onResult(boolean success, String response);
}
