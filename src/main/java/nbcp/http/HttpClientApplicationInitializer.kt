/*
 * Builds a proxy bean for each HttpClient-annotated class during Spring's bean-definition registry
 * phase. The URL map from app.http-client.url is read once and shared by every
 * HttpClientInvocation. Classes are found by scanning "nbcp" and the main application's
 * two-segment package. Each class is wrapped in a JDK proxy and registered under its class name
 * plus "HttpProxy". Startup fails if that type already has a bean.
 */
package nbcp.http

import java.lang.reflect.Proxy
import nbcp.base.comm.config
import nbcp.base.extend.ToJson
import nbcp.base.extend.hasValue
import nbcp.base.utils.ClassUtil
import nbcp.base.utils.ProxyUtil
import nbcp.base.utils.ReflectUtil
import nbcp.base.utils.SpringUtil
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory
import org.springframework.beans.factory.support.BeanDefinitionRegistry
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor
import org.springframework.context.annotation.EnableAspectJAutoProxy

@EnableAspectJAutoProxy(exposeProxy = true)
class HttpClientApplicationInitializer : BeanDefinitionRegistryPostProcessor {
    companion object {
        /**
         * Inside the companion, this::class.java is the companion class, so declaringClass names
         * the logger after the outer initializer.
         */
        private val log = LoggerFactory.getLogger(this::class.java.declaringClass)
    }

    override fun postProcessBeanFactory(beanFactory: ConfigurableListableBeanFactory) {

    }

    override fun postProcessBeanDefinitionRegistry(registry: BeanDefinitionRegistry) {
        val url = this.getMapDefine()

        val httpClients = this.getStartupHttpClients()

        for (httpClient in httpClients) {

            val httpClientInvocation = HttpClientInvocation(url, httpClient)
            val proxy = ProxyUtil.jdkProxy(httpClient, httpClientInvocation)

            // Class.name is fully qualified, so a.b.Foo becomes bean "a.b.FooHttpProxy".
            val beanName = "${httpClient.name}HttpProxy"

            val existsBeans = SpringUtil.context.getBeansOfType(httpClient).values
            if (existsBeans.isNotEmpty()) {
                // Proxy.getInvocationHandler needs the existing bean to be a JDK proxy; otherwise
                // it throws IllegalArgumentException.
                val existBean = Proxy.getInvocationHandler(existsBeans.elementAt(0))
                val targetType = ReflectUtil.getPrivatePropertyValue(existBean,arrayOf("targetType")).toString()

                throw RuntimeException(String.format("重复注册 HttpClient Bean！ %s - %s", targetType, httpClient.name))
            }

            // A registration failure is logged and rethrown, which stops context startup.
            try {
                SpringUtil.registerBeanDefinition(beanName, proxy);
            } catch (e: Exception) {
                log.error("注册 HttpClient Bean 失败 : {}", httpClient.name)
                throw e
            }

            log.info("注册 HttpClient Bean: {}", httpClient.name)
        }
    }

    private fun getStartupHttpClients(): Set<Class<*>> {

        // Keeps the first two package segments, e.g. "com.example.app.web" becomes "com.example";
        // springApplication must already be set, or !! throws.
        val mainClassPackage =
            config.springApplication!!.mainApplicationClass.`package`.name.split(".")
                .take(2).joinToString(".")


        val pkgs = linkedSetOf<String>("nbcp").apply {
            this.add(mainClassPackage)
        }

        // A set, so a class matched under both scanned packages is returned once.
        val ret = linkedSetOf<Class<*>>()

        pkgs.forEach {

            ret.addAll(
                ClassUtil.findClassesWithAnnotationType(
                    it,
                    false,
                    HttpClient::class.java
                )
            )
        }

        return ret
    }

    private fun getMapDefine(): Map<String, String> {
        try {
            // A missing key or a non-map value gives an empty map.
            var map =
                SpringUtil.binder.bindOrCreate("app.http-client.url", Map::class.java) as? Map<String, String> ?: mapOf<String, String>()
            map = map.filter { it.value.hasValue() }

            var result = linkedMapOf<String, String>()
            map.forEach { (t, u) ->
                result[t] = if (u.startsWith("//")) {
                    "http:$u"
                } else {
                    u
                }
            }
            log.info(result.ToJson())
            return result;
        } catch (e: Exception) {
            log.error("忽略配置 app.http-client.url ! {}", e.message);
            return mapOf<String, String>()
        }
    }
}
