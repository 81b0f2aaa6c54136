/*
 * Defines a Spring application event whose client, method string, class and request path are set
 * after construction.
 */
package nbcp.http.event

import nbcp.base.utils.OkHttpUtil

import org.springframework.context.ApplicationEvent

class HttpClientPreEvent @JvmOverloads constructor(source: Any? = null) : ApplicationEvent(source) {
    var httpClient: OkHttpUtil? = null
    var httpMethod: String = ""
    var type: Class<*>? = null
    var requestPath: String = ""
}
