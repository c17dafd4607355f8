package com.galviza.yogroup.yoads.utils

import org.json.JSONObject

class JsonUtils {

  companion object {
    /**
     * null when the key is absent or null.
     */
    fun getString(obj: JSONObject, key: String): String? =
        if (obj.isNull(key)) null else obj.optString(key)

    /**
     * false when the key is absent or not a boolean.
     */
    fun getBoolean(obj: JSONObject, key: String): Boolean = obj.optBoolean(key)
  }
}
