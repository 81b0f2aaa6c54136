/*
 * Turns calls on proxy interfaces into HTTP requests: invoke answers toString and default methods
 * locally, and otherwise builds an OkHttpUtil named after the interface's HttpClient annotation.
 * invokeForResult chooses the verb, and httpRequest publishes a pre-event, binds each argument to
 * the path, headers, query or body, resolves the host and sends the request. invoke then publishes
 * a post-event carrying log data and maps the status to the return value. A 204 gives null, any
 * other 2xx gives a listener-supplied or converted body, and other statuses throw or, with
 * NonThrow, only log a warning.
 */
package nbcp.http

import java.lang.invoke.MethodHandles
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import nbcp.base.exception.ParameterInvalidException
import nbcp.base.extend.AsString
import nbcp.base.extend.AsStringWithNull
import nbcp.base.extend.FromJson
import nbcp.base.extend.IsSimpleType
import nbcp.base.extend.hasValue
import nbcp.base.model.HttpFeignLogData
import nbcp.base.utils.OkHttpUtil
import nbcp.base.utils.SpringUtil
import nbcp.base.utils.StringUtil
import nbcp.http.annotation.Delete
import nbcp.http.annotation.Get
import nbcp.http.annotation.NonThrow
import nbcp.http.annotation.PathVariable
import nbcp.http.annotation.Post
import nbcp.http.annotation.Put
import nbcp.http.annotation.Request
import nbcp.http.annotation.RequestBody
import nbcp.http.annotation.RequestHeader
import nbcp.http.annotation.RequestMethod
import nbcp.http.annotation.RequestParam
import nbcp.http.event.HttpClientGatewayHostEvent
import nbcp.http.event.HttpClientPostEvent
import nbcp.http.event.HttpClientPreEvent
import okhttp3.Response
import org.apache.commons.collections4.map.CaseInsensitiveMap
import org.slf4j.LoggerFactory

/**
 * Turns each call on an HttpClient proxy into a request. url maps an HttpClient name to its
 * host; an entry there is used before any gateway event is published.
 */
class HttpClientInvocation(var url: Map<String,String>, var targetType: Class<*>) : InvocationHandler {
    companion object {
        private val log = LoggerFactory.getLogger(HttpClientInvocation::class.java)
    }


    private fun getLookupInstance(declaringClass: Class<*>): MethodHandles.Lookup {
        // 获取 MethodHandles.Lookup 的所有 Declared 构造函数
        val allConstructor = MethodHandles.Lookup::class.java.declaredConstructors
        // 参数为 (Class, int) 的构造函数
        val con2: Constructor<*>? = allConstructor
            .firstOrNull { it.parameterCount == 2 && it.parameterTypes[0] == Class::class.java && it.parameterTypes[1] == Int::class.javaPrimitiveType }
        if (con2 != null) {
            if (Modifier.isPrivate(con2.modifiers))
                con2.isAccessible = true
            val allModes = MethodHandles.Lookup.PRIVATE or MethodHandles.Lookup.PUBLIC or MethodHandles.Lookup.PACKAGE or MethodHandles.Lookup.PROTECTED
            return con2.newInstance(declaringClass, allModes) as MethodHandles.Lookup
        }
        // 只有一个 Class 参数的构造函数
        val con1: Constructor<*>? = allConstructor
            .firstOrNull { it.parameterCount == 1 && it.parameterTypes[0] == Class::class.java }
        if (con1 != null) {
            con1.isAccessible = true
            return con1.newInstance(declaringClass) as MethodHandles.Lookup
        }
        throw RuntimeException("找不到 MethodHandles.Lookup 构造函数!")
    }
    /**
     * args is null for methods with no parameters, so both the default-method branch and the
     * parameter loop below check for null before reading it.
     */
    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
        // This matches by name only, so a toString overload with parameters is answered here as
        // well, with the interface simple names joined by "_".
        if (method.name == "toString") {
            return proxy.javaClass.interfaces
                .map { it.simpleName }
                .joinToString("_")
        }
        if (method.isDefault) {
            // 支持接口的默认方法
            val declaringClass = method.declaringClass
            // unreflectSpecial bound to the proxy runs the interface's own default body. A plain
            // method.invoke(proxy) would dispatch back into this handler and recurse.
            var mh = MethodHandles.privateLookupIn(declaringClass, MethodHandles.lookup())
                .unreflectSpecial(method, declaringClass)
                .bindTo(proxy)

            return if (args == null || args.isEmpty()) mh.invokeWithArguments() else mh.invokeWithArguments(*args)
        }

