/*
 * Defines a Spring application event with mutable name, class, request path and request host
 * fields.
 */
package nbcp.http.event

import org.springframework.context.ApplicationEvent

class HttpClientGatewayHostEvent @JvmOverloads constructor(source: Any? = null) : ApplicationEvent(source) {
    var name: String = ""
    var type: Class<*>? = null
    var requestPath: String = ""
    var requestHost: String = ""
}
