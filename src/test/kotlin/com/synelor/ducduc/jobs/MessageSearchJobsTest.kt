package com.synelor.ducduc.jobs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Jobs 39–44, 58–60: messages, search, web page, topics, push, deep links, server popups. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageSearchJobsTest : AppTest() {

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /** Job 59: ducduc://topic?uid=… opens the topic at launch and while running; a post link opens its post while running. */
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
        running.newIntent(link("ducduc://post?uid=${TestServer.server.postUidOfTitle("海边的晚霞")}"))
        waitForPost("海边的晚霞")
    }

    /** Job 59: a card shared to WeChat opens its page through WXEntryActivity, at launch (a profile) and while running (a post). */
    @Test
    fun weChatCardOpensItsPageAtLaunchAndWhileRunning() {
        login("13800005901") // another user's profile is shown to a signed-in user
        val app = AppLauncher.launch(card("page=profile&uid=${TestServer.server.userIdOfName("小画家")}"))
        UiDriver.waitFor("每天画一点")
        app.pause().stop().destroy()

        val running = AppLauncher.launch()
        UiDriver.waitFor("窗台上的橘猫")
        running.newIntent(card("page=post&uid=${TestServer.server.postUidOfTitle("海边的晚霞")}"))
        waitForPost("海边的晚霞")
    }

    /** What WXEntryActivity starts when WeChat opens a shared card whose extra data is [ext]. */
    private fun card(ext: String): Intent {
        val req = ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = ext } }
        assertTrue(AppLauncher.weChat(ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) { req.toBundle(it) }.get().isFinishing)
        return shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
    }

    /** The detail page of the post [title] (its comment input shows only there). */
    private fun waitForPost(title: String) {
        UiDriver.waitFor(ApplicationProvider.getApplicationContext<Context>().getString(R.string.say_something))
        UiDriver.waitFor(title)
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
