/*
 * Reads an image file, Base64-encodes it on one line, and posts it with fixed language and result
 * options to docAnalysis of WYRetrofitClient(3), authorised by the token stored under
 * "access_token". Reading and encoding run on IO, the service call is made from the
 * main-dispatcher coroutine, and the answer is turned back into JSON text with Gson.
 */
package com.ly.scan.safehappy.ui.zsscan

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.ly.scan.safehappy.api.WYRetrofitClient
import com.ly.scan.safehappy.util.YDFileUtils
import com.ly.scan.safehappy.util.YDMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文档识别: sends one photo to doc_analysis and hands back the answer as JSON.
 */
object XTRecognizeService {

    interface ServiceListener {
        fun onResult(result: String?)
    }

    /**
     * The listener is called on the main thread, with null on any failure.
     */
    @JvmStatic
    fun recExampleDoc(context: Context, filePath: String, listener: ServiceListener) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = try {
                val map = withContext(Dispatchers.IO) {
                    // Reading throws when the file is missing or unreadable; the catch below turns
                    // that into a null result.
                    val bytes = YDFileUtils.readFileByBytes(filePath)
                    hashMapOf(
                        "image" to String(Base64.encode(bytes, Base64.NO_WRAP)),
                        "language_type" to "CHN_ENG",
                        "result_type" to "big"
                    )
                }
                val bean = WYRetrofitClient(3).getService()
                    .docAnalysis(YDMmkvUtil.getString("access_token"), map)
                // A null body gives null rather than the JSON text "null" that Gson would produce.
                if (bean == null) null else Gson().toJson(bean)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            listener.onResult(result)
        }
    }
}
