package com.synelor.ducduc.jobs

import com.synelor.ducduc.testing.UiDriver.clickNear
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.utils.GlobalHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Feed and posts (JOBS 7, 10, 11, 12): from MainActivity through the Recommend feed against the server. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest : AppTest() {

    /** Job 7: the recommend, newest and follow tabs fill from the server; following an author from a card. */
    @Test
    fun feedTabsAndFollowAnAuthor() {
        val me = login("13800000007")
        val mika = TestServer.server.userIdOfName("Mika")!!
        // Other tests in the JVM add posts and likes: the newest is this test's own, the seeded one is scrolled to.
        publish("清晨的小鸟")
        AppLauncher.launch()
        UiDriver.scrollTo("窗台上的橘猫")
        assertTrue(!TestServer.server.isFollowing(me, mika))
        clickNear("窗台上的橘猫", "关注")
        UiDriver.waitUntil("follow of Mika on the server") { TestServer.server.isFollowing(me, mika) }
        UiDriver.waitFor("已关注")
        clickTab("最新")
        UiDriver.waitFor("清晨的小鸟")
        clickTab("关注")
        UiDriver.waitUntil("Mika's posts on the follow tab") { UiDriver.find("午睡的小猫") != null }
    }

    /**
     * Job 8: the community feed. Nothing in the program navigates to its route COMMUNITY, so the test
     * joins it to its host, the app's NavHost (GlobalHolder's controller); its tabs and latest posts;
     * liking a post that has none (its card reacts with "What") counts on its card.
     */
    @Test
    fun communityTabsAndLatestPosts() {
        login("13800000008")
        val post = publish("社区里的新画")
        AppLauncher.launch()
        UiDriver.waitFor("推荐")
        GlobalHolder.sharedNavController().navigate("COMMUNITY")
        UiDriver.waitFor("社区")
        // The server's tabs follow the two fixed ones; the latest tab (the default) shows the server's newest posts.
        UiDriver.waitFor("萌宠")
        assertTrue(UiDriver.texts().containsAll(listOf("关注", "最新", "风景", "搞笑")))
        assertEquals("0", likeCountOf("社区里的新画"))
        likeIconOf("社区里的新画").config[SemanticsActions.OnClick].action!!()
        UiDriver.waitUntil("like on the server") { TestServer.server.likeCount(post) == 1 }
        UiDriver.waitUntil("the card's count") { likeCountOf("社区里的新画") == "1" }
    }

    /** A community card's like icon: its last clickable, before the count. */
    private fun likeIconOf(title: String): SemanticsNode =
        UiDriver.waitFor(title).parent!!.children.last { it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun likeCountOf(title: String): String = likeIconOf(title).let { icon ->
        val row = icon.parent!!.children
        with(UiDriver) { row[row.indexOfFirst { it.id == icon.id } + 1].text() }
    }

    /** Job 10: the NPC companion loads from the server at start. */
    @Test
    fun npcLoadsAtStart() {
        val app = AppLauncher.launch()
        val npc = ViewModelProvider(app.get())[NpcViewModel::class.java]
        UiDriver.waitUntil("the NPC") { npc.mrNpc != null }
        assertEquals("嘟嘟鸭", npc.mrNpc?.profile?.userName)
    }

    /** Jobs 11 and 12: open a post from the feed; like it and collect it, the server counts change. */
    @Test
    fun openAPostLikeAndCollect() {
        login("13800000012")
        val post = TestServer.server.postUidOfTitle("窗台上的橘猫")!!
        val likes = TestServer.server.likeCount(post)!!
        val collects = TestServer.server.collectCount(post)!!
        AppLauncher.launch()
        UiDriver.scrollTo("窗台上的橘猫")
        clickNear("窗台上的橘猫", likes.toString())
        UiDriver.waitUntil("like on the server") { TestServer.server.likeCount(post) == likes + 1 }
        UiDriver.waitFor((likes + 1).toString())
        UiDriver.click("窗台上的橘猫")
        UiDriver.click("收藏")
        UiDriver.waitUntil("collect on the server") { TestServer.server.collectCount(post) == collects + 1 }
    }

    private fun clickTab(title: String) {
        val tab = UiDriver.nodes().first { with(UiDriver) { it.text() } == title }
        var node: SemanticsNode? = tab
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
    }
}
