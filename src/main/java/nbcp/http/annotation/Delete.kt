/*
 * Declares a function annotation kept at runtime for reflection, with one string value that
 * defaults to empty.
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
annotation class Delete(val value: String = "")
