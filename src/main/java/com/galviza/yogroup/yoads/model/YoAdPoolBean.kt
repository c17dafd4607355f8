/*
 * Pairs an interstitial view with its listener; both fields are mutable and may be null.
 */
package com.galviza.yogroup.yoads.model

import com.galviza.yogroup.yoads.core.YoAdView
import com.galviza.yogroup.yoads.core.YoInterstitialView

class YoAdPoolBean(var mYoIntersView: YoInterstitialView?, var mYoIntersAdListener: YoAdView.OnYoAdViewListener?)
