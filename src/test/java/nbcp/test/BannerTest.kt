package nbcp.test

import nbcp.base.comm.config
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension

@ExtendWith(OutputCaptureExtension::class)
class BannerTest {
    @Test
    fun printsTheBannerOnlyAtTheFirstStart(output: CapturedOutput) {
        config.logoLoaded = false
        start(TestApp::class.java, "--spring.application.name=first", "--spring.profiles.active=p1").close()
        assertTrue(output.contains("│") && output.contains("first  profiles:p1"), output.out)
        start(TestApp::class.java, "--spring.application.name=second").close()
        assertEquals(1, output.out.split("╠═╣").size - 1)
    }
}
