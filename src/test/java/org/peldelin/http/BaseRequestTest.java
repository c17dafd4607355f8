/*
 * Sends BaseRequest subclasses to the stub server and checks the fallback by cache key. A
 * successful answer is kept under the entry's key. A later failing request with the same key gets
 * that kept answer, reported as success. A failing request under another key reports failure with
 * a null answer.
 */
package org.peldelin.http;

import static com.dorsalia.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private Boolean success;
    private String answer;

    /**
     * Resets success to null, then sends a type 1 entry with a fixed body whose callback stores
     * the flag and the response, and waits until the callback has run.
     */
    private void send(String name, final String cacheKey) throws InterruptedException {
        success = null;
        new BaseRequest(name) {
            @Override
            public RequestEntry buildRequest() {
                RequestEntry entry = new RequestEntry();
                entry.setCallback((ok, response) -> {
                    success = ok;
                    answer = response;
                });
                entry.setType(1);
                entry.setBody("{\"reqBody\":{\"packageName\":\"com.dorsalia.palmflash\"}}");
                // The cache key names where a successful answer is stored, and which stored answer
                // replaces a failed one.
                entry.setCacheKey(cacheKey);
                return entry;
            }
        }.send();
        idleUntil(() -> success != null);
    }

    @Test
    public void answersAndFallsBackToTheAnswerKeptUnderTheCacheKey() throws Exception {
        send("adListNoPage", "ids");
        assertTrue(success);
        assertTrue(answer.contains("\"adId\": \"ca-app-pub-0000000000000000/2000000002\""));
        String kept = answer;

        // The server fails this name (404): the answer kept under the key is given instead.
        send("noSuchApi", "ids");
        assertTrue(success);
        assertEquals(kept, answer);

        send("noSuchApi", "otherKey");
        assertFalse(success);
        assertNull(answer);
    }
}
