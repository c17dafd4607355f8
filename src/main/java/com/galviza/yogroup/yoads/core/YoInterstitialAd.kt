/*
 * Loads and shows an interstitial ad for the configured channel. The ad data (YoAdBean) comes
 * either from AdPageCache or from a network request, and is handed to a YoInterstitialView. That
 * view is reused from AdPoolCache, keyed by page URL, or is created and pooled. The view's
 * callbacks become Messages on a Handler, which forwards them to the app's YoAdListener and
 * reports open and click events. mTsAdLoadedResult and mYoAdBean are set during a load and read by
 * isLoaded and show, so callers load first, then check isLoaded and call show. setYoAdListener
 * must come before the load for the caller to receive its callbacks.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.Keep
import android.text.TextUtils
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.model.YoAdPoolBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient
import com.galviza.yogroup.yoads.utils.AdPageCache
import com.galviza.yogroup.yoads.utils.CommonUtils
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 * Yo Interstitial Ad
 */
class YoInterstitialAd(context: Context) {

    /**
     * context
     */
    private val mContext: Context = context

    /**
     * adContext
     */
    private var mAdContext: Context = context

    /**
     * Ad listener
     */
    private var mYoAdListener: YoAdListener? = null

    /**
     * Ad loaded result, Default ERROR
     */
    private var mTsAdLoadedResult: Int = YoAdListener.AD_LOAD_ERROR

    /**
     * Ad bean
     */
    private var mYoAdBean: YoAdBean? = null

    /**
     * YoAdView Listener
     */
    private lateinit var mYoInterstitialAdListener: YoAdView.OnYoAdViewListener

    /**
     * Handler
     */
    private var mHandle: Handler? = null

    /**
     * Builds the view listener and the Handler at construction, so both exist before any load can
     * hand the listener to a view.
     */
    init {
        init()
    }

    private fun init() {
        // Adapts each view callback into a Message carrying the ad id in obj and the error code in
        // arg1, with 0 for non-failure events.
        mYoInterstitialAdListener = object : YoAdView.OnYoAdViewListener {
            override fun onAdLoadSuccess(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_SUCCESS, adId, 0)
            }

            override fun onAdClick(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_CLICK, adId, 0)
            }

