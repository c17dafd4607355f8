/*
 * Interstitial view of type 0. onLoad loads the page, and isLoaded reports whether the base view
 * saw the page finish without error. onShow moves the view into a new full-screen dialog with a
 * close button, reports an open at once and reports a close when the dialog is dismissed. A user
 * click in the page reports the click and opens the jump URL.
 */
package com.galviza.yogroup.yoads.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.galviza.yogroup.yoads.R

/**
 * Interstitial ad view (type 0): loads its page out of sight, then shows it full screen in a dialog
 * with a close button.
 */
class YoInterstitialView(context: Context) : YoAdView(context, 0) {

    /**
     * Later load failures pass this flag to onAdLoadFailed as their refresh argument.
     */
    fun setIsFinalLoad(isFinalLoad: Boolean) {
        this.isFinalLoad = isFinalLoad
    }

    fun onLoad() {
        loadPage()
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * A click opens the jump URL as well.
     */
    override fun onPageClick() {
        super.onPageClick()
        onAdClick()
    }

    fun onShow() {
        (parent as? ViewGroup)?.removeView(this)
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        root.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val close = ImageView(context)
        close.setImageResource(R.drawable.yoads_btn_close)
        close.setOnClickListener { dialog.dismiss() }
        // 8 dp in whole pixels; at density 3.0 this is 24.
        val padding = (8 * resources.displayMetrics.density + 0.5f).toInt()
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP)
        params.setMargins(padding, padding, padding, padding)
        root.addView(close, params)
        dialog.setContentView(root)
        dialog.setCancelable(true)
        // Runs for the close button, for the back key (the dialog is cancelable) and for any other
        // dismiss.
        dialog.setOnDismissListener { listener?.onAdClose(adBean?.adId, 0) }
        dialog.show()
        listener?.onAdOpen(adBean?.adId, 0)
    }
}
