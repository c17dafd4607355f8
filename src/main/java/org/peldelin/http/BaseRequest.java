/*
 * Each subclass names its API and builds a RequestEntry. send posts the entry's body as UTF-8 JSON
 * to the host plus that name, through one shared async client. The answer goes to the entry's
 * callback. A successful answer is stored under the entry's cache key. On failure the callback
 * gets the stored answer with success true, or null with success false when nothing is stored.
 */
package org.peldelin.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Posts the entry that buildRequest makes to the API of this name and hands the answer to the
 * entry's callback.
 */
public abstract class BaseRequest {
    private static final String HOST = "http://catalog.example/api/game/ad/";
    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Shared by every request, as is the answer cache.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    // Answers kept by cache key, given again when a later request fails.
    private static Map<String, String> cache = new HashMap<>();

    private String name;

    public BaseRequest(String name) {
        this.name = name;
    }

    public abstract RequestEntry buildRequest();

    public void send() {
        final RequestEntry entry = buildRequest();
        // getBody must not return null here.
        ByteArrayEntity body = new ByteArrayEntity(entry.getBody().getBytes(StandardCharsets.UTF_8));
        // The null first argument is the Context, which the client accepts as absent.
        client.post(null, HOST + name, body, CONTENT_TYPE_JSON, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                String response = responseBytes == null ? null : new String(responseBytes, StandardCharsets.UTF_8);
                // A null body is stored too, so a later failure finds null and reports false.
                cache.put(entry.getCacheKey(), response);
                entry.getCallback().onResult(true, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                String cached = cache.get(entry.getCacheKey());
                entry.getCallback().onResult(cached != null, cached);
            }
        });
    }
}
