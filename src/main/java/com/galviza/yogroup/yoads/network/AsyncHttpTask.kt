/*
 * Keeps one shared AsyncHttpClient, so every caller posts JSON through the same client and all
 * requests can be cancelled together.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import org.apache.http.HttpEntity

class AsyncHttpTask {
    companion object {
        private val client : AsyncHttpClient = AsyncHttpClient()

        /**
         * 取消所有未执行请求
         */
        fun cancel() {
            // Passing true lets requests already running be interrupted, not only queued ones.
            client.cancelAllRequests(true)
        }
        fun post(context: Context, url: String, entity: HttpEntity, responseHandler: AsyncHttpResponseHandler) {
            client.post(context, url, entity, "application/json",
                responseHandler
            )
        }

    }

}
