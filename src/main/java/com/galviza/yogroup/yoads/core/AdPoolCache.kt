package com.galviza.yogroup.yoads.core

import com.galviza.yogroup.yoads.model.YoAdPoolBean

/**
 * Interstitial views with their listeners, by ad page URL.
 */
object AdPoolCache {
    private val pool = HashMap<String?, YoAdPoolBean>()

    fun getPoolBean(url: String?): YoAdPoolBean? {
        return pool[url]
    }

    fun putPoolBean(url: String?, bean: YoAdPoolBean) {
        pool[url] = bean
    }

    fun removePoolBean(url: String?) {
        pool.remove(url)
    }
}
