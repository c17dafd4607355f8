/*
 * Body fields of a version request, with names kept by @Keep during minification.
 */
package org.peldelin.version;

import android.support.annotation.Keep;

@Keep
public class ReqBodyUpdate {
    public String packageName;
    public String cversion;
    public String channel;
    public String netType;
}
