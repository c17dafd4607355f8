/*
 * Request head sent as JSON; clientType defaults to the value AD.
 */
package org.peldelin.admob;

import android.support.annotation.Keep;

@Keep
class ReqHead {
    public String sign;
    public String clientType = "AD";
}
