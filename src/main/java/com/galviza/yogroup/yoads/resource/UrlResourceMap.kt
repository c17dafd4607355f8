package com.galviza.yogroup.yoads.resource

import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.utils.LogUtils
import com.galviza.yogroup.yoads.utils.MD5
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Cache of the ad pages' resources: each one is kept as a file named by the MD5 of its URL.
 */
class UrlResourceMap private constructor() {

    companion object {
        /** URL suffix -> MIME type of the resources worth caching */
        val map: Map<String, String> = linkedMapOf(
            ".png" to "image/png",
            ".jpg" to "image/jpeg",
            ".jpeg" to "image/jpeg",
            ".gif" to "image/gif",
            ".webp" to "image/webp",
            ".css" to "text/css",
            ".js" to "application/javascript"
        )

        private val sInstance: UrlResourceMap by lazy { UrlResourceMap() }

        fun getInstance(): UrlResourceMap {
            return sInstance
        }
    }

    /**
     * The cached file of the URL, fetched first when absent; null when it cannot be had.
     */
    fun getStream(url: String): InputStream? {
        val dir = File(YoAds.getAppContext().cacheDir, "yoads")
        val file = File(dir, MD5.md5Of32(url))
        return try {
            if (!file.exists()) {
                dir.mkdirs()
                val conn = URL(url).openConnection() as HttpURLConnection
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    conn.disconnect()
                    return null
                }
                // Written beside it first, so a broken download never stands as the cached file.
                val part = File(dir, file.name + ".part")
                conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file)
            }
            FileInputStream(file)
        } catch (e: Exception) {
            LogUtils.logError("NetCache, fetch $url failed, e:${e.message}")
            null
        }
    }
}
