package nbcp.base.utils

import nbcp.base.extend.AsString
import nbcp.base.extend.ToJson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * One HTTP call: what to send, then what came back.
 */
class OkHttpUtil {
    companion object {
        private val client = OkHttpClient()
    }

    var name: String = ""
    var url: String = ""
    val requestHeader = linkedMapOf<String, String>()
    private val query = mutableListOf<Pair<String, String>>()

    /** Sent as the body as it is. */
    var postString: String? = null

    /** Sent as JSON when there is no postString. */
    var postObject: Any? = null

    var status: Int = 0
    var responseBody: String? = null
    var result: Response? = null

    fun addHeader(name: String, value: String) {
        requestHeader[name] = value
    }

    /** A null value is sent as an empty one. */
    fun addQueryObject(name: String, value: Any?) {
        query.add(name to value.AsString())
    }

    /** The url with its encoded query. */
    val withQueryUrl: String
        get() = url.toHttpUrl().newBuilder()
            .apply { query.forEach { addQueryParameter(it.first, it.second) } }
            .build().toString()

    fun doInvoke(method: String): Response {
        val text = postString ?: postObject?.ToJson()
        val mediaType = (requestHeader["content-type"] ?: "application/json").toMediaType()
        val body = when {
            method == "GET" -> null
            text != null -> text.toRequestBody(mediaType)
            method == "DELETE" -> null
            else -> "".toRequestBody(mediaType)
        }
        val request = Request.Builder().url(withQueryUrl).method(method, body)
        requestHeader.forEach { (key, value) -> request.header(key, value) }

        val response = client.newCall(request.build()).execute()
        status = response.code
        responseBody = response.body?.string()
        result = response
        return response
    }
}
