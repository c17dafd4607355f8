/*
 * Gathers device and app facts for the SDK from the application context that YoAds returns:
 * package name, Android ID, OS release, version name and code, screen orientation and an
 * authenticator flag. YoAds must already hold a context before any of these static helpers run.
 * Version lookups catch a missing-package error and return a default instead of throwing.
 */
package com.galviza.yogroup.yoads.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.galviza.yogroup.yoads.YoAds

class CommonUtils {
  
  companion object {
  
    fun getPackageName() = YoAds.getAppContext()
        .packageName
  
  
    fun getBrand(): String? = null
  
    fun getImei(): String? = null
  
    fun getImsi(): String? = null
  
    fun getAndroidID(): String = Settings.Secure.getString(
        YoAds.getAppContext().contentResolver,
        Settings.Secure.ANDROID_ID
    )
  
  
    /**
     * 获取当前设备的系统版本.
     *
     * @return 设备的系统版本
     */
    fun getSystemVersion(): String = Build.VERSION.RELEASE!!
  
    /**
     * Returns this app's own versionName, or an empty string when the package lookup fails or the
     * name is null.
     */
    fun getVersionName(): String {
      var version = ""
      try {
        val manager: PackageManager = YoAds.getAppContext()
            .getPackageManager()
        val info = manager.getPackageInfo(
            getPackageName(), 0
        )
        if (info != null && info.versionName != null) {
          version = info.versionName ?:""
        }
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
      }
      return version
    }
  
    /**
     * Returns this app's own versionCode, or 0 when the package lookup fails.
     */
    fun getVersionCode(): Int {
      var version = 0
      try {
        val manager: PackageManager = YoAds.getAppContext().applicationContext
            .getPackageManager()
        val info = manager.getPackageInfo(
            getPackageName(), 0
        )
        if (info != null) {
          version = info.versionCode
        }
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
      }
      return version
    }
  
  
    /**
     * Compares the default display's pixel size: 1920 wide by 1080 high gives true, while a square
     * or portrait size gives false. Any exception is logged and also gives false.
     */
    fun isLandScreen(context: Context): Boolean {
      var screenWidth=0
      var screenHeight=0
      return try {
        val windowManager: WindowManager = (context.applicationContext?:YoAds.getAppContext())?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //实例化一个DisplayMetrics，可用于获取屏幕宽、高
        val metrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        
        screenWidth > screenHeight
      } catch (e: Exception) {
        LogUtils.logInfo("check land screen orientation get exception, e:${e.message}")
        false
      }
    }
  
    /**
     * 是否需要谷歌验证
     */
    private fun googleLoginFlag() = true
  
    /**
     * Returns 1 while googleLoginFlag is true and 0 otherwise, so with the current flag it always
     * returns 1.
     */
    fun isGoogleAuthenticator(): Int = if(googleLoginFlag().not()) 0 else 1
  
  }
}
