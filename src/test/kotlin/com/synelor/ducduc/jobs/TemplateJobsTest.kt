package com.synelor.ducduc.jobs

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** Jobs 25–27, 32: the sketch board, prompt suggestions, the template page, the full-screen preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateJobsTest : AppTest() {
    private val server = TestServer.server

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /**
     * Job 27: ducduc://template?uid=… opens the template page: its name and its hot works from the
     * server; liking a work counts at the server; 做同款 opens AI Magic on that template.
     */
    @Test
    fun templatePageShowsWorksLikesAndMakesSame() {
        login("13800002701")
        val work = server.postUidOfTitle("海边的晚霞")!!
        val likes = server.likeCount(work)!!
        AppLauncher.launch(link("ducduc://template?uid=tpl-watercolor"))
        UiDriver.waitFor("做同款")
        UiDriver.waitFor("水彩画")
        UiDriver.waitFor("小画家")
        clickNear("小画家", likes.toString())
        UiDriver.waitUntil("like on the server") { server.likeCount(work) == likes + 1 }
        UiDriver.waitFor((likes + 1).toString())
        UiDriver.click("做同款")
        UiDriver.waitFor("立即生成")
        UiDriver.waitFor("上传一张风景照，变成水彩画")
    }

    /**
     * Job 32: a work's image opens the full-screen preview (from the template page): like it, save
     * it to the gallery (MediaStore), open its author's page.
     */
    @Test
    fun previewLikesSavesAndOpensAuthor() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Robolectric.setupContentProvider(PublishJobsTest.FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
        login("13800003201")
        val work = server.postUidOfTitle("海边的晚霞")!!
        val likes = server.likeCount(work)!!
        AppLauncher.launch(link("ducduc://template?uid=tpl-watercolor"))
        UiDriver.waitFor("立即签到")
        UiDriver.click("跳过")
        UiDriver.waitUntil("the work laid out") { UiDriver.find("小画家")?.boundsInRoot?.top?.let { it > 0f } == true }
        val name = UiDriver.find("小画家")!!
        // The work's image is the clickable just above its author row.
        clickAt(Offset(name.boundsInRoot.center.x, name.boundsInRoot.top - 60f))
        UiDriver.waitFor("1/1")
        UiDriver.click("赞($likes)")
        UiDriver.waitUntil("like on the server") { server.likeCount(work) == likes + 1 }
        UiDriver.waitFor("赞(${likes + 1})")
        UiDriver.click("保存", exact = true)
        UiDriver.waitFor("已保存")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue("PNG written to the gallery", saved.size() > 0)
        UiDriver.click("小画家")
        UiDriver.waitFor("每天画一点")
    }

    /** Clicks the smallest clickable whose bounds hold [point]. */
    private fun clickAt(point: Offset) {
        val node = UiDriver.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.contains(point) }
            .minByOrNull { it.boundsInRoot.width * it.boundsInRoot.height }
            ?: throw AssertionError("nothing clickable at $point; on screen: ${UiDriver.texts()}")
        node.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }

    /** Clicks the node with [target] inside the smallest ancestor of [anchor] that holds one. */
    private fun clickNear(anchor: String, target: String) {
        var node: SemanticsNode? = UiDriver.waitFor(anchor)
        var hit: SemanticsNode? = null
        while (node != null && hit == null) {
            hit = subtree(node).firstOrNull { with(UiDriver) { it.text() } == target }
            node = node.parent
        }
        while (hit != null && hit.config.getOrNull(SemanticsActions.OnClick) == null) hit = hit.parent
        val action = hit?.config?.getOrNull(SemanticsActions.OnClick)?.action
            ?: throw AssertionError("no '$target' near '$anchor'; on screen: ${UiDriver.texts()}")
        action()
        UiDriver.frames(3)
    }

    private fun subtree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { subtree(it) }
}
