/*
 * Keeps SDK-wide state in a companion object. initSDK stores the application context and uid, then
 * initializes AdPageCache; destroy clears the context and cancels AsyncHttpTask. The getters
 * expose that state plus a fixed channel name and its numeric type, and getAppContext works only
 * between initSDK and destroy.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.text.TextUtils
import com.galviza.yogroup.yoads.network.AsyncHttpTask
import com.galviza.yogroup.yoads.utils.AdPageCache
import com.galviza.yogroup.yoads.utils.LogUtils

class YoAdsCore {

    companion object {
        /**
         * Computed on first read: since YOADS_CHANNEL is "google", this yields
         * CHANNEL_TYPE_GOOGLE, which is 1.
         */
        private val YOADS_CHANNEL_TYPE: Int by lazy {
            if (TextUtils.equals(YOADS_CHANNEL, "google")) {
                CHANNEL_TYPE_GOOGLE
            } else {
                CHANNEL_TYPE_OTHER
            }
        }
        private const val YOADS_CHANNEL = "google"
        /** 渠道类型定义  */
        @JvmField
        val CHANNEL_TYPE_GOOGLE = 1
        @JvmField
        val CHANNEL_TYPE_OTHER = 0
        private var mContext: Context? = null
        private var mUid: String? = null
        private var mYoAdsTestDevice: String? = null

        fun getAppContext(): Context {
           // Throws NullPointerException if initSDK has not run yet or destroy has cleared the
           // context.
           return mContext!!
        }


        @JvmStatic
        fun initSDK(context: Context, uid: String) {
            // Only the application context is kept, so no Activity is held past its lifecycle by
            // this static field.
            this.mContext  = context.applicationContext
            this.mUid = uid
            AdPageCache.init()
        }

        fun destroy() {
            mContext = null;
            AsyncHttpTask.cancel()
        }

        fun getYoAdsChannel(): String {
            return YOADS_CHANNEL
        }

        //获取到YoAds的渠道
        fun getYoAdsChannelType(): Int {
            return YOADS_CHANNEL_TYPE
        }

        fun getUid(): String? {
            return mUid
        }

        fun getTestDevice(): String? {
            return mYoAdsTestDevice
        }

        fun debugSDK(isDebug: Boolean) {
            LogUtils.setDebugEnabled(isDebug)
        }
    }
}
