package com.galviza.yogroup.yoads.network

/**
 * http请求回调
 */
interface HttpRespListener {

    /**
     * Empty companion, kept so companion extension functions can be declared on the interface.
     */
    companion object

    /**
     * 请求结束
     * @param result                                结果code
     * @param obj                               结果数据
     * @param fromObj                           来源，用于区分时机啊不同的请求
     */
    fun onHttpResult(result: Int, obj: Any?, fromObj: Any?)
}
