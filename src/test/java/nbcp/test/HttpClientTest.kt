package nbcp.test

import nbcp.base.exception.ParameterInvalidException
import nbcp.http.HttpClient
import nbcp.http.HttpClientException
import okhttp3.mockwebserver.MockResponse
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension
import org.springframework.context.ConfigurableApplicationContext
import java.lang.reflect.UndeclaredThrowableException
import java.net.ConnectException
import java.util.concurrent.TimeUnit

/** Not public: the proxy must still reach its default method. */
@HttpClient("mock")
private interface HiddenApi {
    fun greet(): String = "hidden"
}

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@ExtendWith(OutputCaptureExtension::class)
class HttpClientTest {
    lateinit var context: ConfigurableApplicationContext
    lateinit var api: MockApi

    @BeforeAll
    fun startApp() {
        server.start()
        context = start(TestApp::class.java, "--app.http-client.url.mock=//localhost:${server.port}/", "--app.http-client.url.gw= ")
        api = context.getBean(MockApi::class.java)
    }

    @AfterAll
    fun stopApp() {
        context.close()
        server.shutdown()
    }

    @BeforeEach
    fun forgetEarlierRequests() {
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) continue
    }

    private fun answer(body: String, type: String = "application/json", code: Int = 200) =
        server.enqueue(MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(body))

    @Test
    fun registersOneProxyBeanPerInterface() {
        assertSame(api, context.getBean("nbcp.test.MockApiHttpProxy"))
        val before = server.requestCount
        assertEquals("MockApi", api.toString())
        assertEquals("hello MockApi", api.greet())
        assertEquals("hidden", context.getBean(HiddenApi::class.java).greet())
        assertEquals(before, server.requestCount)
    }

    @Test
    fun hostComesFromPropertyThenGatewayEventThenName() {
        answer("m")
        assertEquals("m", api.request())
        assertEquals("/users", server.takeRequest().path)
        answer("g")
        assertEquals("g", context.getBean(GatewayApi::class.java).get())
        assertEquals("/gw", server.takeRequest().path)
        val e = assertThrows<UndeclaredThrowableException> { context.getBean(DefaultHostApi::class.java).get() }
        assertTrue(e.cause is ConnectException && e.cause!!.message!!.contains("localhost"), e.cause.toString())
    }

    @Test
    fun sendsMethodPathHeadersQueryAndBody() {
        answer("a")
        assertEquals("a", api.find(5, "t", "a b", null, null))
        server.takeRequest().let {
            assertEquals("GET /users/5?q=a%20b&page= HTTP/1.1", it.requestLine)
            assertEquals("t", it.getHeader("X-Token"))
        }
        answer("b")
        api.postText("hi")
        server.takeRequest().let {
            assertEquals("POST", it.method)
            assertEquals("hi", it.body.readUtf8())
            assertTrue(it.getHeader("Content-Type")!!.startsWith("text/plain"))
        }
        answer("""{"id":1,"name":"a"}""")
        assertEquals(User(1, "a"), api.put(User(1, "a")))
        server.takeRequest().let {
            assertEquals("PUT", it.method)
            assertEquals("""{"id":1,"name":"a"}""", it.body.readUtf8())
            assertTrue(it.getHeader("Content-Type")!!.startsWith("application/json"))
        }
        answer("c")
        api.delete(7)
        assertEquals("DELETE /users/7 HTTP/1.1", server.takeRequest().requestLine)
        answer("d")
        api.request()
        assertEquals("PUT /users HTTP/1.1", server.takeRequest().requestLine)
    }

    @Test
    fun rejectsNullPathVariableAndMissingVerb() {
        assertThrows<ParameterInvalidException> { api.find(null, "t", "q", null, null) }
        val e = assertThrows<RuntimeException> { api.noVerb() }
        assertTrue(e.message!!.contains("缺少 nbcp.http.annotation.Request 注解"))
    }

    @Test
    fun readsResponseIntoReturnType() {
        answer("""[{"id":1,"name":"a"}]""")
        assertEquals(listOf(User(1, "a")), api.users())
        answer("5", "text/plain")
        assertEquals(5, api.count())
        answer("<a/>", "application/xml")
        assertTrue(assertThrows<RuntimeException> { api.count() }.message!!.contains("暂不识别"))
        server.enqueue(MockResponse())
        api.ping()
        server.enqueue(MockResponse().setResponseCode(204))
        assertNull(api.users())
    }

    @Test
    fun failsOnErrorStatusUnlessNonThrow(output: CapturedOutput) {
        answer("bad", code = 500)
        val e = assertThrows<HttpClientException> { api.find(1, "t", "x", 2, 3) }
        assertTrue(e.message!!.contains("/users/1?q=x&size=2&page=3 , 状态码: 500 , 返回: bad"), e.message)
        assertEquals(500, e.httpUtil.status)
        answer("gone", code = 404)
        assertNull(api.quiet())
        assertTrue(output.contains("WARN") && output.contains("状态码: 404 , 返回: gone"))
    }

    @Test
    fun publishesEventsBeforeAndAfterTheRequest() {
        val listeners = context.getBean(Listeners::class.java)
        server.enqueue(MockResponse().setHeader("X-Result", "from listener").setBody("body"))
        assertEquals("from listener", api.find(5, "t", "q", null, null))
        assertEquals("1", server.takeRequest().getHeader("X-Pre"))
        assertEquals("GET", listeners.pre!!.httpMethod)
        assertEquals("/users/{id}", listeners.pre!!.requestPath)
        listeners.post!!.lastFeign!!.let {
            assertEquals(200, it.status)
            assertEquals("http://localhost:${server.port}/users/5", it.requestUrl)
            assertEquals("body", it.responseBody)
            assertEquals("t", it.requestHeaders["X-Token"])
            assertEquals("from listener", it.responseHeaders["X-RESULT"])
        }
    }
}
