package nbcp.base.comm

import org.springframework.boot.SpringApplication

/**
 * Values shared by the components while the application starts.
 */
object config {
    /** The running application, set by SpringUtil from Spring Boot's events. */
    var springApplication: SpringApplication? = null

    /** Bit flags of the loaded components, see MyOqlComponentEnum. */
    var loadedComponent: Int = 0

    var logoLoaded: Boolean = false
}
