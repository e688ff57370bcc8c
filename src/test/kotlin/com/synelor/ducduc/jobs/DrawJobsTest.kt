package com.synelor.ducduc.jobs

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.R
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.request.PostsWithTemplateRequest
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Drawing and AI generation jobs (JOBS.md 18–28), from MainActivity against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DrawJobsTest : AppTest() {
    private val server = TestServer.server

    private fun string(id: Int) = ApplicationProvider.getApplicationContext<Application>().getString(id)

    /** The create button of the bottom bar: the middle of its three clickables (首页, create, 我的). */
    private fun clickCreateButton() {
        fun bar(): List<androidx.compose.ui.semantics.SemanticsNode> {
            val clickables = UiDriver.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.height in 1f..100f }
            val bottom = clickables.maxOfOrNull { it.boundsInRoot.bottom } ?: return emptyList()
            return clickables.filter { it.boundsInRoot.bottom >= bottom - 10 }.sortedBy { it.boundsInRoot.left }
        }
        UiDriver.waitUntil("the bottom bar") { bar().size == 3 }
        bar()[1].config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }

    /**
     * Jobs 18–20 and 30: the bottom bar's create button opens the mode sheet (AI生成 / 上传图片); AI生成
     * opens AI Magic; the freestyle template with a prompt, 立即生成, charges the template's 10 coins;
     * the publish page holds the task's image, which stands there (with its 灵感 badge) once the polled
     * task turns SUCCESS. A second one made from the page's 添加图片 does the same, and both images
     * are the published post's.
     */
    @Test
    fun aiMagicFromCreateButtonChargesCoinsAndPublishesTheResults() {
        val me = login("13800001901")
        AppLauncher.launch()
        // A new user's check-in and profile popups, skipped so that none comes up over AI Magic.
        skipNewUserPopups()
        UiDriver.waitUntil("profile") { server.coins(me) != null }
        val before = server.coins(me)!!
        clickCreateButton()
        UiDriver.waitFor("上传图片")
        UiDriver.click("AI生成")
        UiDriver.waitFor("立即生成")
        assertTrue(UiDriver.find("上传图片") == null)
        UiDriver.click("自由创作")
        UiDriver.input("月光下的小猫")
        UiDriver.click("立即生成")
        UiDriver.waitUntil("coins charged") { server.coins(me) == before - 10 }
        UiDriver.waitUntil("task SUCCESS") { server.genTaskStatuses(me) == listOf("SUCCESS") }
        // From the bottom bar (scene PublishPost) the result is offered on the publish page.
        UiDriver.waitFor("发布新作品")
        fun shown() = UiDriver.texts().count { it == "灵感" }
        UiDriver.waitUntil("the image on the publish page") { shown() == 1 }
        // AI Magic leaves once its exit has played (it resets the scene it was opened for as it goes).
        UiDriver.waitUntil("AI Magic gone") { UiDriver.find("立即生成") == null }
        UiDriver.click("添加图片")
        UiDriver.click("AI生成")
        UiDriver.click("自由创作")
        UiDriver.waitUntil("AI Magic in place of the publish page") { UiDriver.find("发布新作品") == null }
        UiDriver.input("星空下的鲸鱼")
        UiDriver.click("立即生成")
        UiDriver.waitUntil("both images on the publish page") { shown() == 2 }
        val earlier = server.postUids().toSet()
        UiDriver.input("两张AI画")
        UiDriver.click("发布新作品")
        UiDriver.waitUntil("the post on the server") { server.postUids().any { it !in earlier } }
        val post = server.postUids().first { it !in earlier }
        assertEquals(server.assetImages(me).toSet(), server.postImages(post)!!.toSet())
        assertEquals(2, server.postImages(post)!!.size)
    }

    /**
     * Job 20: a finished template artwork (update/conjure, which nothing in the app calls) comes back
     * through the task poll as the finished-work dialog; 确认修改 there saves the edited text.
     */
    @Test
    fun finishedWorkDialogEditsItsText() {
        login("13800002001")
        val api = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()).create(TemplateApi::class.java)
        val post = runBlocking {
            (api.publishTemplateArtwork(PostsWithTemplateRequest(prompt = "雨后的彩虹", templateId = "tpl-freestyle")).data as Map<*, *>)["update_id"] as String
        }
        AppLauncher.launch()
        val confirm = string(R.string.task_edit_confirm)
        UiDriver.waitUntil("the finished-work dialog") {
            UiDriver.find("跳过", exact = true)?.let { UiDriver.click("跳过", exact = true) }
            UiDriver.find(confirm, exact = true) != null
        }
        UiDriver.input("雨后的彩虹和小鸭", UiDriver.nodes().count { it.config.getOrNull(SemanticsActions.SetText) != null } - 1)
        UiDriver.click(confirm, exact = true)
        UiDriver.waitUntil("the post text changed") { server.postText(post) == "雨后的彩虹和小鸭" }
        UiDriver.waitUntil("the dialog closed") { UiDriver.find(confirm, exact = true) == null }
        assertTrue(!ShadowToast.showedToast(string(R.string.modify_text_failed)))
    }

    /** Job 28: MainActivity preloads every template at start into TemplatesStore. */
    @Test
    fun templatesPreloadAtStart() {
        val activity = AppLauncher.launch().get()
        UiDriver.waitUntil("templates preloaded") { activity.templatesStore.templatesAll.isNotEmpty() }
        val all = activity.templatesStore.templatesAll.toString()
        assertTrue(all, listOf("自由创作", "表情包", "水彩画").all { it in all })
    }
}
