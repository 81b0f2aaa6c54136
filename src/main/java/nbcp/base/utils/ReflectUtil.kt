package nbcp.base.utils

import org.springframework.util.ReflectionUtils

object ReflectUtil {
    /** Follows the field names in fieldPath, private ones and inherited ones included. */
    fun getPrivatePropertyValue(obj: Any?, fieldPath: Array<String>): Any? {
        var value = obj
        for (name in fieldPath) {
            if (value == null) return null
            val field = ReflectionUtils.findField(value.javaClass, name) ?: throw NoSuchFieldException(name)
            ReflectionUtils.makeAccessible(field)
            value = field.get(value)
        }
        return value
    }
}
