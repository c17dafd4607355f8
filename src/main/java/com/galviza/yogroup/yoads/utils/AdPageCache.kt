/*
 * Preloads an ad page in an off-screen WebView while the app is in the foreground, keeping the
 * fetched ad and the view in this singleton. init checks foreground status and then, if no request
 * is pending, sets the loading flag and asks NetworkClient for an ad. AdPageLoadListener stores a
 * returned YoAdBean, builds a fresh page through loadAdPage, and clears the flag whatever the
 * result. refresh drops the stored bean before calling init, so getYoAdBean returns null until the
 * next success.
 */
package com.galviza.yogroup.yoads.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient

object AdPageCache {
    /**
     * Guards against overlapping requests; init sets it, and the listener resets it when a result
     * arrives.
     */
    private var loading = false
    private var yoAdBean : YoAdBean? = null
    /**
     * Only one view is held, because loadAdPage destroys the previous one before replacing it.
     */
    private var adPageView : WebView? = null
    fun setLoading(loading : Boolean){
        this.loading = loading
    }
    fun getYoAdBean() : YoAdBean?{
        return yoAdBean
    }

    fun init(){
        val cx = YoAds.getAppContext()
        val isBackground = isBackground(cx)
        // In the background nothing is requested and the loading flag stays as it was.
        if(isBackground){
            Log.i("SkyDev", "is background return")
            return;
        } else {
            Log.i("SkyDev", "is foreground loading is " + loading)
            if(!loading){
                loading = true
                // A null channel from YoAds makes the !! throw, so the channel has to be set
                // before init runs; the response arrives in AdPageLoadListener.
                NetworkClient.loadYoAdsAdHttpRequest(cx, YoAds.getYoAdsChannel()!!, 0,
                    AdPageLoadListener()
                )
            }
        }
    }

    private fun loadAdPage(){
        val cx = YoAds.getAppContext()
        // Releases the page from any earlier ad so only the newest one stays cached.
        adPageView?.destroy()
        val webView = WebView(cx)
        adPageView = webView
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false;
        var webSettings = webView.settings
        webSettings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings?.loadWithOverviewMode = true
        webSettings?.useWideViewPort = true
        webSettings?.setDisplayZoomControls(false)
        webSettings?.domStorageEnabled = true
        webSettings?.builtInZoomControls = false
        webSettings?.javaScriptEnabled = false
        webSettings?.supportMultipleWindows()
        webSettings?.setSupportZoom(true) //支持缩放
        //启用数据库
        webSettings?.databaseEnabled = true
        val dir  = cx?.applicationContext?.getDir("database", Context.MODE_PRIVATE)
        val dbPath = dir?.getPath()
        webSettings?.databasePath = dbPath
        webSettings?.setAppCacheEnabled(true)
        val cacheDir = cx?.applicationContext?.getDir("cache", Context.MODE_PRIVATE)
        val appCachePath = cacheDir?.getPath()
        webSettings?.setAppCachePath(appCachePath)
        webSettings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // 1024 * 1024 * 8 is 8,388,608 bytes, widened to Long for this setter.
        webSettings?.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        webSettings?.setAllowFileAccess(true)
        webSettings?.setNeedInitialFocus(true)
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.setLoadsImagesAutomatically(true) //自动加载图片
        webSettings?.setDefaultTextEncodingName("utf-8") //设置编码格式
        val dm = DisplayMetrics()
        // With a null context the cast gets null and throws, so the app context must already be
        // available here.
        val windowManager = cx?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // TV, XHIGH and HIGH densities get FAR, LOW gets CLOSE, and MEDIUM or any unlisted
        // density, such as 480 dpi, gets MEDIUM.
        when (dm.densityDpi) {
            DisplayMetrics.DENSITY_TV -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
            DisplayMetrics.DENSITY_XHIGH -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
            DisplayMetrics.DENSITY_HIGH -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
            DisplayMetrics.DENSITY_MEDIUM -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
            DisplayMetrics.DENSITY_LOW -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
            else -> webSettings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        }
        webView.webViewClient = AdPageWebClient()
        val adPageUrl = yoAdBean?.adPageUrl
        // With a null or empty URL the view is still built and kept, but no page is loaded.
        if(!TextUtils.isEmpty(adPageUrl)) {
            webView.loadUrl(adPageUrl!!)
        }
    }

    fun refresh(){
        yoAdBean = null
        init()
    }

    /**
     * Returns true only when the app's own process is found with an importance other than
     * IMPORTANCE_FOREGROUND; a missing service, a null process list or no matching process all
     * count as foreground.
     */
    private fun isBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
        if(activityManager == null || !(activityManager is ActivityManager)){
            return false
        }
        val appProcesses = activityManager.runningAppProcesses
        if(appProcesses != null) {
            for (appProcess in appProcesses) {
                // Matching on the package name picks out the main process.
                if (appProcess.processName == context.packageName) {
                    Log.i("SkyDev", "is foreground loading is " + appProcess.importance)
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        }
        return false
    }

    // Stores the received ad bean and caches its page, then clears the loading flag
    private class AdPageLoadListener : HttpRespListener{
        /**
         * Only result 0 with a YoAdBean is taken as success; anything else keeps the previous
         * bean, yet loading is reset either way so a later init can retry.
         */
        override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
            if(0==result && obj != null ){
                if(obj is YoAdBean) {
                    AdPageCache.yoAdBean = obj
                    AdPageCache.loadAdPage()
                }
            }
            AdPageCache.setLoading(false)
        }
    }
}
