package com.galviza.yogroup.yoads.network

import android.content.Context
import com.galviza.yogroup.yoads.utils.LogUtils
import org.apache.http.Header
import org.json.JSONObject

/**
 * Reads the server's acknowledgement of a recorded ad impression and reports it as a result code
 * to WeakRefHttpRespHandler. onPreSuccess marks success (0) only for a JSON body whose code is 0,
 * and onPreFailure marks failure (-1). mData is assigned nothing but null, so onBuildData always
 * returns null.
 */
class YoAdsRecordShowHandler(
    context: Context,
    listener: HttpRespListener,
) :
    WeakRefHttpRespHandler(context, listener) {

    private var mData: Any? = null
    private var mResult = -1

    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var respStr: String? = null
        try {
            if (responseBody != null && responseBody.isNotEmpty()) {
                respStr = String(responseBody)
                val json = JSONObject(respStr)
                // Without a readable code of 0, mResult keeps its prior value, starting at -1;
                // exceptions from bad JSON are caught and only logged.
                if (!json.isNull("code") && json.getInt("code") == 0) {
                    mResult = 0
                }
            }
        } catch (e: Exception) {
            LogUtils.logError("YoAds record show onPreSuccess, but parse exception,msg:" + e.message)
        }
        // This logs at error level on every success callback, printing null when the body was
        // empty.
        LogUtils.logError("YoAds record show response, responseStr:$respStr")
    }

    override fun onPreFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        LogUtils.logDebug("YoAds Ad record show response, status code:$statusCode , msg:" + error?.message)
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
