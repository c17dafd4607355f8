/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters. It returns an
 * empty string for empty input or when hashing throws.
 */
package com.galviza.yogroup.yoads.utils

import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MD5 {
  
  companion object {
    fun md5Of32(plainText: String): String {
      var re_md5: String? = ""
      if(TextUtils.isEmpty(plainText)) return re_md5.orEmpty()
      try {
        val md = MessageDigest.getInstance("MD5")
        md.update(plainText.toByteArray())
        val digest = md.digest()
        var i: Int
        
        val buf = StringBuffer("")
        for(offset in digest.indices) {
          i = digest[offset].toInt()
          // Bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a leading
          // zero, so 10 prints "0a".
          if(i < 0) i += 256
          if(i < 16) buf.append("0")
          buf.append(Integer.toHexString(i))
        }
        re_md5 = buf.toString()
        
      } catch(e: NoSuchAlgorithmException) {
        Log.e(MD5::class.java.simpleName, e.message)
      } catch(e: Exception) {
        Log.e(MD5::class.java.simpleName, e.message)
      }
      return re_md5.orEmpty()
    }
  }
}
