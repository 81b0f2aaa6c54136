/*
 * Defines a Spring application event with nullable fields for the client and the result.
 */
package nbcp.http.event

import nbcp.base.model.HttpFeignLogData
import nbcp.base.utils.OkHttpUtil

import okhttp3.Response

import org.springframework.context.ApplicationEvent

class HttpClientPostEvent @JvmOverloads constructor(source: Any? = null) : ApplicationEvent(source) {
    var httpClient: OkHttpUtil? = null
    var result: Any? = null
    /**
     * The okhttp Response, the class and the HttpFeignLogData are also nullable and are set only
     * after construction.
     */
    var response: Response? = null
    var type: Class<*>? = null
    var lastFeign: HttpFeignLogData? = null
}
