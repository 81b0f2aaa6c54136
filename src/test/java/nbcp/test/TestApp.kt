package nbcp.test

import nbcp.http.HttpClient
import nbcp.http.annotation.*
import nbcp.http.event.HttpClientGatewayHostEvent
import nbcp.http.event.HttpClientPostEvent
import nbcp.http.event.HttpClientPreEvent
import okhttp3.mockwebserver.MockWebServer
import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.context.event.EventListener
import org.springframework.stereotype.Component

/** The test application: the scans find the interfaces below through this main class. */
@SpringBootApplication
class TestApp

fun start(main: Class<*>, vararg args: String): ConfigurableApplicationContext =
    SpringApplication(main).apply { mainApplicationClass = main }.run(*args)

val server = MockWebServer()

data class User(val id: Int, val name: String)

@HttpClient("mock")
interface MockApi {
    @Get("/users/{id}")
    fun find(@PathVariable id: Int?, @RequestHeader("X-Token") token: String, @RequestParam("q") query: String, @RequestParam size: Int?, page: Int?): String

    @Post("/users", contentType = "text/plain")
    fun postText(@RequestBody text: String): String

    @Put("/users")
    fun put(@RequestBody user: User): User

    @Delete("/users/{uid}")
    fun delete(@PathVariable("uid") id: Int): String

    @Request("/users", method = RequestMethod.PUT)
    fun request(): String

    @Get("users")
    fun users(): List<User>

    @Get("/count")
    fun count(): Int

    @Get("/ping")
    fun ping()

    @NonThrow
    @Get("/quiet")
    fun quiet(): String?

    fun noVerb(): String

    fun greet(): String = "hello " + toString()
}

@HttpClient("gw")
interface GatewayApi {
    @Get("/gw")
    fun get(): String
}

@HttpClient("localhost")
interface DefaultHostApi {
    @Get("/none")
    fun get(): String
}

/** Records the events; sets a host for "gw" and a result from the X-Result header. */
@Component
class Listeners {
    var pre: HttpClientPreEvent? = null
    var post: HttpClientPostEvent? = null

    @EventListener
    fun onPre(event: HttpClientPreEvent) {
        pre = event
        event.httpClient!!.addHeader("X-Pre", "1")
    }

    @EventListener
    fun onPost(event: HttpClientPostEvent) {
        post = event
        event.result = event.lastFeign!!.responseHeaders["x-result"]
    }

    @EventListener
    fun onGateway(event: HttpClientGatewayHostEvent) {
        if (event.name == "gw") event.requestHost = "//localhost:${server.port}"
    }
}
