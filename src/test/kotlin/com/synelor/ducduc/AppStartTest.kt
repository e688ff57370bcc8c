package com.synelor.ducduc

import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): DucDucApplication, MainActivity, MainScreen, Recommend filled from the
 * replacement server (job 7). Prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    @Test
    fun startShowsTheRecommendFeed() {
        val titles = TestServer.server.postTitles()
        val app = AppLauncher.launch()
        // The feed ranks the posts; whichever comes first, its card shows the post's text (title first).
        UiDriver.waitUntil("a seeded post on the Recommend feed") { titles.any { UiDriver.find(it) != null } }
        println("On screen:\n" + UiDriver.texts().joinToString("\n") { "  $it" })
        AppLauncher.screenshot(app, File("target/start.png"))
    }
}
