package com.galviza.yogroup.yoads.core

/**
 * Ads Config
 */
class YoAdsConfig {
    companion object {
        /**
         * Is in Release mode
         */
        val isRelease: Boolean = true
    }
}
