/*
 * Connectivity check: false when no ConnectivityManager is returned, when there is no active
 * network, or when that network is not available.
 */
package com.galviza.yogroup.yoads.utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {

  companion object {
    /**
     * An active network is there and available.
     */
    fun isNetworkAvailable(context: Context): Boolean {
      val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
      return cm?.activeNetworkInfo?.isAvailable == true
    }
  }
}
