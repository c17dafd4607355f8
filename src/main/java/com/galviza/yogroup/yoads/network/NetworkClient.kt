/*
 * Builds JSON POST bodies that describe the device, the host app and an ad slot, and hands each
 * one to AsyncHttpTask together with a response handler chosen for the call. There are five
 * request kinds: a campaign fetch, three event logs (request, show, click) and a show-count
 * report. Every public entry point first checks network availability and returns silently when
 * offline, so the listener is not called in that case. The campaign and show-count URLs depend on
 * YoAdsConfig.isRelease, while the event logs go to fixed URLs. Show-count reports run on a lazily
 * created thread pool kept in the companion object.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import android.text.TextUtils
import com.dorsalia.ad.ads.DeviceInfo
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.core.YoAdsConfig
import com.galviza.yogroup.yoads.core.YoAdsCore
import com.galviza.yogroup.yoads.utils.CommonUtils
import com.galviza.yogroup.yoads.utils.LogUtils
import com.galviza.yogroup.yoads.utils.NetworkUtils
import org.apache.http.entity.ByteArrayEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The class has no instance state, and every member lives in the companion object, so callers use
 * it statically.
 */
class NetworkClient {
    companion object {
        /**
         * The three log endpoints are constants and do not follow the release flag that
         * getYoAdsBaseUrl uses.
         */
        private val YOADS_LOG_AD_REQUEST = "http://log.adnet.example/log/request"

        private val YOADS_LOG_AD_SHOW = "http://log.adnet.example/log/show"

        private val YOADS_LOG_AD_CLICK = "http://log.adnet.example/log/click"

        /**
         * The release flag is read on every call, so a change to YoAdsConfig.isRelease affects the
         * next request built.
         */
        private fun getYoAdsBaseUrl(): String {
            return if (YoAdsConfig.isRelease) {
                // 正式
                "http://sdk.adplatform.example"
            } else {
                // 测试
                "http://test.adplatform.example:9081"
            }
        }

        fun loadYoAdsAdHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            listener: HttpRespListener
        ) {
            // An empty adSize fails the TextUtils.isEmpty check in the full overload, so the body
            // gets no campaignSize key.
            loadYoAdsAdHttpRequest(context, channel, adType, "", listener)
        }

