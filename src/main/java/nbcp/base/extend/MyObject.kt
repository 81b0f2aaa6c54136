package nbcp.base.extend

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.lang.reflect.Type

private val mapper = jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

/** The string form, or defaultValue when it is null or empty. */
fun Any?.AsString(defaultValue: String = ""): String {
    val text = this?.toString()
    return if (text.isNullOrEmpty()) defaultValue else text
}

fun Any?.AsStringWithNull(): String? = this?.toString()

fun String?.hasValue(): Boolean = !this.isNullOrBlank()

fun Collection<*>?.hasValue(): Boolean = !this.isNullOrEmpty()

/** Primitives, their wrappers, strings, numbers and enums. */
fun Class<*>.IsSimpleType(): Boolean =
    this.isPrimitive || this.isEnum || CharSequence::class.java.isAssignableFrom(this) ||
            Number::class.java.isAssignableFrom(this) ||
            this == java.lang.Boolean::class.java || this == java.lang.Character::class.java

fun Any?.ToJson(): String = mapper.writeValueAsString(this)

/** Reads JSON into type, generic types such as List<User> included. */
fun String.FromJson(type: Type): Any? = mapper.readValue(this, mapper.typeFactory.constructType(type))
