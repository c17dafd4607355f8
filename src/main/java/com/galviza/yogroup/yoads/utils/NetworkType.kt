/*
 * Connection kinds, each carrying its display label in netName.
 */
package com.galviza.yogroup.yoads.utils

enum class NetworkType(
    var netName: String
){
    //网络连接方式
    WIFI("WIFI"),
    NET_2G("2G"),
    NET_3G("3G"),
    NET_4G("4G"),
    UNAVAILABLE("UNAVAILABLE")
}