            override fun onAdLoadFailed(adId: String?, adType: Int,
                                             refresh: Boolean, errorCode: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_FAILED, adId, errorCode)
            }

            override fun onAdOpen(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_OPENED, adId, 0)
            }

            override fun onAdClose(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_CLOSE, adId, 0)
            }
        }
        // The no-argument Handler binds to the Looper of the constructing thread, so construction
        // needs a thread with a Looper. YoAdListener callbacks then run on that thread whichever
        // thread the view reports from.
        mHandle = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)

                val msgId = msg?.what
                // Closing resets the state to error, so isLoaded returns false and show does
                // nothing until a new load succeeds.
                if (null != msgId && msgId == TS_AD_MSG_CLOSE) {
                    mTsAdLoadedResult = YoAdListener.AD_LOAD_ERROR
                    if (null != mYoAdListener) mYoAdListener?.onAdClose(YoAdListener.AD_LOAD_SUCCESS)
                } else if (null != msgId && msgId == TS_AD_MSG_SUCCESS) {
                    if (null != mYoAdListener) mYoAdListener?.onAdLoadSuccess(YoAdListener.AD_LOAD_SUCCESS)
                } else if (null != msgId && msgId == TS_AD_MSG_FAILED) {
                    // msg is non-null here because msgId was read from it and checked.
                    val errorCode = msg!!.arg1
                    if (null != mYoAdListener) mYoAdListener?.onAdLoadFailed(YoAdListener.AD_LOAD_SUCCESS,
                        errorCode)
                    // After a failure the pooled view for the current page URL is dropped, so the
                    // next load with that URL builds a fresh view instead of reusing the failed
                    // one.
                    AdPoolCache.removePoolBean(mYoAdBean?.adPageUrl)
                } else if (null != msgId && msgId == TS_AD_MSG_CLICK) {
                    // The click is forwarded to the app first, then reported to the server.
                    if (null != mYoAdListener) mYoAdListener?.onAdClick(YoAdListener.AD_LOAD_SUCCESS)
                    // Report Click event
                    recordYoAdClick()
                } else if (null != msgId && msgId == TS_AD_MSG_OPENED) {
                    // An open event is both forwarded and reported as a show, so each open sends
                    // one show record.
                    if (null != mYoAdListener) mYoAdListener?.onAdOpened(YoAdListener.AD_LOAD_SUCCESS)
                    // Report Show event
                    recordYoAdShow()
                }
            }
        }
    }

    /**
     * Send Ad Message, only when the ad type is 0 (interstitial)
     * @param adType Int
     * @param what Int
     * @param adId String?
     * @param errorCode Int
     */
    private fun pushYoAdMessage(adType: Int, what: Int, adId: String?,
                                errorCode: Int) {

        // Events with any other ad type are dropped and never reach the handler or
        // YoAdListener.
        if (adType == 0) {
            // The handler reads only what and arg1; obj carries the ad id for completeness.
            val msg = Message()
            msg.what = what
            msg.obj = adId
            msg.arg1 = errorCode
            mHandle?.sendMessage(msg)
        }
    }


    /**
     * Set Ad listener
     * @param listener YoAdListener?
     */
    @Keep
    fun setYoAdListener(listener: YoAdListener?) {
        mYoAdListener = listener
    }

    /**
     * A null bean is ignored entirely: the state is not changed and no request is reported. The
     * state is marked success before the view has finished loading, which is why isLoaded also
     * asks the view.
     */
    private fun onInterstitialAdLoad(yoAdBean: YoAdBean?) {
        if (null != yoAdBean) {
            mTsAdLoadedResult = YoAdListener.AD_LOAD_SUCCESS
            val poolBean = AdPoolCache.getPoolBean(yoAdBean.adPageUrl)
            // Views are pooled by page URL. A cached view takes this instance's listener again.
            if (null == poolBean) {
                // Generate new Ad
                val yoInterstitialView = YoInterstitialView(mContext)
                yoInterstitialView.setYoAdBean(yoAdBean)
                yoInterstitialView.setIsFinalLoad(true)
                yoInterstitialView.setOnYoAdViewListener(mYoInterstitialAdListener)

                // onLoad runs after the listener is attached, so load callbacks from this view
                // reach this instance.
                yoInterstitialView.onLoad()

                // Pool the view with its listener
                AdPoolCache.putPoolBean(yoAdBean.adPageUrl, YoAdPoolBean(yoInterstitialView, mYoInterstitialAdListener))
            } else {
                // Use Cache
                poolBean.mYoIntersView?.setYoAdBean(yoAdBean)
                poolBean.mYoIntersView?.setIsFinalLoad(true)
                // A pooled view may still hold another instance's listener; rebinding it here
                // routes its callbacks to this instance.
                poolBean.mYoIntersView?.setOnYoAdViewListener(mYoInterstitialAdListener)
                // Load Ad
                poolBean.mYoIntersView?.onLoad()
            }

            // Report Request event
            recordYoAdRequest()
        }
    }

    /**
     * Load Interstitial Ad
     */
    @Keep
    fun loadInterstitialAd() {
        // Without a channel, the call only logs and returns; the listener gets no callback.
        if (TextUtils.isEmpty(YoAds.getYoAdsChannel())) {
            LogUtils.logError("Yo Interstitial Ad channel is null, please set channel first.")
            return
        }
        LogUtils.logInfo("start loading interstitial Ad, " + "channel: " + YoAds
            .getYoAdsChannel())

        // Check Android Version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the load fails at once with ERROR_CODE_SDK_VERSION, and the state stays
            // as it was.
            if (null != mYoAdListener) mYoAdListener?.onAdLoadFailed(
                YoAdListener.AD_LOAD_SUCCESS, YoAdListener.ERROR_CODE_SDK_VERSION)
            return
        }

        // Check Cache
        val bean = AdPageCache.getYoAdBean()
        // A cached bean is used only when its orientation matches the current screen. For example,
        // a bean saved in landscape while the device is in portrait falls through to the network
        // request.
        if (null != bean && bean.isLandScreen == CommonUtils.isLandScreen(
                YoAdsCore.getAppContext())) {
            mYoAdBean = bean

            // AdPageCache.refresh() is called before the cached bean is loaded into a view.
            AdPageCache.refresh()
            onInterstitialAdLoad(mYoAdBean)
            return
        }

        // Load Interstitial Ad Data
        LogUtils.logInfo("Get Ads Config, first Interstitial Ad is Yo Ad, will load " +
                "YoAd.")
        // The !! is sound because the empty check above returned on a null channel. 0 is the same
        // ad type the message filter and the reports use.
        NetworkClient.loadYoAdsAdHttpRequest(mContext, YoAds.getYoAdsChannel()!!,
            0, object : HttpRespListener {
                override fun onHttpResult(result: Int, respData: Any?, obj: Any?) {
                    val yoAdBean = respData as? YoAdBean
                    // Only result 0 with a YoAdBean payload counts as success; anything else
                    // reports ERROR_CODE_REQUEST_FAILED.
                    if (0 == result && null != yoAdBean) {
                        mYoAdBean = yoAdBean
                        onInterstitialAdLoad(mYoAdBean)
                    } else {
                        if (null != mYoAdListener) mYoAdListener?.onAdLoadFailed(
                            YoAdListener.AD_LOAD_SUCCESS, YoAdListener.ERROR_CODE_REQUEST_FAILED)
                    }
                }
            })
    }

    /**
     * Check if Ad is loaded
     * @return Boolean
     */
    @Keep
    fun isLoaded(): Boolean {
        // The result is nullable because the view's isLoaded is reached through safe calls. True
        // needs all four: the success state, a bean, a pooled view for its URL, and that view
        // reporting itself loaded.
        var isLoaded: Boolean? = false
        if (mTsAdLoadedResult == YoAdListener.AD_LOAD_SUCCESS) {
            if (null != mYoAdBean) {
                val packet = AdPoolCache.getPoolBean(mYoAdBean?.adPageUrl)
                if (null != packet) isLoaded = packet.mYoIntersView?.isLoaded()
            }
        }
        return isLoaded ?: false
    }

    /**
     * show the Ad
     */
    @Keep
    fun show() {
        // Unlike isLoaded, this does not ask the view whether it has finished loading. It only
        // needs the success state and a pooled view for the bean's URL; otherwise nothing happens.
        if (mTsAdLoadedResult == YoAdListener.AD_LOAD_SUCCESS) {
            mYoAdBean?.adPageUrl?.let { AdPoolCache.getPoolBean(it)?.mYoIntersView?.onShow() }
        }
    }

    /**
     * Get Context
     * @return Context
     */
    fun getContext(): Context {
        // Returns the constructor context, which is also the context used for new views.
        return mContext
    }

    /**
     * Report request event
     */
    private fun recordYoAdRequest() {
        // The ad type and ad number are always sent as 0; the response is ignored. The !! on the
        // channel throws if it is null at this point.
        val adType = 0
        // Reports go through mAdContext, which is initialised to the same constructor context.
        val adsNumber = 0
        val adName = mYoAdBean?.adName
        NetworkClient.uploadYoAdsRecordRequestHttpRequest(mAdContext,
            YoAds.getYoAdsChannel()!!, adType, adsNumber, adName,
            object : HttpRespListener {
                override fun onHttpResult(result: Int, respData: Any?,
                                          obj: Any?) {

                }
            })
    }

    private fun recordYoAdShow() {
        // Same payload shape as the request report: type 0, number 0 and the bean's ad name, with
        // the response ignored.
        val adType = 0
        val adsNumber = 0
        val adName = mYoAdBean?.adName
        NetworkClient.uploadYoAdsRecordShowHttpRequest(
            mAdContext, YoAds.getYoAdsChannel()!!, adType, adsNumber, adName,
            object : HttpRespListener {
                override fun onHttpResult(result: Int, respData: Any?,
                                          obj: Any?) {

                }
            })
    }

    private fun recordYoAdClick() {
        // Same payload shape as the show report, sent to the click endpoint; the channel !! throws
        // if the channel has been cleared since loading.
        val adType = 0
        val adsNumber = 0
        val adName = mYoAdBean?.adName
        NetworkClient.uploadYoAdsRecordClickHttpRequest(
            mAdContext, YoAds.getYoAdsChannel()!!, adType, adsNumber, adName,
            object : HttpRespListener {
                override fun onHttpResult(result: Int, respData: Any?,
                                          obj: Any?) {

                }
            })
    }

    /**
     * Distinct Message.what codes that the Handler compares against; each view callback maps to
     * exactly one of them.
     */
    companion object {
        // adFailedToLoad
        private const val TS_AD_MSG_FAILED: Int = 0X111
        // adLoadedSuccess
        private const val TS_AD_MSG_SUCCESS = 0X112
        // adOpened
        private const val TS_AD_MSG_OPENED = 0X113
        // adClosed
        private const val TS_AD_MSG_CLOSE = 0X114
        // adClick
        private const val TS_AD_MSG_CLICK = 0X115
    }
}
