/*
 * Parses the ad-fetch HTTP response into a YoAdBean and hands the outcome to the
 * WeakRefHttpRespHandler result and data hooks. onPreSuccess sets mResult to 0 when the JSON
 * carries code 0 and, if a data object is present, builds the bean into mData. onPreFailure resets
 * both fields to -1 and null. onBuildResult and onBuildData just return those fields, so they
 * report whichever pre-hook last ran. isLandScreen is copied into the bean at parse time, so it
 * has to be set before the success callback.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.utils.JsonUtils
import com.galviza.yogroup.yoads.utils.LogUtils
import org.apache.http.Header
import org.json.JSONObject

class YoAdsAdRespHandler(
    context: Context,
    listener: HttpRespListener,
    adType: Int
) :
    WeakRefHttpRespHandler(context, listener) {

    private var mData: Any? = null
    /**
     * Read only inside onPreSuccess, so changing it after parsing does not affect a bean already
     * stored in mData.
     */
    var isLandScreen = false
    /**
     * -1 means failure or not parsed yet; only a JSON code of 0 changes it to 0.
     */
    private var mResult = -1

    // ad type: 0 interstitial, 1 banner, 2 native
    private var mAdType: Int = adType

    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        // The label is used only in log text; any type outside 0 to 2 is logged as Other.
        val adTypeStr: String = when (mAdType) {
            0 -> "INTERSTITIAL"
            1 -> "BANNER"
            2 -> "NATIVE"
            else -> "Other"
        }
        var respStr: String? = null
        try {
            if (responseBody != null && responseBody.isNotEmpty()) {
                respStr = String(responseBody)
                val json = JSONObject(respStr)
                // A missing, null or nonzero code leaves mResult at -1, and a code that getInt
                // cannot read as an int throws into the catch below.
                if (!json.isNull("code") && json.getInt("code") == 0) {
                    mResult = 0
                    // A success with no data object still gives result 0 while mData is not set,
                    // so a listener can see success without a bean.
                    if (!json.isNull("data")) {
                        val dataObj = json.getJSONObject("data")
                        val id = JsonUtils.getString(dataObj, "id")
                        val pageUrl = JsonUtils.getString(dataObj, "pageUrl")
                        val adUrl = JsonUtils.getString(dataObj, "adUrl")
                        val adName = JsonUtils.getString(dataObj, "adName")
                        val isRaw = JsonUtils.getBoolean(dataObj, "isRaw")
                        val rawInnerImage =
                            JsonUtils.getString(dataObj, "rawInnerImage")
                        val rawIcon = JsonUtils.getString(dataObj, "rawIcon")
                        val rawTitle = JsonUtils.getString(dataObj, "rawTitle")
                        val rawDesc = JsonUtils.getString(dataObj, "rawDesc")
                        val retData = YoAdBean(
                            id,
                            pageUrl,
                            adUrl,
                            adName,
                            isRaw,
                            rawInnerImage,
                            rawIcon,
                            rawTitle,
                            rawDesc
                        )
                        retData.setLandScreen(isLandScreen)
                        mData = retData
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logDebug("YoAds Ad [$adTypeStr] response success,but parse get exception, e:" + e.message)
        }

        // This runs on every success callback; respStr stays null when the body was null or empty.
        LogUtils.logDebug("Yo ad Ad [$adTypeStr] response, respStr:$respStr")
    }

    override fun onPreFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        val adTypeStr: String = when (mAdType) {
            0 -> "INTERSTITIAL"
            1 -> "BANNER"
            2 -> "NATIVE"
            else -> "Other"
        }
        LogUtils.logDebug("YoAds Ad [$adTypeStr] response, status code:$statusCode , msg:" + error?.message)
        // Clears any earlier parse so both hooks report failure.
        mResult = -1
        mData = null
    }

    override fun onBuildResult(what: Int?): Int {
        return mResult
    }

    override fun onBuildData(what: Int?): Any? {
        return mData
    }
}
