package nbcp.base.utils

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object ProxyUtil {
    /** A JDK proxy of the interface type whose calls go to handler. */
    fun jdkProxy(type: Class<*>, handler: InvocationHandler): Any =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)
}
