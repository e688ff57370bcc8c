package com.synelor.ducduc.jobs

import android.app.Application
import android.net.Uri
import android.content.Intent
import android.provider.MediaStore
import com.synelor.ducduc.testing.UiDriver.clickNear
import com.synelor.ducduc.testing.UiDriver.subtree
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.feature.mediastore.AlbumBean
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.network.CommentsApi
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.utils.GlobalHolder
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 13–17: what a logged-in user does on a post's detail page (comments, remix, edit, delete, report, block). */
@RunWith(RobolectricTestRunner::class)
class PostActionsJobsTest : AppTest() {

    private val server get() = TestServer.server

    private fun string(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)

    /** Starts the app (already logged in) and opens the post [title] from the Recommend feed, or by its link. */
    private fun openPost(title: String, byLink: Boolean = false): ActivityController<MainActivity> {
        val app: ActivityController<MainActivity>
        if (byLink) {
            // Other tests' new posts may push it off the first page of 最新: it opens by its link instead.
            app = AppLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://post?uid=${server.postUidOfTitle(title)}")))
            skipNewUserPopups()
        } else {
            app = AppLauncher.launch()
            skipNewUserPopups()
            UiDriver.waitFor("推荐")
            UiDriver.scrollTo(title)
            UiDriver.click(title)
        }
        UiDriver.waitFor(string(R.string.say_something))
        UiDriver.frames(20)
        return app
    }

    /**
     * Scrolls the detail page's list (the post, the preview area, then the comments) until [text] shows;
     * the comment bar's row of picked images, a horizontal list, may still be there a frame after a send.
     */
    private fun showComment(text: String) {
        for (index in 2..50) {
            if (UiDriver.find(text) != null) return
            val list = UiDriver.nodes().last {
                it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null
            }
            if (runCatching { list.config[SemanticsActions.ScrollToIndex].action!!(index) }.isFailure) break
            UiDriver.frames(10)
        }
        UiDriver.waitFor(text)
    }

    /**
     * Sends the comment bar; once the comment is [stored] at the server, waits until the app has
     * taken the answer (the bar emptied, its reply target cleared), so the next tap isn't undone by it.
     */
    private fun send(stored: () -> Boolean) {
        UiDriver.click("send", exact = true)
        UiDriver.waitUntil("the comment stored", condition = stored)
        UiDriver.waitUntil("the comment bar emptied") {
            UiDriver.nodes().none { it.config.getOrNull(SemanticsProperties.EditableText)?.text?.isNotEmpty() == true }
        }
    }

