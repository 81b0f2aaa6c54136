package dup

import nbcp.http.HttpClient
import nbcp.test.start
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.boot.autoconfigure.SpringBootApplication

/** Outside nbcp, so that only this start finds the pair below; AChild is found first. */
@SpringBootApplication
class DupApp

@HttpClient("child")
interface AChild : BParent

@HttpClient("parent")
interface BParent

class DupTest {
    @Test
    fun failsOnAnInterfaceThatIsAlreadyRegistered() {
        val e = assertThrows<RuntimeException> { start(DupApp::class.java) }
        assertTrue(e.message!!.contains("重复注册 HttpClient Bean！ interface dup.AChild - dup.BParent"), e.message)
    }
}
