/*
 * Hosts one YoBannerView inside a RelativeLayout, requests a banner ad over the network and passes
 * the view's lifecycle events on to an optional YoAdListener. View callbacks become Messages with
 * fixed what codes, which are posted to an inner Handler. Visibility changes, listener calls and
 * analytics uploads therefore all run in handleMessage. A failed load either reports to the
 * listener or posts the refresh code, which calls loadBannerAd again. YoAds must have a channel
 * set before loadBannerAd does anything.
 */
package com.galviza.yogroup.yoads.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.galviza.yogroup.yoads.AdSize
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient
import com.galviza.yogroup.yoads.utils.LogUtils

class YoBannerAd : RelativeLayout {
    //bannerView
    private var yoBannerView : YoBannerView? = null
    //banner上、左、右内边距
    private var topPadding = 0
    private var leftPadding = 0
    private var rightPadding = 0
    /**
     * Set by init from every constructor, so the later network calls can unwrap it with !! once
     * construction has finished.
     */
    private var context : Context? = null
    /**
     * Every constructor sets BANNER before init, so it is set before loadBannerAd reads it. A call
     * to setAdSize only takes effect on the next load.
     */
    private lateinit var adSize : AdSize
    //bean
    private var yoAdBean: YoAdBean? = null
    //handler
    private var handler : Handler? = null
    private var yoAdListener : YoAdListener? = null
    /**
     * Set true by the first load that passes the channel and SDK checks, and never cleared. It
     * only gates the reload in onConfigurationChanged.
     */
    private var isAdPrepared = false

    constructor(context : Context) : super(context){
        adSize = AdSize.BANNER
        init(context)
    }
    constructor(context : Context, attrs: AttributeSet?) : super(context, attrs){
        adSize = AdSize.BANNER
        init(context)
    }

    constructor(context : Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        adSize = AdSize.BANNER
        init(context)
    }

    /**
     * Shared by all three constructors. It builds the hidden banner view, routes its callbacks
     * into pushYoAdMessage, replaces any children with it and records the padding as it is at
     * construction time.
     */
    private fun init(context: Context) {
        this.context = context
        //initialize banner view
        yoBannerView = YoBannerView(context)
        yoBannerView?.visibility = View.GONE
        yoBannerView?.setOnYoBannerRefreshListener(object : YoBannerView.OnYoBannerRefreshListener{
            // A refresh is sent with type 1 and the current bean's adId, so it always passes the
            // filter in pushYoAdMessage and leads to loadBannerAd.
            override fun onRefresh() {
                //刷新加载广告事件通知
                pushYoAdMessage(1, 32597, yoAdBean?.adId)
            }

        })
        yoBannerView?.setOnYoAdViewListener(object : YoAdView.OnYoAdViewListener{
            override fun onAdClose(message: String?, type: Int) {
                //banner广告关闭事件通知
                pushYoAdMessage(type, 32592, message)
            }

            override fun onAdClick(message: String?, type: Int) {
                //banner广告点击事件通知
                pushYoAdMessage(type, 32594, message)
            }

            override fun onAdLoadSuccess(message: String?, type: Int) {
                //banner广告加载成功事件通知
                pushYoAdMessage(type, 32595, message)
            }

            // The refresh flag becomes the Message obj instead of the message text; handleMessage
            // casts it back to Boolean under code 32596.
            override fun onAdLoadFailed(message: String?, type: Int, refresh: Boolean, what: Int) {
                //banner广告加载失败事件通知
                pushYoAdMessage(type, 32596, refresh)
            }

            override fun onAdOpen(message: String?, type: Int) {
                //banner广告曝光事件通知
                pushYoAdMessage(type, 32593, message)
            }

        })
        removeAllViews()
        addView(yoBannerView)

        //获取banner设置的上、左、右内边距
        topPadding = paddingTop
        leftPadding = paddingLeft
        rightPadding = paddingRight

        handler = TsBannerHandler()

    }

    /**
     * Drops every event whose type is not 1. For example, a click reported with type 2 never
     * reaches the handler, the listener or the click recorder.
     */
    private fun pushYoAdMessage(adType: Int, eventType: Int, obj: Any?) {
        if (adType == 1) {
            val msg = Message()
            msg.what = eventType
            msg.obj = obj
            handler?.sendMessage(msg)
        }
    }

    /**
     * Only a value equal to bannerAdType shows the view. Any other value, including noneAdType,
     * sets GONE, so the banner takes no layout space.
     */
    private fun setBannerVisibility(adLoadSucc: Int) {
        if (adLoadSucc == YoAdListener.bannerAdType()) {
            yoBannerView?.visibility = View.VISIBLE
        } else {
            yoBannerView?.visibility = View.GONE
        }
    }