    private fun longClick(text: String) {
        var node: SemanticsNode? = UiDriver.waitFor(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnLongClick) == null) node = node.parent
        node?.config?.getOrNull(SemanticsActions.OnLongClick)?.action?.invoke() ?: throw AssertionError("'$text' has no long click")
        UiDriver.frames(10)
    }

    private fun waitToast(resId: Int) = string(resId).let { text ->
        UiDriver.waitUntil("the toast '$text'") { ShadowToast.getTextOfLatestToast() == text }
    }

    /** A photo taken while the app runs: MediaStore tells its listeners, and the app's media list takes it in. */
    private fun takePhoto() {
        PublishJobsTest.putPhoto("comment_photo")
        ApplicationProvider.getApplicationContext<Application>().contentResolver.notifyChange(MediaStore.Files.getContentUri("external"), null)
        UiDriver.waitUntil("the photo in the app's media list") {
            MediaStoreQuery.getMediasList(MediaType.ALL, AlbumBean()).any { it.thumbPath.endsWith("DCIM/comment_photo.png") }
        }
    }

    /** In the open picker: the first cell of the gallery page in view (under its tabs), then 确定. */
    private fun pickPhoto() {
        val width = UiDriver.roots().maxOf { (it as android.view.View).width }
        fun cell() = UiDriver.nodes().filter {
            val b = it.boundsInRoot
            with(UiDriver) { it.text() } == "image" && b.width > 0f && b.left >= 0f && b.right <= width && b.top > UiDriver.waitFor("我的创作").boundsInRoot.bottom
        }.minByOrNull { it.boundsInRoot.top }
        UiDriver.waitUntil("the photo in the picker") { cell() != null }
        var node = cell()
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitFor(string(R.string.close))
        UiDriver.click("确定")
        UiDriver.frames(10)
    }

    /** Clicks the leftmost node showing [text] below [anchor] (or its clickable ancestor). */
    private fun clickLeftmost(text: String, anchor: String) {
        val top = UiDriver.waitFor(anchor).boundsInRoot.bottom
        var node: SemanticsNode? = UiDriver.nodes().filter { with(UiDriver) { it.text() } == text && it.boundsInRoot.top > top }
            .minByOrNull { it.boundsInRoot.left }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: throw AssertionError("no clickable '$text'; on screen: ${UiDriver.texts()}")
        UiDriver.frames(5)
    }

    /**
     * Job 13 (and 16's comment delete): comment on a post with a photo picked from the gallery,
     * reply to a comment, like it, delete my comment.
     */
    @Test
    fun job13_commentReplyLikeDelete() {
        login("13800001301")
        val post = server.postUidOfTitle("窗台上的橘猫")!!
        val seeded = server.commentUidOfText(post, "好可爱的猫！")!!
        val replies = server.commentCount(seeded)!!
        PublishJobsTest.gallery()
        openPost("窗台上的橘猫")
        showComment("好可爱的猫！")
        takePhoto()
        UiDriver.click(string(R.string.choose_from_library), exact = true)
        pickPhoto()
        UiDriver.input("我也想养一只")
        send { "我也想养一只" in server.commentTexts(post) }
        // The photo went up through the STS upload and is the comment's image.
        val image = server.postImages(server.commentUidOfText(post, "我也想养一只")!!)!!.single()
        assertTrue(image in server.uploadedKeys())
        showComment("我也想养一只")
        showComment("好可爱的猫！")
        // Under a comment: like, reply and share counts; the reply count's button replies to it.
        clickNear("好可爱的猫！", replies.toString())
        UiDriver.waitFor("回复 @小画家")
        UiDriver.input("同意")
        send { server.commentUidOfText(seeded, "同意") != null }
        showComment("同意")
        clickNear("好可爱的猫！", "0")
        UiDriver.waitUntil("the comment like stored") { server.likeCount(seeded) == 1 }
        // A long press on my comment offers copy and delete.
        showComment("我也想养一只")
        longClick("我也想养一只")
        UiDriver.click(string(R.string.post_detail_dialog_item_delete), exact = true)
        UiDriver.waitUntil("the comment deleted") { "我也想养一只" !in server.commentTexts(post) }
        UiDriver.waitUntil("the comment gone from the page") { UiDriver.find("我也想养一只") == null }
    }

    /** Job 13's rules: an empty comment is not sent; one the server finds sensitive (451) is refused and stays in the field. */
    @Test
    fun job13_emptyAndSensitiveCommentsAreRefused() {
        login("13800001302")
        val post = server.postUidOfTitle("一起来画画吧")!!
        val before = server.commentCount(post)!!
        openPost("一起来画画吧", byLink = true)
        UiDriver.click("send", exact = true)
        waitToast(R.string.say_something)
        UiDriver.frames(30)
        UiDriver.input("一起去赌博吧")
        UiDriver.click("send", exact = true)
        UiDriver.waitUntil("a failure toast") {
            ShadowToast.showedToast(string(R.string.upload_content_may_involve_privacy_or_sensitive_info)) || ShadowToast.showedToast(string(R.string.send_failed))
        }
        UiDriver.waitFor("一起去赌博吧")
        assertEquals(before, server.commentCount(post))
    }

    /**
     * Job 13, a thread longer than a page (the app loads 40 root comments at a time): after the
     * first page, back on the post from a commenter's profile, the comments go on to the oldest.
     */
    @Test
    fun job13_commentsPastTheFirstPage() {
        val me = login("13800001303")
        val post = publish("四十二条评论")
        val comments = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()).create(CommentsApi::class.java)
        runBlocking { for (n in 1..42) comments.commitComment(PushPostOrCommentRequest(text = "评论%02d".format(n), parentId = post)) }
        val app = openPost("四十二条评论", byLink = true)
        // Newest first: the first page ends at the third comment.
        showComment("评论03")
        UiDriver.click(server.userName(me)!!, exact = true)
        UiDriver.waitUntil("the commenter's profile") { GlobalHolder.sharedNavController().currentDestination?.route?.startsWith("UserInfo") == true }
        awaitTransition()
        app.get().onBackPressedDispatcher.onBackPressed()
        UiDriver.waitUntil("back on the post") { GlobalHolder.sharedNavController().currentDestination?.route == "POSTDETAIL" }
        showComment("评论02")
        showComment("评论01")
    }

    /**
     * Job 14: the comment bar's AI panel, 脑洞, opens AI Magic on the post; 立即生成 creates a remix
     * task of that post and charges its coins; its image comes back to the comment bar and is sent
     * with the comment.
     */
    @Test
    fun job14_remixWithAI() {
        val me = login("13800001401")
        val post = server.postUidOfTitle("窗台上的橘猫")!!
        openPost("窗台上的橘猫")
        UiDriver.waitUntil("profile") { server.coins(me) != null }
        val before = server.coins(me)!!
        UiDriver.click("AI", exact = true)
        UiDriver.click(string(R.string.input_ai_brainstorm), exact = true)
        UiDriver.waitFor("魔法创作")
        UiDriver.waitUntil("the detail page left") { UiDriver.find(string(R.string.say_something)) == null }
        UiDriver.click("自由创作")
        UiDriver.input("戴帽子的橘猫")
        UiDriver.click("立即生成")
        UiDriver.waitUntil("coins charged") { server.coins(me) == before - 10 }
        assertEquals(listOf(post), server.genTaskEntryPosts(me))
        UiDriver.waitUntil("task SUCCESS") { server.genTaskStatuses(me) == listOf("SUCCESS") }
        UiDriver.waitFor(string(R.string.say_something))
        // The bar's preview shows the task's progress until its image is done.
        UiDriver.waitUntil("the generated image in the comment bar") { UiDriver.find("0%") == null }
        UiDriver.input("我的二创")
        UiDriver.click("send", exact = true)
        UiDriver.waitUntil("the comment with the image stored") { server.commentUidOfText(post, "我的二创") != null }
        assertEquals(1, server.postImageCount(server.commentUidOfText(post, "我的二创")!!))
    }

    /**
     * Job 14 on an AI post, whose element holds what it was made from: 动起来 makes a task with the
     * gif template; 二创 is locked until an input changes: the photo is cleared, a new one picked
     * from the gallery, and the task takes it (uploaded) with the post's template.
     */
    @Test
    fun job14_gififyAndRemixAnAIPost() {
        val me = login("13800001402")
        val post = server.postUidOfTitle("海边的晚霞")!!
        PublishJobsTest.gallery()
        openPost("海边的晚霞", byLink = true)
        UiDriver.waitUntil("profile") { server.coins(me) != null }
        val before = server.coins(me)!!
        UiDriver.click("AI", exact = true)
        UiDriver.waitFor("Emoji")
        UiDriver.click(string(R.string.ai_magic_btn_generate), exact = true)
        UiDriver.waitUntil("the gif task") { server.genTaskInputs(me).map { it.first } == listOf("tpl-wave") }
        // The bar then turns to replying to the post; the panel stays open.
        UiDriver.frames(30)
        UiDriver.click(string(R.string.input_ai_remix), exact = true)
        UiDriver.click(string(R.string.ai_magic_btn_generate), exact = true)
        waitToast(R.string.post_detail_lock_tips_remix_input_not_change)
        assertEquals(1, server.genTaskInputs(me).size)
        takePhoto()
        // The panel's tree: the photo it was made from (with its clear icon), the locked template.
        clickLeftmost("Icon", string(R.string.input_ai_remix))
        clickLeftmost("Button Icon", string(R.string.input_ai_remix))
        pickPhoto()
        UiDriver.click(string(R.string.ai_magic_btn_generate), exact = true)
        UiDriver.waitUntil("the remix task") { server.genTaskInputs(me).size == 2 }
        val (template, images) = server.genTaskInputs(me)[1]
        assertEquals("tpl-watercolor", template)
        assertTrue(images.single() in server.uploadedKeys())
        assertEquals(listOf(post, post), server.genTaskEntryPosts(me))
        UiDriver.waitUntil("coins charged") { server.coins(me) == before - 30 }
        UiDriver.waitUntil("tasks SUCCESS") { server.genTaskStatuses(me) == listOf("SUCCESS", "SUCCESS") }
        UiDriver.waitUntil("the generated images in the comment bar") { UiDriver.find("0%") == null }
    }

    /** Job 16: delete my own post, opened from the feed's 最新, from its share sheet; back on the feed it is gone. */
    @Test
    fun job16_deleteOwnPost() {
        login("13800001601")
        val uid = publish("我的第一张小画")
        AppLauncher.launch()
        skipNewUserPopups()
        UiDriver.click("最新", exact = true)
        UiDriver.click("我的第一张小画")
        UiDriver.waitFor(string(R.string.say_something))
        UiDriver.frames(20)
        UiDriver.click(string(R.string.share), exact = true)
        UiDriver.click(string(R.string.delete_artwork), exact = true)
        UiDriver.waitUntil("the post deleted") { server.isDeleted(uid) == true }
        waitToast(R.string.delete_success)
        UiDriver.waitUntil("back on the feed") { UiDriver.find(string(R.string.say_something)) == null && UiDriver.find("最新", exact = true) != null }
        UiDriver.frames(20)
        assertTrue(UiDriver.find("我的第一张小画") == null)
    }

    /** Job 17: report a post and block its author from the post's share sheet; report the author from their profile's sheet. */
    @Test
    fun job17_reportPostAndBlockAuthor() {
        val me = login("13800001701")
        val post = server.postUidOfTitle("一起来画画吧")!!
        val duck = server.userIdOfName("嘟嘟鸭")!!
        openPost("一起来画画吧", byLink = true)
        UiDriver.click(string(R.string.share), exact = true)
        UiDriver.click(string(R.string.report), exact = true)
        UiDriver.waitUntil("the report stored") { server.reportsBy(me).any { it.endsWith(":$post") } }
        waitToast(R.string.report_success)
        // The app shows no second toast within 100 ms of the last one; a user's next tap comes later.
        UiDriver.frames(30)
        if (UiDriver.find(string(R.string.block), exact = true) == null) UiDriver.click(string(R.string.share), exact = true)
        UiDriver.click(string(R.string.block), exact = true)
        UiDriver.waitUntil("the block stored") { server.isBlocked(me, duck) }
        waitToast(R.string.blacklist_success)
        // The author's profile: the first unlabelled icon on its top bar, the row of the small avatar
        // (share, then message), opens the user's sheet.
        UiDriver.frames(30)
        // The sheet (and the poster above it, which names the author too) closes first.
        UiDriver.click("Close sheet", exact = true)
        UiDriver.waitUntil("sheet closed") { UiDriver.find(string(R.string.block), exact = true) == null && UiDriver.find(string(R.string.cancel_block), exact = true) == null }
        UiDriver.click("嘟嘟鸭", exact = true)
        UiDriver.waitFor("官方小助手")
        awaitTransition()
        fun blank(n: SemanticsNode) = subtree(n).all { with(UiDriver) { it.text().isBlank() } }
        val bar = UiDriver.nodes().first { with(UiDriver) { it.text() } == "avatar" }.boundsInRoot
        UiDriver.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && blank(it) && it.boundsInRoot.center.y in bar.top..bar.bottom }
            .minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(10)
        UiDriver.click(string(R.string.report), exact = true)
        UiDriver.waitUntil("the user report stored") { "user:$duck" in server.reportsBy(me) }
    }
}
