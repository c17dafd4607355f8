package org.peldelin.http;

/**
 * What BaseRequest.send posts: type 1 is a POST of the JSON body. The answer is kept under
 * cacheKey and given again when the server cannot be reached.
 */
public class RequestEntry {
    private RequestCallback callback;
    private int type;
    private String body;
    private String cacheKey;

    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