    @SuppressLint("HandlerLeak")
    inner class TsBannerHandler : Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                32592 -> {
                    //banner广告关闭事件通知
                    setBannerVisibility(YoAdListener.noneAdType())
                    yoAdListener?.onAdClose(YoAdListener.bannerAdType())
                }
                32594 -> {
                    //banner广告点击事件通知
                    yoBannerView?.onAdClick()
                    yoAdListener?.onAdClick(YoAdListener.bannerAdType())
                    //record click event
                    recordYoAdClick(yoAdBean)
                }
                32595 -> {
                    //banner广告加载成功事件通知
                    LogUtils.logError("on YoBannerAd load success.")
                    setBannerVisibility(YoAdListener.bannerAdType())
                    yoAdListener?.onAdLoadSuccess(YoAdListener.bannerAdType())
                    yoBannerView?.setAdPrepared(true)
                }
                32596 ->{
                    //banner广告加载失败事件通知
                    LogUtils.logError("on YoBannerAd load failed.")
                    // True sends the failure to the listener. False posts code 32597, which runs
                    // loadBannerAd again, so each false flag triggers another reload.
                    val isMaxLoopTime = msg.obj as Boolean
                    setBannerVisibility(YoAdListener.noneAdType())
                    yoBannerView?.setAdPrepared(false)
                    if (isMaxLoopTime) {
                        yoAdListener?.onAdLoadFailed(YoAdListener.bannerAdType(), YoAdListener.errorLoadFailed())
                    } else {
                        handler?.sendEmptyMessage(32597)
                    }
                }
                32593 -> {
                    //banner广告曝光事件通知
                    yoAdListener?.onAdOpened(YoAdListener.bannerAdType())
                    //record show event
                    recordYoAdShow(yoAdBean)
                }
                32597 -> {
                    //刷新加载广告事件通知
                    loadBannerAd()
                }
            }

        }
    }

    @Keep
    fun setYoAdListener(listener: YoAdListener?) {
        yoAdListener = listener
    }

    /**
     * Returns this for chaining. A successful load also calls it and overwrites any bean the
     * caller set.
     */
    @Keep
    fun setYoAdBean(yoBean: YoAdBean?) : YoBannerAd{
        this.yoAdBean = yoBean
        return this
    }

    @Keep
    fun onYoAdResume() {
        yoBannerView?.onAdResume()
    }

    @Keep
    fun onYoAdPause() {
        yoBannerView?.onAdPause()
    }

    @Keep
    fun onYoAdDestroy() {
        yoBannerView?.onAdDestroy()
    }

    /**
     * Reloads after a configuration change, but only once some load has started. The banner is
     * hidden first and shown again by the next success event.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (isAdPrepared) {
            setBannerVisibility(YoAdListener.noneAdType())
            loadBannerAd()
        }
    }

    @Keep
    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    companion object {
    }

    @Keep
    fun loadBannerAd() {
        // Without a channel there is only a log line, and the listener is not told.
        if(TextUtils.isEmpty(YoAds.getYoAdsChannel())) {
            LogUtils.logError("Yo Banner Ad channel is null, please set channel first.")
        } else {
            yoBannerView?.setAdSize(adSize)
            // Below API 17 the listener receives errorSdkNotSupported and no request is sent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                yoAdListener?.onAdLoadFailed(YoAdListener.bannerAdType(), YoAdListener.errorSdkNotSupported())
            } else {
                isAdPrepared = true
                LogUtils.logDebug("Load Yo Ad config suc, first Banner is YoAd, will load YoAd...")
                //Yo Ad广告请求
                val adsChannel = YoAds.getYoAdsChannel()!!
                NetworkClient.loadYoAdsAdHttpRequest(context!!, adsChannel, 1
                    , adSize.toString(), object : HttpRespListener {
                        override fun onHttpResult(result: Int, obj: Any?, obj2: Any?) {
                            // Only result 0 with a YoAdBean counts as success. The bean goes to
                            // both the view and this class, so later show and click records use
                            // its adName. The failure branch calls the listener directly instead
                            // of going through the handler, so the view's visibility is left as it
                            // was.
                            if (result == 0 && obj != null && obj is YoAdBean) {
                                yoBannerView?.setYoAdBean(obj)
                                yoBannerView?.show()
                                setYoAdBean(obj)
                                //record request event
                                recordYoAdRequest(obj)
                            } else {
                                //加载广告失败，通知上层接入方
                                yoAdListener?.onAdLoadFailed(YoAdListener.bannerAdType(), YoAdListener.errorLoadFailed())
                            }
                        }
                    })
            }
        }
    }

    /**
     * Upload with an empty callback whose result is ignored. It needs the channel to still be set,
     * because the !! throws otherwise. recordYoAdShow and recordYoAdClick follow the same pattern.
     */
    private fun recordYoAdRequest(yoAdBean: YoAdBean?) {
        val adsChannel = YoAds.getYoAdsChannel()!!
        NetworkClient.uploadYoAdsRecordRequestHttpRequest(context!!, adsChannel, 1, 0
            , yoAdBean?.adName, object : HttpRespListener {
                override fun onHttpResult(result: Int, obj: Any?, obj2: Any?) {
                }

            })
    }

    /**
     * Called on code 32593 with the bean from the last successful load, or with null if none has
     * loaded, in which case a null adName is sent.
     */
    private fun recordYoAdShow(yoAdBean: YoAdBean?) {
        val adsChannel = YoAds.getYoAdsChannel()!!
        NetworkClient.uploadYoAdsRecordShowHttpRequest(context!!, adsChannel, 1, 0
            , yoAdBean?.adName, object : HttpRespListener {
                override fun onHttpResult(result: Int, obj: Any?, obj2: Any?) {
                }

            })
    }

    /**
     * Called on code 32594 after the view's own onAdClick has run.
     */
    private fun recordYoAdClick(yoAdBean: YoAdBean?) {
        val adsChannel = YoAds.getYoAdsChannel()!!
        NetworkClient.uploadYoAdsRecordClickHttpRequest(context!!, adsChannel, 1, 0
            , yoAdBean?.adName, object : HttpRespListener {
                override fun onHttpResult(result: Int, obj: Any?, obj2: Any?) {
                }

            })
    }

}
