/*
 * JSON request payload with a body and a head; @Keep preserves field names for Gson.
 */
package org.peldelin.admob;

import android.support.annotation.Keep;

@Keep
class AdList {
    public ReqBodyAd reqBody;
    public ReqHead reqHead;
}
