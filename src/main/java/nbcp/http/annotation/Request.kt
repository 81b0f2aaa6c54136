/*
 * Declares a runtime function annotation whose string value may be omitted.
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
annotation class Request(val value: String = "", val method: RequestMethod)
