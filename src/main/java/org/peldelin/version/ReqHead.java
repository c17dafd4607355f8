/*
 * Request header with a client type that defaults to "AD" and a sign value.
 */
package org.peldelin.version;

import android.support.annotation.Keep;

@Keep
public class ReqHead {
    public String clientType = "AD";
    public String sign;
}
