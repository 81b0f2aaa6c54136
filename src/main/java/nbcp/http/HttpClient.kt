/*
 * Class-level runtime annotation marking interfaces or classes as HTTP clients, with optional
 * value, url and host strings; subclasses inherit it.
 */
package nbcp.http

import java.lang.annotation.Inherited
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class HttpClient(
    val value: String = "",
    val url: String = "",
    val host:String = ""
)
