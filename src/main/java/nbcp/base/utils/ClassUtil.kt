package nbcp.base.utils

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider
import org.springframework.core.type.filter.AnnotationTypeFilter
import org.springframework.util.ClassUtils

object ClassUtil {
    /**
     * The classes and interfaces on the class path, in folders and jars, under basePackage that
     * carry annotationType; sub-packages too unless onlyThisPackage.
     */
    fun findClassesWithAnnotationType(
        basePackage: String,
        onlyThisPackage: Boolean,
        annotationType: Class<out Annotation>
    ): List<Class<*>> {
        val scanner = object : ClassPathScanningCandidateComponentProvider(false) {
            override fun isCandidateComponent(beanDefinition: AnnotatedBeanDefinition) =
                beanDefinition.metadata.isIndependent
        }
        scanner.addIncludeFilter(AnnotationTypeFilter(annotationType))
        return scanner.findCandidateComponents(basePackage)
            .map { ClassUtils.forName(it.beanClassName!!, ClassUtils.getDefaultClassLoader()) }
            .filter { !onlyThisPackage || it.packageName == basePackage }
    }
}
