package com.synelor.ducduc.jobs

import com.synelor.ducduc.testing.UiDriver.subtree
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.network.CommentsApi
import com.synelor.ducduc.network.PostsApi
import com.synelor.ducduc.network.UsersApi
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.utils.GlobalHolder
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import java.net.URL

/** Jobs 39–42 (message centre, interaction and system messages, web page) and the feed's pull-to-refresh and empty state. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest : AppTest() {

    /** The app's Retrofit signed in as [phone] by SMS code at the server, apart from the app's own login. */
    private fun apiAs(phone: String): Retrofit = runBlocking {
        val users = NetworkModule.provideRetrofit(OkHttpClient()).create(UsersApi::class.java)
        users.ducducValidCode(ValidCodeRequest(phone, "sms", "rand", "ticket"))
        val token = users.ducducLogin(LoginRequest(identity_token = phone, source = 1, valid_code = TestServer.server.lastSmsCode(phone))).data!!.access_token
        NetworkModule.provideRetrofit(OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
    }

    /** [mePhone] publishes a post; [otherPhone] likes it, comments on it and follows its author. Returns (me, other) ids. */
    private fun seedInteractions(mePhone: String, otherPhone: String): Pair<String, String> {
        val post = publish("我的小鸭子", apiAs(mePhone))
        val other = apiAs(otherPhone)
        runBlocking {
            other.create(PostsApi::class.java).likePost(PostsLikeRequest(post))
            other.create(CommentsApi::class.java).commitComment(PushPostOrCommentRequest(text = "画得真好", parentId = post))
            other.create(UsersApi::class.java).followUser(FollowUserRequest(TestServer.server.userIdOfPhone(mePhone)))
        }
        return TestServer.server.userIdOfPhone(mePhone)!! to TestServer.server.userIdOfPhone(otherPhone)!!
    }

    /** Starts the app, opens 我的 (skipping the new user's popups) and taps the message icon of its top bar. */
    private fun openMessageCentre(): ActivityController<MainActivity> {
        val app = AppLauncher.launch()
        UiDriver.click("我的")
        UiDriver.waitFor("编辑资料")
        skipNewUserPopups()
        awaitTransition()
        // The top bar's icons have no text: the message icon is the right-most small one near the top.
        val density = app.get().resources.displayMetrics.density
        val icon = UiDriver.nodes().filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null && with(UiDriver) { it.text() }.isEmpty() &&
                it.boundsInRoot.height < 40 * density && it.boundsInRoot.top < 150 * density
        }.maxBy { it.boundsInRoot.right }
        icon.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitFor("消息中心")
        return app
    }

    /** The text of the unread badge inside the entry titled [title] (null when there is none). */
    private fun badgeOf(title: String): String? {
        var node: SemanticsNode? = UiDriver.find(title, exact = true) ?: return null
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return subtree(node!!).map { with(UiDriver) { it.text() } }.firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }
    }

    /** Job 39: the message centre shows the server's unread counts per kind; reading a kind clears its badge. */
    @Test
    fun messageCentreShowsUnreadBadgesThatClearWhenRead() {
        val (me, _) = seedInteractions("13800003901", "13800003902")
        login("13800003901")
        openMessageCentre()
        UiDriver.waitUntil("badges from the server") { badgeOf("新增关注") == "1" }
        assertEquals("1", badgeOf("赞和收藏"))
        assertEquals("1", badgeOf("评论和作品"))
        assertEquals("3", badgeOf("消息")) // the new user's three announcements
        UiDriver.click("新增关注", exact = true)
        UiDriver.waitFor("关注了你")
        UiDriver.click("返回")
        UiDriver.waitUntil("follow messages read on the server") { TestServer.server.unreadCount(me, "follow") == 0 }
        UiDriver.waitUntil("badge cleared") { UiDriver.find("消息中心") != null && badgeOf("新增关注") == null }
        assertEquals("1", badgeOf("赞和收藏"))
        // Each list left is marked read in turn, not only the first.
        for ((title, catalogue) in listOf("赞和收藏" to "like_collect", "评论和作品" to "comment_remix")) {
            UiDriver.click(title, exact = true)
            UiDriver.waitFor("画得真好".takeIf { catalogue == "comment_remix" } ?: "赞了你的作品")
            UiDriver.click("返回")
            UiDriver.waitUntil("$catalogue read on the server") { TestServer.server.unreadCount(me, catalogue) == 0 }
            UiDriver.waitUntil("$title badge cleared") { UiDriver.find("消息中心") != null && badgeOf(title) == null }
        }
        UiDriver.click("返回")
        UiDriver.waitUntil("the profile's message badge") { UiDriver.find("编辑资料") != null && UiDriver.find("3", exact = true) != null }
    }

    /** Job 40: a like (opening its post), a comment and a follow each show under their kind; following back from a follow message. */
    @Test
    fun interactionMessagesOfEachKindAndFollowBack() {
        val (me, other) = seedInteractions("13800004001", "13800004002")
        login("13800004001")
        val app = openMessageCentre()
        val name = TestServer.server.userName(other)!!
        UiDriver.click("赞和收藏", exact = true)
        UiDriver.waitFor(name)
        UiDriver.click("赞了你的作品") // the message opens the liked post
        UiDriver.waitUntil("the liked post") { UiDriver.find("赞了你的作品") == null && UiDriver.find("我的小鸭子") != null }
        back(app)
        UiDriver.waitFor("赞了你的作品")
        // Each list is opened once the centre has slid back in (one opened during the slide was seen to stay empty).
        UiDriver.click("返回")
        awaitTransition()
        UiDriver.click("评论和作品", exact = true)
        UiDriver.waitFor("画得真好")
        UiDriver.click("返回")
        awaitTransition()
        UiDriver.click("新增关注", exact = true)
        UiDriver.waitFor("关注了你")
        UiDriver.click("关注", exact = true)
        UiDriver.waitUntil("follow back on the server") { TestServer.server.isFollowing(me, other) }
        UiDriver.waitFor("互相关注")
    }

    /** Job 41: system announcements open their post, topic and template, and are marked read on the server. */
    @Test
    fun systemAnnouncementsOpenTheirPostTopicAndTemplate() {
        val me = login("13800004101")
        TestServer.server.announce(me, "topic", "本周精选", "去看看",
            "topic_id" to TestServer.server.postUidOfTitle("窗台上的橘猫")!!, "topic_type" to "update", "body_navigate" to "topic")
        val app = openMessageCentre()
        UiDriver.click("消息", exact = true)
        UiDriver.waitFor("本周精选")
        UiDriver.click("去看看", exact = true)
        UiDriver.waitUntil("the post's detail") { UiDriver.find("本周精选") == null && UiDriver.find("窗台上的橘猫") != null }
        back(app)
        UiDriver.click("去参加", exact = true)
        UiDriver.waitFor("最热")
        UiDriver.waitFor("我的夏天")
        back(app)
        UiDriver.click("去试试", exact = true)
        UiDriver.waitUntil("the template page") { UiDriver.find("去试试") == null && UiDriver.find("自由创作", exact = true) != null }
        assertEquals(1, TestServer.server.unreadCount(me, "system")) // only the welcome page is still unread
    }

    /** Jobs 41 and 42: web announcements open the in-app web page with their whole link; the welcome one shows the server's page. */
    @Test
    fun welcomeAnnouncementOpensTheWebPage() {
        val me = login("13800004201")
        TestServer.server.announce(me, "url", "展馆地图", "看地图", "url" to "pages/map.html?hall=B&floor=2", "body_navigate" to "url")
        val app = openMessageCentre()
        UiDriver.click("消息", exact = true)
        UiDriver.click("看地图", exact = true)
        UiDriver.waitUntil("the map page") { webView(app) != null }
        assertEquals(TestServer.server.baseUrl + "pages/map.html?hall=B&floor=2", shadowOf(webView(app)!!).lastLoadedUrl)
        back(app)
        UiDriver.waitUntil("the map page closed") { webView(app) == null && UiDriver.find("去参加") != null }
        // The welcome is the oldest announcement, below the others: scroll the list to it.
        UiDriver.nodes().last { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 5000f)
        UiDriver.click("查看", exact = true)
        UiDriver.waitUntil("the web page") { UiDriver.find("消息中心") == null && UiDriver.find("欢迎来到嘟嘟画画", exact = true) != null && webView(app) != null }
        val url = shadowOf(webView(app)!!).lastLoadedUrl
        assertEquals(TestServer.server.baseUrl + "pages/welcome.html", url)
        assertTrue(URL(url).readText().contains("欢迎来到嘟嘟画画"))
        back(app)
        UiDriver.waitUntil("back on the announcements") { webView(app) == null && UiDriver.find("去参加") != null }
    }

    /**
     * Jobs 9 and 41: an album announcement opens the album with its works; 立即创作 opens the album's paint board.
     * One that names no album is only marked read.
     */
    @Test
    fun albumAnnouncementOpensTheAlbumAndItsBoard() {
        val me = login("13800000901")
        TestServer.server.announce(me, "topic", "本月专辑", "去看看专辑", "topic_id" to "album-cats", "topic_type" to "album", "body_navigate" to "topic")
        TestServer.server.announce(me, "topic", "无名专辑", "去看看无名专辑", "topic_type" to "album", "body_navigate" to "topic")
        openMessageCentre()
        UiDriver.click("消息", exact = true)
        val unread = TestServer.server.unreadCount(me, "system")
        UiDriver.click("去看看无名专辑", exact = true)
        UiDriver.waitUntil("read at the server") { TestServer.server.unreadCount(me, "system") == unread - 1 }
        UiDriver.frames(20)
        UiDriver.click("去看看专辑", exact = true)
        UiDriver.waitFor("由 嘟嘟鸭 创作")
        UiDriver.waitFor("午睡的小猫") // a work under the album's tag
        UiDriver.click("立即创作", exact = true)
        UiDriver.waitUntil("the album board") { GlobalHolder.sharedNavController().currentDestination?.route?.startsWith("album_art?ratio") == true }
        // The board's own start (its draft) ends before the next test's app starts.
        UiDriver.waitUntil("the board's draft on the server") { TestServer.server.draftUids(me).isNotEmpty() }
    }

    /** The system back, once the screen has slid in (a back during the slide is lost). */
    private fun back(app: ActivityController<MainActivity>) {
        awaitTransition()
        app.get().onBackPressedDispatcher.onBackPressed()
        UiDriver.frames(10)
    }

    private fun webView(app: ActivityController<MainActivity>): WebView? {
        fun find(v: android.view.View): WebView? = v as? WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(app.get().window.decorView)
    }

    /** Pull-to-refresh: a post published after the newest tab loaded shows once the feed is pulled down. */
    @Test
    fun pullToRefreshReloadsTheHomeFeed() {
        login("13800000601")
        val painter = apiAs("13800000602")
        publish("先画好的小熊", painter)
        val app = AppLauncher.launch()
        skipNewUserPopups()
        UiDriver.waitFor("最新")
        UiDriver.click("最新", exact = true)
        UiDriver.waitFor("先画好的小熊")
        publish("刚画好的向日葵", painter)
        UiDriver.frames(20)
        assertTrue(UiDriver.find("刚画好的向日葵") == null)
        pullDown(app)
        UiDriver.waitFor("刚画好的向日葵")
    }

    /** Drags a finger 600dp down from the upper third of the screen, as a pull-to-refresh. */
    private fun pullDown(app: ActivityController<MainActivity>) {
        val view = app.get().window.decorView
        val step = 24f * app.get().resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 3f + dy, 0)
            .also { view.dispatchTouchEvent(it); it.recycle(); UiDriver.frames(1) }
        touch(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..25) touch(MotionEvent.ACTION_MOVE, i * step)
        touch(MotionEvent.ACTION_UP, 25 * step)
    }

    /** The follower list of the message centre pulls in a follow that arrived while it was open. */
    @Test
    fun interactionListPullsInNewMessages() {
        val me = login("13800004003")
        runBlocking { apiAs("13800004004").create(UsersApi::class.java).followUser(FollowUserRequest(me)) }
        val app = openMessageCentre()
        UiDriver.click("新增关注", exact = true)
        UiDriver.waitFor(TestServer.server.userName(TestServer.server.userIdOfPhone("13800004004")!!)!!)
        runBlocking { apiAs("13800004005").create(UsersApi::class.java).followUser(FollowUserRequest(me)) }
        val newcomer = TestServer.server.userName(TestServer.server.userIdOfPhone("13800004005")!!)!!
        UiDriver.frames(20)
        assertTrue(UiDriver.find(newcomer, exact = true) == null)
        pullDown(app)
        UiDriver.waitFor(newcomer)
    }

    /** EmptyContent: a new user's empty works list shows the empty state; its retry loads a post published since. */
    @Test
    fun emptyListShowsEmptyContentAndRetryLoads() {
        login("13800000603")
        AppLauncher.launch()
        UiDriver.click("我的")
        UiDriver.waitFor("编辑资料")
        skipNewUserPopups()
        UiDriver.waitFor("retry")
        publish("第一幅画", apiAs("13800000603"))
        UiDriver.click("retry", exact = true)
        UiDriver.waitFor("第一幅画")
    }
}
