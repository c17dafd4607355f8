/*
 * Banner view of type 1. show loads the page through the base view, and a finished page reports a
 * load and then an open. A refresh listener is called 30 s after scheduling, but only while the ad
 * is prepared and the view is resumed. setAdPrepared, onAdResume and onAdPause each cancel any
 * pending refresh and post it again when both flags hold. onAdDestroy cancels the refresh and
 * destroys the WebView.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galviza.yogroup.yoads.AdSize

/**
 * Banner ad view (type 1). Once prepared it asks for a new ad every 30 s while resumed.
 */
class YoBannerView(context: Context) : YoAdView(context, 1) {

    interface OnYoBannerRefreshListener {
        fun onRefresh()
    }

    private var refreshListener: OnYoBannerRefreshListener? = null
    private var adPrepared = false
    /**
     * Starts true, so setAdPrepared(true) schedules a refresh before any onAdResume.
     */
    private var resumed = true
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val refreshTask = Runnable { refreshListener?.onRefresh() }

    fun setOnYoBannerRefreshListener(listener: OnYoBannerRefreshListener?) {
        refreshListener = listener
    }

    /**
     * The page takes the size in dp.
     */
    fun setAdSize(adSize: AdSize) {
        val density = resources.displayMetrics.density
        // Converts dp to whole pixels with rounding: a 320 x 50 size at density 2.0 gives 640 x
        // 100.
        webView.layoutParams = LayoutParams((adSize.width * density + 0.5f).toInt(), (adSize.height * density + 0.5f).toInt())
    }

    fun show() {
        loadPage()
    }

    /**
     * The banner is shown as soon as its page is there.
     */
    override fun onPageLoaded() {
        super.onPageLoaded()
        listener?.onAdOpen(adBean?.adId, 1)
    }

    fun setAdPrepared(prepared: Boolean) {
        adPrepared = prepared
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        // Removing first keeps at most one refresh pending, however often this runs.
        refreshHandler.removeCallbacks(refreshTask)
        if (adPrepared && resumed) {
            refreshHandler.postDelayed(refreshTask, REFRESH_MILLIS)
        }
    }

    fun onAdResume() {
        resumed = true
        webView.onResume()
        scheduleRefresh()
    }

    fun onAdPause() {
        resumed = false
        webView.onPause()
        scheduleRefresh()
    }

    fun onAdDestroy() {
        adPrepared = false
        refreshHandler.removeCallbacks(refreshTask)
        webView.destroy()
    }

    companion object {
        private const val REFRESH_MILLIS = 30 * 1000L
    }
}
