/*
 * Runs job 15 end to end. It logs in, creates a template artwork through TemplateApi and marks its
 * generate task checked, so the post exists before the app starts. It then drives the UI from the
 * 最新 tab to the post, its share sheet and the edit dialog. It finishes by waiting for the server's
 * new text and the success toast.
 */
package com.synelor.ducduc.jobs

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.R
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.request.PostsWithTemplateRequest
import com.synelor.ducduc.network.request.SetTemplateTaskCheckedRequest
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 15: edit the text of my own NPC-made post from its share sheet. */
@RunWith(RobolectricTestRunner::class)
class EditPostJobsTest : AppTest() {

    private fun string(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)

    @Test
    fun job15_editOwnPost() {
        login("13800001501")
        // A template artwork made by the NPC (update/conjure), finished and checked as the app's task poll does.
        val api = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()).create(TemplateApi::class.java)
        val uid = runBlocking {
            api.publishTemplateArtwork(PostsWithTemplateRequest(prompt = "月光下的小猫", templateId = "tpl-freestyle"))
            // The finished task is marked checked, as the app's poll would do, so launch finds no
            // unchecked task. The post's uid comes from the task's update.
            api.checkGenerateTaskStatus().data!!.let { api.setGenerateTaskStatusChecked(SetTemplateTaskCheckedRequest(it.uid)); it.update!!.uid }
        }
        AppLauncher.launch()
        UiDriver.waitFor("推荐")
        // A new user's popups would otherwise cover the feed before its tabs are clicked.
        skipNewUserPopups()
        // The newest tab shows this test's fresh post, even when other tests in the JVM add posts.
        UiDriver.click("最新", exact = true)
        UiDriver.click("月光下的小猫", exact = true)
        UiDriver.waitFor(string(R.string.say_something))
        UiDriver.frames(20)
        UiDriver.click(string(R.string.share), exact = true)
        UiDriver.click(string(R.string.edit_post), exact = true)
        // The dialog opens with the post's text (so its button reads 确认修改); its field is the last one on screen.
        UiDriver.waitFor(string(R.string.task_edit_confirm))
        UiDriver.input("月光下的小猫和小狗", UiDriver.nodes().count { it.config.getOrNull(SemanticsActions.SetText) != null } - 1)
        UiDriver.click(string(R.string.task_edit_confirm), exact = true)
        // Polls the server rather than the screen, so it passes only once the edit has been sent.
        UiDriver.waitUntil("the post text changed") { TestServer.server.postText(uid) == "月光下的小猫和小狗" }
        UiDriver.waitUntil("the success toast") { ShadowToast.getTextOfLatestToast() == string(R.string.content_update_success) }
        // The post found by its template title keeps the same uid, so the edit changed that post
        // rather than adding another.
        assertEquals(uid, TestServer.server.postUidOfTitle("自由创作"))
    }
}
