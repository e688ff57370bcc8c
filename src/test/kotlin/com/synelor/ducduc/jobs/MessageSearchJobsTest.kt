package com.synelor.ducduc.jobs

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Jobs 39–44, 58–60: messages, search, web page, topics, push, deep links, server popups. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageSearchJobsTest : AppTest() {

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /** Job 59: ducduc://topic?uid=… opens the topic at launch and while running. */
    @Test
    fun deepLinkOpensItsScreenAtLaunchAndWhileRunning() {
        val app = AppLauncher.launch(link("ducduc://topic?uid=topic-summer"))
        UiDriver.waitFor("最热")
        UiDriver.waitFor("我的夏天")
        app.pause().stop().destroy()

        val running = AppLauncher.launch()
        UiDriver.waitFor("推荐")
        running.newIntent(link("ducduc://topic?uid=topic-summer"))
        UiDriver.waitFor("最热")
        UiDriver.waitFor("我的夏天")
    }

    /** Job 43: search users (the only tab the app has); the history survives a restart (Room) and can be cleared. */
    @Test
    fun searchKeepsHistoryAcrossRestartsAndClearsIt() {
        var app = AppLauncher.launch()
        UiDriver.click("search")
        UiDriver.click("搜索", exact = true) // an empty query searches nothing
        assertNull(UiDriver.find("历史记录"))
        UiDriver.input("小画")
        UiDriver.click("搜索", exact = true)
        UiDriver.waitUntil("user result") { UiDriver.find("小画家", exact = true) != null }
        app.pause().stop().destroy()

        app = AppLauncher.launch()
        UiDriver.click("search")
        val header = UiDriver.waitFor("历史记录")
        UiDriver.find("小画", exact = true) ?: throw AssertionError("history lost: ${UiDriver.texts()}")
        header.parent!!.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!()
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("history cleared") { UiDriver.find("历史记录") == null }
        app.pause().stop().destroy()
        AppLauncher.launch()
        UiDriver.click("search")
        UiDriver.frames(20)
        assertNull(UiDriver.find("历史记录"))
    }

    /** Job 44: the topic page lists its posts under hot and latest. */
    @Test
    fun topicPageShowsItsPostsHotAndLatest() {
        AppLauncher.launch(link("ducduc://topic?uid=topic-summer"))
        UiDriver.waitFor("夏天的冰淇淋")
        UiDriver.click("最新", exact = true)
        UiDriver.frames(30)
        UiDriver.waitFor("夏天的冰淇淋")
    }
}
