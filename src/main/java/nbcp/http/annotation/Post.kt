/*
 * Declares a runtime function annotation with a string value that defaults to empty and a
 * contentType that defaults to application/json.
 */
package nbcp.http.annotation

import java.lang.annotation.Inherited

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class Post(val value: String = "", val contentType: String = "application/json")
