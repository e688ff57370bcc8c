package com.synelor.ducduc.jobs

import com.synelor.ducduc.testing.UiDriver.clickNear
import com.synelor.ducduc.testing.UiDriver.subtree
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.GlobalHolder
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
     * it to the gallery (MediaStore; the server counts the save), open its author's page.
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
        val saves = server.saveCount(work)!!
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
        UiDriver.waitUntil("the save counted at the server") { server.saveCount(work) == saves + 1 }
        UiDriver.click("小画家")
        UiDriver.waitFor("每天画一点")
    }

    /**
     * Job 25: the sketch board. Nothing in the program navigates to its route DRAW, so the test
     * joins it to its host, the app's NavHost; the board shows its brush tools and takes a stroke.
     */
    @Test
    fun sketchBoardTakesAStroke() {
        login("13800002501")
        AppLauncher.launch()
        skipNewUserPopups()
        GlobalHolder.sharedNavController().navigate("DRAW")
        UiDriver.waitFor("pencil")
        assertTrue(UiDriver.texts().containsAll(listOf("marker", "eraser")))
        val entry = GlobalHolder.sharedNavController().currentBackStackEntry!!
        val board = ViewModelProvider(entry)[PaintBoardViewModel::class.java]
        assertEquals(0, board.strokeNum)
        val view = UiDriver.roots().map { it as View }.maxBy { it.width * it.height }
        awaitBoardReady(board)
        val at = board.canvasGlobalPosition
        stroke(view, at + Offset(board.canvasWidth * 0.3f, board.canvasHeight * 0.3f), at + Offset(board.canvasWidth * 0.6f, board.canvasHeight * 0.5f))
        UiDriver.waitUntil("the stroke on the board") { drawOnce(view); board.strokeNum == 1 }
        assertTrue(board.isUndoable)
    }

    /**
     * Job 25, its refine sheet: DrawScreen composes RefineSheet (SheetInitializer) but has no control
     * that opens it; the paint boards open it from their settings (更多功能 → 精修). On freestyle
     * (joined to the NavHost as in job 26): a stroke is generated at the server, then 立即精修 asks the
     * server to refine it and the refined artwork joins the board's history.
     */
    @Test
    fun refineSheetRefinesTheArtwork() {
        login("13800002502")
        AppLauncher.launch()
        skipNewUserPopups()
        val nav = GlobalHolder.sharedNavController()
        nav.navigate("freestyle?ratio=1&draft=false")
        UiDriver.frames(20)
        val entry = nav.currentBackStackEntry!!
        val board = ViewModelProvider(entry)[PaintBoardViewModel::class.java]
        val draw = ViewModelProvider(entry)[DrawViewModel::class.java]
        val view = UiDriver.roots().map { it as View }.maxBy { it.width * it.height }
        awaitBoardReady(board, draw)
        val at = board.canvasGlobalPosition
        stroke(view, at + Offset(board.canvasWidth * 0.3f, board.canvasHeight * 0.3f), at + Offset(board.canvasWidth * 0.6f, board.canvasHeight * 0.5f))
        UiDriver.waitUntil("the generated artwork") { drawOnce(view); draw.generationState.artwork != null && !draw.uiState.isGenerating }
        val generated = draw.generationState.artwork
        val records = board.records.size
        UiDriver.click("更多功能")
        UiDriver.waitUntil("the settings sheet") { UiDriver.find("精修", exact = true) != null }
        // The refine row's arrow: a clickable without text on the row of its title.
        val title = UiDriver.find("精修", exact = true)!!.boundsInRoot
        UiDriver.nodes().first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in title.top..title.bottom &&
                it.boundsInRoot.left > title.right && subtree(it).all { n -> with(UiDriver) { n.text() }.isBlank() }
        }.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
        UiDriver.click("立即精修")
        UiDriver.waitUntil("the refined artwork") { board.records.size > records && board.records.last().artwork != null }
        assertTrue(board.records.last().artwork != generated)
    }

    /**
     * Job 26: the prompt sheet of the paint board fills from the server (PromptApi.getPrompts); a
     * picked suggestion joins the prompt bar. Nothing in the program reaches the paint-board routes
     * (mode_select, PostEntry and the draft card are not called), so the test opens freestyle on
     * the app's NavHost.
     */
    @Test
    fun promptSuggestionsFromServerFillThePromptBar() {
        login("13800002601")
        AppLauncher.launch()
        UiDriver.waitFor("立即签到")
        UiDriver.click("跳过")
        GlobalHolder.sharedNavController().navigate("freestyle?ratio=1&draft=false")
        UiDriver.frames(20)
        // The prompt bar's leading chip: a button without any text.
        val chip = UiDriver.nodes().filter {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && subtree(it).all { n -> with(UiDriver) { n.text() }.isBlank() }
        }
        assertTrue("prompt chip: ${UiDriver.texts()}", chip.isNotEmpty())
        chip.first().config[SemanticsActions.OnClick].action!!()
        UiDriver.waitFor("添加描述")
        UiDriver.waitFor("从下方选择")
        UiDriver.waitFor("风格")
        UiDriver.click("小猫")
        UiDriver.waitUntil("the picked prompt added") { UiDriver.find("从下方选择") == null }
        assertTrue(UiDriver.texts().count { it == "小猫" } >= 2)
    }

    private fun stroke(view: View, from: Offset, to: Offset) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Offset, time: Long) {
            val e = MotionEvent.obtain(down, time, action, at.x, at.y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            UiDriver.frames(2)
            drawOnce(view)
        }
        send(MotionEvent.ACTION_DOWN, from, down)
        for (i in 1..8) send(MotionEvent.ACTION_MOVE, from + (to - from) * (i / 8f), down + i * 40L)
        send(MotionEvent.ACTION_UP, to, down + 400L)
    }

    /** A draw pass of the window (the board finishes its stroke while drawing). */
    private fun drawOnce(view: View) {
        view.draw(Canvas(Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    /** Clicks the smallest clickable whose bounds hold [point]. */
    private fun clickAt(point: Offset) {
        val node = UiDriver.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.contains(point) }
            .minByOrNull { it.boundsInRoot.width * it.boundsInRoot.height }
            ?: throw AssertionError("nothing clickable at $point; on screen: ${UiDriver.texts()}")
        node.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }
}
