package com.galviza.yogroup.yoads.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.utils.AdPageWebClient
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 * Base of the ad views: shows the bean's ad page in a WebView. The page finished is a load, an
 * error a failed load, a navigation the user starts in the page a click.
 */
open class YoAdView(context: Context, private val adType: Int) : FrameLayout(context) {

    interface OnYoAdViewListener {
        fun onAdLoadSuccess(message: String?, type: Int)

        fun onAdLoadFailed(message: String?, type: Int, refresh: Boolean, what: Int)

        fun onAdOpen(message: String?, type: Int)

        fun onAdClick(message: String?, type: Int)

        fun onAdClose(message: String?, type: Int)
    }

    protected var adBean: YoAdBean? = null
    protected var listener: OnYoAdViewListener? = null
    /** Given to onAdLoadFailed as its refresh flag */
    protected var isFinalLoad = true
    protected var loaded = false
    private var failed = false
    protected val webView = WebView(context)

    init {
        webView.webViewClient = object : AdPageWebClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The WebView finishes its error page too.
                if (!failed && !loaded) {
                    loaded = true
                    onPageLoaded()
                }
            }

            // The WebView hands on here the errors of the page itself, not of its resources.
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (!failed) {
                    failed = true
                    loaded = false
                    listener?.onAdLoadFailed(adBean?.adId, adType, isFinalLoad, YoAdListener.ERROR_CODE_REQUEST_FAILED)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.hasGesture() != true) {
                    return false
                }
                onPageClick()
                return true
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setYoAdBean(bean: YoAdBean?) {
        adBean = bean
    }

    fun setOnYoAdViewListener(listener: OnYoAdViewListener?) {
        this.listener = listener
    }

    /**
     * Loads the bean's page; without one the load fails at once.
     */
    protected fun loadPage() {
        loaded = false
        failed = false
        val url = adBean?.adPageUrl
        if (TextUtils.isEmpty(url)) {
            failed = true
            listener?.onAdLoadFailed(adBean?.adId, adType, isFinalLoad, YoAdListener.ERROR_CODE_REQUEST_FAILED)
        } else {
            webView.loadUrl(url!!)
        }
    }

    protected open fun onPageLoaded() {
        listener?.onAdLoadSuccess(adBean?.adId, adType)
    }

    protected open fun onPageClick() {
        listener?.onAdClick(adBean?.adId, adType)
    }

    /**
     * Opens the bean's jump URL.
     */
    fun onAdClick() {
        val jumpUrl = adBean?.adJumpUrl
        if (TextUtils.isEmpty(jumpUrl)) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logError("on Ad click, jump to Ad get exception, msg:" + e.message)
        }
    }
}