        // Only the first proxied interface is read, and it must carry HttpClient, because
        // httpClient.value below fails on a null annotation.
        val type = proxy.javaClass.interfaces[0]
        val httpClient = type.getAnnotation(HttpClient::class.java)
        val http = OkHttpUtil().apply {
            this.name = httpClient.value
        }
        val response = invokeForResult(http, type, method, args)


        // Listeners of this event see the raw response and may set event.result, which invoke
        // returns in place of the converted body on a 2xx status.
        val event = HttpClientPostEvent(http).apply {
            this.httpClient = http

            this.response = response
            this.type = type
        }
        val lastFeign = HttpFeignLogData().apply {
            this.status = http.status
            this.requestUrl = http.url
            // The body is recorded only for 2xx statuses other than 204, so a 500 response logs
            // its headers and URL but no body.
            if (http.status >= 200 && http.status < 300 && http.status != 204) {
                this.responseBody = http.responseBody.AsString()
            }
            this.requestHeaders = http.requestHeader
        }

        // Header names are matched case-insensitively. A repeated name keeps the value of its last
        // occurrence.
        val map = CaseInsensitiveMap<String?, String>()
        response.headers.forEach { pair ->
            map[pair.first] = pair.second
        }
        lastFeign.responseHeaders = map
        event.lastFeign = lastFeign

        SpringUtil.context.publishEvent(event)

        // A 204 returns null even when the method declares a non-null type, and it is checked
        // before the general 2xx branch.
        if (http.status == 204) {
            return null
        }

