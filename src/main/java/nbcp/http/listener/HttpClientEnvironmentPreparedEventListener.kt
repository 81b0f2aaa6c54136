/*
 * Registers the HTTP client bit in the shared component mask when the listener is constructed,
 * then logs a framed startup banner once Spring has prepared the environment. The banner shows the
 * application name and active profiles. The mask bit must be set before the event arrives, and the
 * shared logoLoaded flag stops any later event from printing it again.
 */
package nbcp.http.listener

import nbcp.base.comm.config
import nbcp.base.enums.AlignDirectionEnum
import nbcp.base.enums.MyOqlComponentEnum
import nbcp.base.extend.AsString
import nbcp.base.extend.Important
import nbcp.base.extend.Slice
import nbcp.base.extend.WrapByRectangle
import nbcp.base.extend.hasValue
import org.slf4j.LoggerFactory
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent
import org.springframework.context.ApplicationListener

class HttpClientEnvironmentPreparedEventListener : ApplicationListener<ApplicationEnvironmentPreparedEvent> {
    init {
        // OR-ing keeps bits set by other components, so constructing this twice changes nothing.
        config.loadedComponent = config.loadedComponent or MyOqlComponentEnum.HTTP_CLIENT.value
    }

    override fun onApplicationEvent(event: ApplicationEnvironmentPreparedEvent) {
        var env = event.environment;

        // The banner is printed only once, and only when the http client is the sole loaded component.
        if (!config.logoLoaded && MyOqlComponentEnum.HTTP_CLIENT.isJustSet(config.loadedComponent)) {
            // Set before building the text, so a repeated event skips this block.
            config.logoLoaded = true

            var list = arrayListOf<String>();
            list.add(env.getProperty("spring.application.name").AsString())

            var profiles = env.activeProfiles?.toList() ?: listOf();
            if (profiles.hasValue()) {
                // A name of "demo" with profiles dev and test gives the line "demo
                // profiles:dev,test".
                list.add("profiles:" + env.activeProfiles?.joinToString(",").AsString())
            }

            var info = if (list.filter { it.hasValue() }.any())
                list.joinToString("  ") + "\n"
            else ""

            logger.Important(
                """
    ╦ ╦┌┬┐┌┬┐┌─┐  ╔═╗┬  ┬┌─┐┌┐┌┌┬┐
    ╠═╣ │  │ ├─┘  ║  │  │├┤ │││ │ 
    ╩ ╩ ┴  ┴ ┴    ╚═╝┴─┘┴└─┘┘└┘ ┴ 
${info}
""".Slice(1, -2).WrapByRectangle(AlignDirectionEnum.CENTER)
            )
        }
    }

    companion object {
        /**
         * Inside the companion, javaClass is the companion's class, so declaringClass names the
         * logger after the outer listener.
         */
        private val logger = LoggerFactory.getLogger(javaClass.declaringClass)
    }
}
