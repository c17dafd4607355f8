/*
 * Turns a success or failure callback into one HttpRespListener call. The subclass first stores
 * what it needs in onPreSuccess or onPreFailure. Then message 0 or 1 goes to a Handler, which
 * builds the result code and data and passes them on with the weakly held source.
 */
package com.galviza.yogroup.yoads.network

import android.os.Handler
import android.os.Message
import com.loopj.android.http.AsyncHttpResponseHandler
import org.apache.http.Header
import java.lang.ref.WeakReference

/**
 * 弱引用http返回处理
 */
abstract class WeakRefHttpRespHandler(refObj: Any, listener: HttpRespListener) : AsyncHttpResponseHandler() {

    class RespHandler(ref: WeakRefHttpRespHandler) : Handler() {

        /**
         * Held weakly so queued messages do not keep the response handler alive; once it is
         * collected, nothing is delivered.
         */
        var weakRef: WeakReference<WeakRefHttpRespHandler>? = null
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val owner = weakRef?.get()
            owner?.mListener?.let { listener ->
                    val result = owner.onBuildResult(msg?.what)
                    val data = owner.onBuildData(msg?.what)
                    // If the source was collected, fromObj arrives as null.
                    listener.onHttpResult(result, data, owner.mReference?.get())
            }
        }

        init {
            weakRef = WeakReference(ref)
        }
    }

    private var mReference: WeakReference<Any?>? = WeakReference(refObj)
    private var mListener: HttpRespListener? = listener
    /**
     * Handler() binds to the constructing thread's Looper, so the listener runs on that thread.
     */
    private var mHandler: Handler? = RespHandler(this)

    protected abstract fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?)

    abstract fun onBuildResult(what: Int?): Int

    abstract fun onBuildData(what: Int?): Any?

    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        // Runs before the message is sent, so onBuildResult and onBuildData can read what it
        // stored.
        onPreSuccess(statusCode, headers, responseBody)
        // message 0: success
        mHandler?.sendEmptyMessage(0)
    }

    protected abstract fun onPreFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?)
    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        onPreFailure(statusCode, headers, responseBody, error)
        // message 1: failure
        mHandler?.sendEmptyMessage(1)
    }
    
}
