/*
 * Pairs a ReqHead with a ReqBodyUpdate as one version request.
 */
package org.peldelin.version;

import android.support.annotation.Keep;

@Keep
public class VersionReq {
    public ReqHead reqHead;
    public ReqBodyUpdate reqBody;
}
