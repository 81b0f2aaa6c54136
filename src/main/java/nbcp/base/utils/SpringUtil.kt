package nbcp.base.utils

import nbcp.base.comm.config
import org.springframework.beans.factory.support.BeanDefinitionRegistry
import org.springframework.beans.factory.support.GenericBeanDefinition
import org.springframework.boot.context.event.ApplicationContextInitializedEvent
import org.springframework.boot.context.properties.bind.Binder
import org.springframework.context.ApplicationListener
import org.springframework.context.ConfigurableApplicationContext

/**
 * Registered in META-INF/spring.factories: takes the application and its context from Spring
 * Boot as soon as the context is initialized, before its bean definitions are post-processed.
 */
class SpringUtil : ApplicationListener<ApplicationContextInitializedEvent> {
    override fun onApplicationEvent(event: ApplicationContextInitializedEvent) {
        config.springApplication = event.springApplication
        context = event.applicationContext
    }

    companion object {
        /** The application context that is starting or running. */
        lateinit var context: ConfigurableApplicationContext

        val binder: Binder
            get() = Binder.get(context.environment)

        /** The instance becomes a bean named name, that others can have injected by its type. */
        fun registerBeanDefinition(name: String, instance: Any) {
            val definition = GenericBeanDefinition().apply {
                beanClass = instance.javaClass
                setInstanceSupplier { instance }
            }
            (context.beanFactory as BeanDefinitionRegistry).registerBeanDefinition(name, definition)
        }
    }
}
