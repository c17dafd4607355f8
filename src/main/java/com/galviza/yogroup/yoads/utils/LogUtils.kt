/*
 * Wraps android.util.Log so each message is tagged "YoAds:" plus the calling file name and
 * prefixed with the caller's line and method, as in "(42) [onCreate]: msg". A single shared debug
 * switch decides whether any of the three levels prints.
 */
package com.galviza.yogroup.yoads.utils

import android.util.Log
import com.galviza.yogroup.yoads.core.YoAdsConfig

class LogUtils {
  
  companion object {
    /**
     * Starts on whenever YoAdsConfig.isRelease is false; setDebugEnabled can change it at runtime.
     */
    private var debug = if(YoAdsConfig.isRelease.not()) true else false
    
    fun setDebugEnabled(isDebugEnabled: Boolean) { debug = isDebugEnabled }
    
    @JvmStatic
    fun logDebug(msg: String?) {
      if(debug) {
        Log.d("YoAds:${getCallerFileName()}", getLineMethod() + msg)
      }
    }
  
    @JvmStatic
    fun logInfo(msg: String?) {
      if(debug) {
        Log.i("YoAds:${getCallerFileName()}", getLineMethod() + msg)
      }
    }
  
    @JvmStatic
    fun logError(msg: String?) {
      if(debug) {
        Log.e("YoAds:${getCallerFileName()}", getLineMethod() + msg)
      }
    }
  
    private fun getLineMethod():String {
      val exception = Exception()
      // Index 2 skips this helper and the log method that called it, so both helpers must be
      // called directly from a log method.
      val stackTrace = exception.stackTrace[2]
      return StringBuffer("").let { buf ->
        buf.append("(${stackTrace.lineNumber})")
            .append(" [${stackTrace.methodName}]")
            .append(": ")
      }.toString()
    }
  
    private fun getCallerFileName(): String? {
      val exception = Exception()
      val stackTrace = exception.stackTrace[2]
      return stackTrace.fileName
    }
  }
}
