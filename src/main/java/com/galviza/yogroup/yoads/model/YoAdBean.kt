package com.galviza.yogroup.yoads.model

/**
 * A campaign as the ad server answers it: its page (shown by the ad views), the URL a click opens
 * and, for native ads, the raw title, text, icon and image.
 */
class YoAdBean(
    val adId: String?,
    val adPageUrl: String?,
    val adJumpUrl: String?,
    val adName: String?,
    val isRaw: Boolean,
    val rawInnerImage: String?,
    val rawIcon: String?,
    val rawTitle: String?,
    val rawDesc: String?
) {
    /** The screen was landscape when the campaign was asked for */
    private var landScreen = false

    val isLandScreen: Boolean
        get() = landScreen

    fun setLandScreen(landScreen: Boolean) {
        this.landScreen = landScreen
    }
}