        if (http.status >= 200 && http.status < 300) {
            return event.result ?: getSuitableResult(http, method)
        }
        var msg = "HttpClient 调用异常, url: ${http.withQueryUrl} , 状态码: ${http.status}"
        if (http.responseBody.hasValue()) {
            msg += " , 返回: ${http.responseBody}"
        }
        // 使用不抛异常时，仅生成日志
        if (method.getAnnotation(NonThrow::class.java) != null) {
            // With NonThrow, any status outside 2xx becomes a null return after this warning,
            // instead of an HttpClientException.
            log.warn(msg)
            return null;
        }
        throw HttpClientException(http, msg)
    }

    /**
     * Conversion is decided first by the declared return type and only then by the response
     * content type.
     */
    private fun getSuitableResult(http: OkHttpUtil, method: Method): Any? {
        val type = method.genericReturnType

        // A String return type receives the raw body whatever its content type, and this may be
        // null.
        if (type == String::class.java) {
            return http.responseBody
        }
        // A void method reads no body, whatever its content type.
        if (type == Void.TYPE) {
            return null
        }

        // Only the subtype is compared, in lower case. "application/problem+json" gives
        // "problem+json", which takes the JSON branch.
        val subType = http.result?.body?.contentType()?.subtype?.toLowerCase()
        if (subType != null && subType.contains("json")) {
            return http.responseBody!!.FromJson(type)
        }
        // Text bodies are also parsed with FromJson, into the generic return type.
        if (subType?.contains("text") == true || subType?.contains("plain") == true) {
            return http.responseBody!!.FromJson(type)
        }

        // Any other content type, or a response with no body, ends here.
        throw RuntimeException("暂不识别: ${http.result?.body?.contentType().AsString()}")
    }

    private fun invokeForResult(
        http: OkHttpUtil,
        type: Class<*>,
        method: Method,
        args: Array<Any>?
    ):Response  {

        // When a method carries several verb annotations, the first match wins in this order: Get,
        // Post, Put, Delete, then Request.
        val anns = method.annotations
        val get = anns.filterIsInstance<Get>().firstOrNull()
        if (get != null) {
            return httpRequest(http, type, RequestMethod.GET, get.value, method, args)
        }

        val post = anns.filterIsInstance<Post>().firstOrNull()
        if (post != null) {
            // The POST content type from the annotation is set before any parameter headers are
            // added.
            http.requestHeader["content-type"] = post.contentType

            return httpRequest(http, type, RequestMethod.POST, post.value, method, args)
        }

        val put = anns.filterIsInstance<Put>().firstOrNull()
        if (put != null) {
            return httpRequest(http, type, RequestMethod.PUT, put.value, method, args)
        }

        val delete = anns.filterIsInstance<Delete>().firstOrNull()
        if (delete != null) {
            return httpRequest(http, type, RequestMethod.DELETE, delete.value, method, args)
        }

        val requestMapping = anns.filterIsInstance<Request>().firstOrNull()
        if (requestMapping != null) {
            return httpRequest(http, type, requestMapping.method, requestMapping.value, method, args)
        }

        throw RuntimeException("${type.name}::${method.name} 缺少 nbcp.http.annotation.Request 注解！")
    }

    private fun httpRequest(
        http: OkHttpUtil,
        type: Class<*>,
        requestMethod: RequestMethod,
        path: String,
        method: Method,
        args: Array<Any>?
    ): Response {
        // path keeps the annotation value as written, and requestPath collects the substitutions.
        var requestPath = path
        val event = HttpClientPreEvent(http)
        event.httpClient = http
        event.httpMethod = requestMethod.toString()
        event.type = type
        event.requestPath = requestPath

        // Pre-event listeners run before any argument is bound, so they see the unsubstituted
        // path.
        SpringUtil.context.publishEvent(event)

        // Parameter names come from reflection. Without parameter names kept in the class file
        // they read as "arg0", "arg1", and those names become the query keys and placeholder
        // names.
        if (method.parameterCount > 0) {
            var parameterIndex = -1;
            for (parameter in method.parameters) {
                parameterIndex++
                val parameterValue = args?.get(parameterIndex);
                val parameterName = parameter.name;
                var anns = parameter.annotations
                // RequestBody takes priority over every other annotation on the same parameter.
                var postBody = anns.filterIsInstance<RequestBody>().firstOrNull()
                if (postBody == null) {
                    var pathVariable = anns.filterIsInstance<PathVariable>().firstOrNull()
                    if (pathVariable != null) {
                        if (parameterValue == null) {
                            throw ParameterInvalidException("找不到 PathVariable 参数值: ${parameterName}")
                        }
                        // The annotation value, or else the parameter name, selects the
                        // placeholder. For PathVariable("id") with value 5, "/users/{id}" becomes
                        // "/users/5". A placeholder with no matching parameter stays in the path.
                        requestPath = requestPath.replace("{${pathVariable.value.AsString(parameterName)}}", parameterValue.toString())
                        continue
                    }

                    var requestHeader = anns.filterIsInstance<RequestHeader>().firstOrNull()
                    if (requestHeader != null) {
                        // Null header and query values are skipped rather than sent as empty.
                        if (parameterValue == null) {
                            continue
                        }


                        val headerName = requestHeader.value.AsString(parameterName)
                        if ("Authorization" == headerName) {
                            log.info("接口指定 Authorization")
                        }
                        http.addHeader(headerName, parameterValue.toString())
                        continue
                    }

                    var requestParam = anns.filterIsInstance<RequestParam>().firstOrNull()
                    if (requestParam != null) {
                        if (parameterValue == null) {
                            continue
                        }

                        val handledParameterName = requestParam.value.AsString(parameterName)

                        http.addQueryObject(handledParameterName, parameterValue)
                        continue
                    }
                    // A parameter without annotations goes to the query under its reflected name,
                    // and unlike RequestParam a null value is passed on here.
                    http.addQueryObject(parameterName, parameterValue)
                } else {
                    var parameterType = parameter.type;
                    // Simple types are sent as a string body, and other objects go to postObject
                    // for serialization.
                    if (parameterType.IsSimpleType()) {
                        http.postString = parameterValue.AsStringWithNull();
                    } else {
                        http.postObject = parameterValue
                    }
                    continue
                }
            }
        }
        // A leading slash is added so the path joins the host cleanly: "users" becomes "/users".
        if (!requestPath.startsWith('/')) {
            requestPath = "/${requestPath}"
        }


        // The gateway event receives the annotation path before substitution, not requestPath.
        var gatewayEvent = HttpClientGatewayHostEvent(http).apply {
            this.name = http.name
            this.type = type
            this.requestPath = path
        }

        var requestHost = getRequestHost(http, gatewayEvent)
        requestPath = "${requestHost}${requestPath}"
        http.url = requestPath
        return http.doInvoke(requestMethod.toString())
    }


    /**
     * Resolution order is the url map, then a HttpClientGatewayHostEvent listener, then the client
     * name itself.
     */
    private fun getRequestHost(
        http: OkHttpUtil,
        event: HttpClientGatewayHostEvent,
    ): String {
        var requestHost = url[http.name] ?: ""
        if (requestHost.hasValue()) {
            log.info("${http.name} ---> ${requestHost}")
        } else {
            SpringUtil.context.publishEvent(event)
            if (event.requestHost.hasValue()) {
                requestHost = event.requestHost
                log.info("${http.name} --> ${requestHost}")
            } else {
                requestHost = "//${http.name}"
            }
        }
        // Scheme-relative hosts get "http:". Hosts that already start with a scheme are left as
        // they are.
        if (requestHost.startsWith("//")) {
            requestHost = "http:${requestHost}"
        }
        // A trailing slash is removed because every requestPath already starts with one.
        requestHost = StringUtil.removeEnd(requestHost, '/')
        return requestHost
    }

}
