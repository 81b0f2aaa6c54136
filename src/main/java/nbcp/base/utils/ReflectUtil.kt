package nbcp.base.utils

object ReflectUtil {
    /** Follows the field names in fieldPath, private ones and inherited ones included. */
    fun getPrivatePropertyValue(obj: Any?, fieldPath: Array<String>): Any? {
        var value = obj
        for (name in fieldPath) {
            if (value == null) return null
            var type: Class<*>? = value.javaClass
            while (type != null && type.declaredFields.none { it.name == name }) {
                type = type.superclass
            }
            val field = type?.getDeclaredField(name) ?: throw NoSuchFieldException(name)
            field.isAccessible = true
            value = field.get(value)
        }
        return value
    }
}
