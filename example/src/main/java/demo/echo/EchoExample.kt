package demo.echo

import nbcp.http.HttpClient
import nbcp.http.annotation.Get
import nbcp.http.annotation.PathVariable
import nbcp.http.annotation.Post
import nbcp.http.annotation.RequestBody
import nbcp.http.annotation.RequestParam
import org.springframework.boot.CommandLineRunner
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.stereotype.Component

@SpringBootApplication
class EchoExampleApplication

/** What the echo service answers, read from its JSON. */
data class Echo(val method: String, val path: String, val query: String?, val body: String)

data class Greeting(val name: String, val words: String)

/** The host comes from app.http-client.url.echo. */
@HttpClient("echo")
interface EchoApi {
    @Get("/users/{id}")
    fun findUser(@PathVariable id: Int, @RequestParam("lang") language: String): Echo

    @Post("/greetings")
    fun greet(@RequestBody greeting: Greeting): Echo
}

@Component
class EchoRunner(val echoApi: EchoApi) : CommandLineRunner {
    override fun run(vararg args: String) {
        println("GET  answered: " + echoApi.findUser(7, "en"))
        println("POST answered: " + echoApi.greet(Greeting("Ada", "hello")))
    }
}

fun main(args: Array<String>) {
    runApplication<EchoExampleApplication>(*args)
}
