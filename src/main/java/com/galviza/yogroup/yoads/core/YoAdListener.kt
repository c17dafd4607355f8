package com.galviza.yogroup.yoads.core

/**
 * Ad events of the SDK's ads; the Int given to each is the ad type (0 interstitial, 1 banner,
 * 2 native), the second one of onAdLoadFailed the error code.
 */
interface YoAdListener {

    fun onAdLoadSuccess(adType: Int)

    fun onAdLoadFailed(adType: Int, errorCode: Int)

    fun onAdOpened(adType: Int)

    fun onAdClick(adType: Int)

    fun onAdClose(adType: Int)

    companion object {
        /** Load result of a load that worked; also the interstitial's ad type */
        const val AD_LOAD_SUCCESS = 0
        const val AD_LOAD_ERROR = -1

        const val ERROR_CODE_REQUEST_FAILED = 1
        const val ERROR_CODE_SDK_VERSION = 2

        /** What the native ad loader gives onAdLoadFailed when its request fails */
        val loadFailedCode = AD_LOAD_ERROR
        val loadFailedMessage = ERROR_CODE_REQUEST_FAILED

        fun bannerAdType() = 1

        fun noneAdType() = -1

        fun errorLoadFailed() = ERROR_CODE_REQUEST_FAILED

        fun errorSdkNotSupported() = ERROR_CODE_SDK_VERSION
    }
}
