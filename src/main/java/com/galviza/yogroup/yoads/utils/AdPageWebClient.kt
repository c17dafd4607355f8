/*
 * A WebViewClient that logs page lifecycle events and answers matching sub-resource requests from
 * UrlResourceMap rather than the network. Both shouldInterceptRequest overloads scan
 * UrlResourceMap.map, using each key as a substring to look for in the URL and its value as the
 * MIME type. At the first key found, a stream from UrlResourceMap becomes a UTF-8 response; with
 * no stream, null lets the WebView load the URL itself.
 */
package com.galviza.yogroup.yoads.utils

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galviza.yogroup.yoads.resource.UrlResourceMap
import java.io.InputStream

open class AdPageWebClient : WebViewClient() {
    override fun onPageFinished(
        view: WebView?, url: String?
    ) {
        super.onPageFinished(view, url)
        LogUtils.logDebug("NetCache, onPageFinished url is $url")
    }

    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest?, error: WebResourceError?
    ) {
        LogUtils.logDebug("NetCache, url is ")
        super.onReceivedError(view, request, error)
    }

    override fun onPageStarted(
        view: WebView?, url: String?, favicon: Bitmap?
    ) {
        LogUtils.logDebug("NetCache,onPageStarted url is $url")
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Older string-based callback; it has the same matching rules as the request overload below.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        val cur = Thread.currentThread()
        LogUtils.logInfo("NetCache, shouldInterceptRequest cur 1 Id is " + cur.id + ", url = " + url)
        url?.let{
            for (entry in UrlResourceMap.map.entries) {
                val mime = entry.value
                val suf = entry.key
                if(null != suf) {
                    if (it.contains(suf)) {
                        val ins : InputStream? = UrlResourceMap.getInstance().getStream(it)
                        if(null != ins && null != mime) {
                            return WebResourceResponse(mime, "utf-8", ins)
                        }
                        // A matched key without a stream or MIME type still ends the search,
                        // leaving the fetch to the WebView.
                        return null
                    }
                }
            }
        }
        return null
    }

    override fun shouldInterceptRequest(
        view: WebView?, request: WebResourceRequest?
    ): WebResourceResponse? {
        val cur = Thread.currentThread()
        LogUtils.logInfo("NetCache, shouldInterceptRequest cur 2 Id is " + cur.id)
        // request.url is read only on API 21 and above; below that, the superclass decides.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request?.url != null) {
                val url = request.url.toString()
                val cur = Thread.currentThread()
                LogUtils.logInfo("NetCache, shouldInterceptRequest cur 2 Id is " + cur.id + ", url = " + url)
                for (entry in UrlResourceMap.map.entries) {
                    val mime = entry.value
                    val suf = entry.key
                    if(null != suf) {
                        if (url.contains(suf)) {
                            val ins : InputStream? = UrlResourceMap.getInstance().getStream(url)
                            if(null != ins && null != mime) {
                                return WebResourceResponse(mime, "utf-8", ins)
                            }
                            return null
                        }
                    }
                }
                // When no key matches, the result is whatever the superclass returns.
                super.shouldInterceptRequest(view, request)
            } else {
                // A null request or URL means no interception.
                null
            }
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }
}
