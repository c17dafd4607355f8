/*
 * Wraps an AdList as a JSON request entry: buildRequest serializes it with Gson and attaches the
 * stored callback and the cache key from AdCacheManager.
 */
package org.peldelin.admob;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.peldelin.http.BaseRequest;
import org.peldelin.http.RequestCallback;
import org.peldelin.http.RequestEntry;

class AdListRequest extends BaseRequest {
    private Map<String, String> headers = new HashMap<>();
    private AdList adList;
    private RequestCallback callback;

    public AdListRequest(AdList adList, RequestCallback callback) {
        super("adListNoPage");
        this.adList = adList;
        this.callback = callback;
        headers.put("Content-Type", "application/json");
    }

    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public RequestEntry buildRequest() {
        RequestEntry entry = new RequestEntry();
        entry.setCallback(callback);
        entry.setType(1);
        // Gson writes the public fields of AdList and its nested body and head, and by default
        // leaves out fields that are null.
        entry.setBody(toJson(adList));
        // The key is null unless AdCacheManager.init has run before this call.
        entry.setCacheKey(AdCacheManager.cacheKey);
        return entry;
    }

    private String toJson(AdList list) {
        return new Gson().toJson(list);
    }


}