        fun loadYoAdsAdHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adSize: String?,
            listener: HttpRespListener
        ) {
            // When offline this returns before any handler exists, so the listener never receives
            // a result for this call.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val url = getYoAdsBaseUrl() + "/sdk/campaign/getCampaign"
            try {
                val json = JSONObject()
                json.put("channel", channel)
                // campaignSize is sent only when adSize is neither null nor empty.
                if (!TextUtils.isEmpty(adSize)) {
                    json.put("campaignSize", adSize)
                }
                // brand, imei and imsi are each left out of the body when the helper returns null
                // or an empty string, instead of being sent as empty values.
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    json.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    json.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    json.put("imsi", imsi)
                }
                // The orientation is read once and used in two places, the isHorizon field and
                // handler.isLandScreen, so the request and the response handling agree even if the
                // screen rotates meanwhile.
                val landScreen = CommonUtils.isLandScreen(context)
                // The network type comes from YoAds' app context, not from the context argument.
                json.put("netTypeName", DeviceInfo.getNetworkType(YoAds.getAppContext()))
                json.put("packageName", CommonUtils.getPackageName())
                json.put("adType", adType)
                json.put("channelType", YoAds.getYoAdsChannelType())
                json.put("loginFlag", CommonUtils.isGoogleAuthenticator())
                json.put("isHorizon", landScreen)
                json.put("androidId", CommonUtils.getAndroidID())
                json.put("sysVersion", CommonUtils.getSystemVersion())
                // The same aff_id and af_adset pair is also the first content of the showCore
                // body.
                json.put("aff_id", YoAdsCore.getUid())
                json.put("af_adset", YoAdsCore.getAppContext().packageName)

                // The body is the UTF-8 bytes of the JSON text, labelled application/json through
                // the entity's content type.
                val entity = ByteArrayEntity(json.toString().toByteArray(Charset.forName("UTF-8")))
                entity.contentType = BasicHeader("Content-Type", "application/json")
                // The handler receives adType and the orientation, so it can interpret the
                // campaign response for this slot.
                val handler = YoAdsAdRespHandler(context, listener, adType)
                handler.isLandScreen = landScreen
                AsyncHttpTask.post(context, url, entity, handler)
                // Any exception while building or posting is caught with no log and no listener
                // call, so the caller gets no signal that the request failed.
                return
            } catch (e: Exception) {
            }
        }

        /**
         * The request, show and click log methods build the same set of fields. They differ only
         * in target URL, debug text and handler class, so a field change usually belongs in all
         * three.
         */
        fun uploadYoAdsRecordShowHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val url = YOADS_LOG_AD_SHOW
            // Debug logging here prints the URL, and the later log line prints the full body
            // including the device identifiers.
            LogUtils.logDebug("Yo Ad record show Base url: $url")
            try {
                val json = JSONObject()
                json.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    json.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    json.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    json.put("imsi", imsi)
                }

                json.put("curClientVersionName", CommonUtils.getVersionName())
                json.put("curClientVersionCode", CommonUtils.getVersionCode())
                json.put("packageName", CommonUtils.getPackageName())
                json.put("internetSignal", DeviceInfo.getNetworkType(context))
                json.put("channelCode", YoAds.getYoAdsChannelType())
                json.put("adsType", adType)
                json.put("adsNumber", adsNumber)
                json.put("androidId", CommonUtils.getAndroidID())
                json.put("sysVersion", CommonUtils.getSystemVersion())
                json.put("sdkVersion", YoAds.getVersionName())
                // A null or empty adsName becomes "", so the adsName key is always present. With
                // org.json, putting a null value would remove the key instead.
                json.put(
                    "adsName",
                    if (TextUtils.isEmpty(adsName)) "" else adsName
                )
                // The timestamp is wall-clock milliseconds taken when the body is built, not when
                // the request is sent.
                json.put("time", System.currentTimeMillis())
                LogUtils.logDebug("upload YoAds ad show record, request:" + json.toString())
                val entity = ByteArrayEntity(json.toString().toByteArray(Charset.forName("UTF-8")))
                entity.contentType = BasicHeader("Content-Type", "application/json")
                val handler = YoAdsRecordShowHandler(context, listener)

                AsyncHttpTask.post(context, url, entity, handler)
            } catch (e: Exception) {
                // Unlike the campaign fetch, failures here are written to the debug log, and the
                // listener is still not called.
                LogUtils.logDebug(e.message)
            }
        }

        /**
         * This logs that an ad was requested and shares the body layout of the show and click
         * logs.
         */
        fun uploadYoAdsRecordRequestHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val url = YOADS_LOG_AD_REQUEST
            LogUtils.logDebug("Yo Ad record request Base url: $url")
            try {
                val json = JSONObject()
                json.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    json.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    json.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    json.put("imsi", imsi)
                }

                json.put("curClientVersionName", CommonUtils.getVersionName())
                json.put("curClientVersionCode", CommonUtils.getVersionCode())
                json.put("packageName", CommonUtils.getPackageName())
                json.put("internetSignal", DeviceInfo.getNetworkType(context))
                json.put("adsType", adType)
                json.put("channelCode", YoAds.getYoAdsChannelType())
                json.put("adsNumber", adsNumber)
                json.put("androidId", CommonUtils.getAndroidID())
                json.put("sysVersion", CommonUtils.getSystemVersion())
                json.put("sdkVersion", YoAds.getVersionName())
                json.put(
                    "adsName",
                    if (TextUtils.isEmpty(adsName)) "" else adsName
                )
                json.put("time", System.currentTimeMillis())
                LogUtils.logDebug("upload YoAds ad request record, request:" + json.toString())
                val entity = ByteArrayEntity(json.toString().toByteArray(Charset.forName("UTF-8")))
                entity.contentType = BasicHeader("Content-Type", "application/json")
                val handler = YoAdsRecordRequestHandler(context, listener)
                AsyncHttpTask.post(context, url, entity, handler)
            } catch (e: Exception) {
                LogUtils.logDebug(e.message)
            }
        }

        /**
         * This logs an ad click and shares the body layout of the request and show logs.
         */
        fun uploadYoAdsRecordClickHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val url = YOADS_LOG_AD_CLICK
            LogUtils.logDebug("Yo Ad record click Base url: $url")
            try {
                val json = JSONObject()
                json.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    json.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    json.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    json.put("imsi", imsi)
                }

                json.put("curClientVersionName", CommonUtils.getVersionName())
                json.put("curClientVersionCode", CommonUtils.getVersionCode())
                json.put("packageName", CommonUtils.getPackageName())
                json.put("internetSignal", DeviceInfo.getNetworkType(context))
                json.put("channelCode", YoAds.getYoAdsChannelType())
                json.put("adsType", adType)
                json.put("adsNumber", adsNumber)
                json.put("androidId", CommonUtils.getAndroidID())
                json.put("sysVersion", CommonUtils.getSystemVersion())
                json.put("sdkVersion", YoAds.getVersionName())
                json.put(
                    "adsName",
                    if (TextUtils.isEmpty(adsName)) "" else adsName
                )
                json.put("time", System.currentTimeMillis())
                LogUtils.logDebug("upload YoAds ad click record, request:" + json.toString())
                val entity = ByteArrayEntity(json.toString().toByteArray(Charset.forName("UTF-8")))
                entity.contentType = BasicHeader("Content-Type", "application/json")
                val handler = YoAdsRecordClickHandler(context, listener)
                AsyncHttpTask.post(context, url, entity, handler)
            } catch (e: Exception) {
                LogUtils.logDebug(e.message)
            }
        }

        /**
         * The pool is created on the first show call and reused by later ones, and it lives as
         * long as the companion object.
         */
        private var executor: ExecutorService? = null

        /**
         * The response handler gets an empty listener, so the report outcome is dropped. The work
         * is submitted to the pool, so this returns at once even on the calling thread.
         */
        fun show(urlParam: String) {
            if (executor == null) {
                executor = Executors.newCachedThreadPool()
            }
            val responseHandler = YoAdsRecordShowHandler(YoAds.getAppContext(), object : HttpRespListener{
                override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {

                }
            })

            executor?.submit(Runnable {
                showCore(urlParam, responseHandler)
            })
        }

        /**
         * Runs on a pool thread. An empty query string or no network ends the call without
         * posting.
         */
        private fun showCore(urlParam: String, responseHandler: YoAdsRecordShowHandler) {
            if (TextUtils.isEmpty(urlParam)) {
                return
            }
            if (!NetworkUtils.isNetworkAvailable(YoAds.getAppContext())) {
                return
            }
            val url = getYoAdsBaseUrl() + "/sdk/campaign/analysisShowTimes"
            try {
                val json = JSONObject()
                json.put("aff_id", YoAdsCore.getUid())
                // These two keys are set before the query pairs are copied, so a query pair named
                // aff_id or af_adset cannot replace them.
                json.put("af_adset", YoAdsCore.getAppContext().packageName)
                // copy each "key=value" pair of the query string, first occurrence wins
                if (urlParam.contains("=")) {
                    // Example: "a=1&b=2&a=3" adds a=1 and b=2, and the later a=3 is skipped. "c="
                    // gives c with an empty value, "d=1=2" keeps only "1", and a pair with no "="
                    // is ignored. Keys and values are copied as strings without URL decoding.
                    val pairs = urlParam.split("&")
                    for (pair in pairs) {
                        if (pair.contains("=") && !json.has(pair.split("=")[0]))
                            json.put(pair.split("=")[0], pair.split("=")[1]);
                    }
                }

                val entity = ByteArrayEntity(json.toString().toByteArray(Charset.forName("UTF-8")))
                entity.contentType = BasicHeader("Content-Type", "application/json")
                // The post uses YoAds' app context, because this method has no caller context.
                AsyncHttpTask.post(YoAds.getAppContext(), url, entity, responseHandler)
            } catch (e: Exception) {
                // Exceptions from building the body, including a malformed pair, are logged and
                // end this report.
                LogUtils.logDebug(e.message)
            }
        }
    }
}
