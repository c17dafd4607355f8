/*
 * Request body fields sent as JSON; @Keep preserves their names for Gson.
 */
package org.peldelin.admob;

import android.support.annotation.Keep;

@Keep
class ReqBodyAd {
    public String adId;
    public String appId;
    public String channel;
    public String packageName;
    public String typeId;
}
