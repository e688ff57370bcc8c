package com.synelor.ducduc.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModelProvider
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItem
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.utils.GlobalHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.roundToInt

/**
 * Canvas jobs (JOBS.md 21–24): mode select, photo crop, paint boards, doodle/inpaint, stickers and text.
 * Nothing in the program navigates to "mode_select" (the bottom bar's create sheet offers AI生成 and
 * 上传图片 only), so the tests join it to its host, the app's NavHost, as the community test does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasJobsTest : AppTest() {
    private val server = TestServer.server

    /**
     * Job 21: mode select → line art → the start button's source menu → gallery → the MediaStore
     * photo → crop at 3:4 → the line-art board. (Doodle and inpaint go through their icons' menus.)
     */
    @Test
    fun pickModeAndRatioChoosePhotoAndCrop() {
        val photo = putPhoto(320, 200)
        login("13800002101")
        launch()
        openModeSelect()
        UiDriver.click("line art")
        awaitTransition()
        startButton().config[SemanticsActions.OnClick].action!!()
        popupClickables()[1].config[SemanticsActions.OnClick].action!!()
        // The choice closes the start button's menu while the picker is up.
        UiDriver.waitUntil("the source menu closed") { popupClickables().isEmpty() }
        answerGallery(photo)
        UiDriver.waitFor("确定")
        UiDriver.click("3:4")
        UiDriver.frames(20)
        UiDriver.click("确定")
        UiDriver.waitUntil("the line-art board") { GlobalHolder.sharedNavController().currentDestination?.route?.startsWith("line_art?uri") == true }
        val args = GlobalHolder.sharedNavController().currentBackStackEntry!!.arguments!!
        assertEquals(0.75f, args.getFloat("ratio"))
        val cropped = File(Uri.parse(args.getString("uri")).path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(3f / 4f, cropped.width.toFloat() / cropped.height, 0.02f)
        // The board's own start (its draft, the photo's upload) ends before the next test's app starts.
        val (_, draw) = boardModels()
        UiDriver.waitUntil("the photo uploaded") { draw.canvasImagePathState.originalImagePath in server.uploadedKeys() }
    }

    /**
     * Job 22: the FreeStyle board. Two strokes by touch, each generated through the server's inference;
     * undo and redo step the artwork back and forth; leaving with 保存 keeps the drawing as a draft.
     * On the reopened draft a canvas colour picked in the settings stays when its sheet is confirmed
     * again untouched.
     */
    @Test
    fun freeStyleStrokesUndoRedoGenerateAndSaveDraft() {
        val me = login("13800002201")
        launch()
        openModeSelect()
        UiDriver.click("free style")
        val (board, draw) = boardModels()
        UiDriver.waitUntil("the board's draft on the server") { draw.generationState.sessionId in server.draftUids(me) }
        stroke(board, 0.2f to 0.2f, 0.5f to 0.6f, 0.8f to 0.3f)
        UiDriver.waitUntil("the first artwork") { draw.generationState.artwork != null && !draw.uiState.isGenerating }
        UiDriver.waitFor("artwork")
        val first = draw.generationState.artwork!!
        stroke(board, 0.3f to 0.8f, 0.7f to 0.7f)
        UiDriver.waitUntil("the second artwork") { draw.generationState.artwork != first && !draw.uiState.isGenerating }
        val second = draw.generationState.artwork!!
        assertEquals(2, board.strokeNum)
        UiDriver.click("撤销")
        assertEquals(first, draw.generationState.artwork)
        UiDriver.click("重做")
        assertEquals(second, draw.generationState.artwork)
        UiDriver.click("返回")
        UiDriver.waitFor("保存草稿并退出")
        UiDriver.click("保存", exact = true)
        UiDriver.waitUntil("back from the board") { nav().currentDestination?.route?.startsWith("freestyle") != true }
        val draft = draw.generationState.sessionId
        UiDriver.waitUntil("the drawing in the board's draft") { server.postImageCount(draft) == 1 }
        assertEquals(listOf(draft), server.draftUids(me))

        // A draft opens from DraftCard, which no screen shows (the profile has no drafts tab): the
        // test fetches the drafts with the profile's view model and does what the card's click does.
        val profile = ViewModelProvider(activity)[ProfileViewModel::class.java]
        GlobalScope.launch(Dispatchers.IO) { profile.getDrafts(true) }
        UiDriver.waitUntil("the drafts") { profile.drafts.any { it.uid == draft } }
        val saved: PostModel = profile.drafts.first { it.uid == draft }
        val shared = ViewModelProvider(activity)[SharedViewModel::class.java]
        shared.currentRemixTargetInfo = saved
        nav().navigateSafely("freestyle?ratio=1.0&draft=true", sharedViewModel = shared)
        val (resumedBoard, resumed) = boardModels()
        assertEquals(draft, resumed.generationState.sessionId)
        assertTrue(saved.content?.artworkPath != null)
        assertEquals(saved.content?.artworkPath, resumed.generationState.artwork)
        UiDriver.waitFor("artwork")

        // 更多功能 → 画布颜色: a red picked on the colour sheet's first slider colours the canvas; the
        // sheet, opened again and confirmed untouched, keeps that colour.
        openCanvasColor()
        UiDriver.subtree(window("取色器")).filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }.minBy { it.boundsInRoot.top }
            .config[SemanticsActions.SetProgress].action!!(200f)
        UiDriver.frames(5)
        confirmColor()
        UiDriver.waitUntil("the canvas coloured") { resumedBoard.backgroundColor != Color.Transparent && !resumed.uiState.isGenerating }
        val red = resumed.generationState.backgroundColor
        assertEquals(200, (red.red * 255).roundToInt())
        UiDriver.click("Close sheet", exact = true)
        UiDriver.waitUntil("the settings closed") { UiDriver.find("画布设置") == null }
        openCanvasColor()
        confirmColor()
        assertEquals(red, resumed.generationState.backgroundColor)
        assertEquals(red, resumedBoard.backgroundColor)
    }

    /**
     * Job 23: doodle on a photo (each stroke is uploaded and reported to the board's draft on the
     * server); leaving without saving drops the draft.
     */
    @Test
    fun doodleOnAPhoto() {
        val photo = putPhoto(300, 300)
        login("13800002301")
        launch()
        choosePhoto("doodle", photo)
        UiDriver.waitUntil("the doodle board") { nav().currentDestination?.route?.startsWith("doodle?uri") == true }
        val (board, draw) = boardModels()
        val original = draw.canvasImagePathState.originalImagePath!!
        assertTrue(original in server.uploadedKeys())
        stroke(board, 0.2f to 0.5f, 0.5f to 0.2f, 0.8f to 0.5f)
        UiDriver.waitUntil("the stroke on the draft") { server.postImageCount(draw.generationState.sessionId) == 1 }
        assertTrue(draw.canvasImagePathState.graffitiPath in server.uploadedKeys())
        assertTrue(draw.canvasImagePathState.artworkPath in server.uploadedKeys())
        // Leaving by the system back without saving drops the board's draft.
        activity.onBackPressedDispatcher.onBackPressed()
        UiDriver.click("不保存")
        UiDriver.waitUntil("the doodle draft dropped") { draw.generationState.sessionId !in server.draftUids(server.userIdOfPhone("13800002301")!!) }
    }

    /** Job 23, inpaint: strokes on a photo mask the area the server regenerates. */
    @Test
    fun inpaintAMaskedArea() {
        val photo = putPhoto(300, 300)
        login("13800002302")
        launch()
        choosePhoto("inpaint", photo)
        UiDriver.waitUntil("the inpaint board") { nav().currentDestination?.route?.startsWith("inpaint?uri") == true }
        val (mask, inpaint) = boardModels()
        assertEquals(null, inpaint.generationState.artwork)
        stroke(mask, 0.4f to 0.4f, 0.6f to 0.6f)
        UiDriver.waitUntil("the regenerated image") { inpaint.generationState.artwork != null && !inpaint.uiState.isGenerating }
        UiDriver.waitFor("artwork")
        assertTrue(inpaint.canvasImagePathState.originalImagePath in server.uploadedKeys())
    }

    /**
     * Job 24: a sticker from the server's list and a styled text go onto the FreeStyle canvas; the
     * text editor shows the board's artwork under the text.
     */
    @Test
    fun addStickerAndStyledText() {
        login("13800002401")
        launch()
        openModeSelect()
        UiDriver.click("free style")
        val (board, draw) = boardModels()
        val items = ViewModelProvider(nav().currentBackStackEntry!!)[CanvasItemViewModel::class.java]
        // A stroke first, so that the text editor has the board's artwork to show under the text.
        stroke(board, 0.2f to 0.7f, 0.5f to 0.9f)
        UiDriver.waitUntil("the artwork") { draw.generationState.artwork != null && !draw.uiState.isGenerating }
        UiDriver.click("贴纸")
        UiDriver.waitFor("添加贴纸")
        awaitTransition()
        UiDriver.waitFor("形状")
        assertTrue(UiDriver.find("表情") != null)
        UiDriver.waitUntil("the stickers") { stickerCells().size >= 4 }
        stickerCells().first().config[SemanticsActions.OnClick].action!!()
        UiDriver.waitUntil("the sticker on the canvas") { items.canvasItems.size == 1 }
        UiDriver.click("确定")
        UiDriver.waitUntil("back on the board") { nav().currentDestination?.route?.startsWith("freestyle") == true }
        assertTrue(items.compositeBitmap != null)
        UiDriver.waitUntil("the sticker screen gone") { UiDriver.find("添加贴纸") == null }

        UiDriver.click("文字")
        UiDriver.waitFor("填充颜色")
        awaitTransition()
        UiDriver.waitFor("artwork")
        UiDriver.nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null }.config[SemanticsActions.RequestFocus].action!!()
        UiDriver.frames(5)
        UiDriver.waitUntil("the text item") { items.canvasItems.size == 2 }
        UiDriver.nodes().mapNotNull { it.config.getOrNull(SemanticsActions.SetText)?.action }.forEach { it(AnnotatedString("你好画板")) }
        UiDriver.frames(5)
        confirm(header = false)
        UiDriver.click("对齐")
        UiDriver.click("右对齐")
        val text = items.canvasItems.filterIsInstance<CanvasItem.TextItem>().single()
        assertEquals("你好画板", text.text)
        assertEquals(TextAlign.Right, text.alignment)
        confirm(header = true)
        UiDriver.waitUntil("back on the board") { nav().currentDestination?.route?.startsWith("freestyle") == true }
        assertEquals(2, items.canvasItems.size)
    }

    /** The text editor's 确定: the header's icon is clickable itself, the input area's sits in a clickable circle. */
    private fun confirm(header: Boolean) {
        val node = UiDriver.nodes().last {
            with(UiDriver) { it.text() } == "确定" && (it.config.getOrNull(SemanticsActions.OnClick) != null) == header
        }
        val target = if (header) node else node.parent!!
        target.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }

    /** The sticker cells: the clickables of the sticker grids (vertical lazy grids under the category tabs). */
    private fun stickerCells(): List<SemanticsNode> {
        val tabs = UiDriver.find("形状")?.boundsInRoot ?: return emptyList()
        return UiDriver.nodes().filter {
            it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null &&
                it.boundsInRoot.top >= tabs.bottom - 1
        }.flatMap { grid -> all(grid).filter { it.config.getOrNull(SemanticsActions.OnClick) != null } }
    }

    /** The root of the window (screen, sheet or popup) that shows [text]. */
    private fun window(text: String): SemanticsNode {
        var node = UiDriver.waitFor(text)
        while (node.parent != null) node = node.parent!!
        return node
    }

    /** The board's 更多功能 → the swatch on the settings' 画布颜色 row (an unlabelled icon button) → the colour sheet. */
    private fun openCanvasColor() {
        UiDriver.click("更多功能")
        // Title and button from one look at the sheet, which may still be sliding in.
        val sheet = UiDriver.subtree(window("画布颜色"))
        val row = sheet.first { with(UiDriver) { it.text() } == "画布颜色" }.boundsInRoot
        sheet.single {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in row.top..row.bottom &&
                UiDriver.subtree(it).all { n -> with(UiDriver) { n.text() }.isBlank() }
        }.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitFor("取色器")
    }

    /** The colour sheet's 确定; waits until the sheet has closed. */
    private fun confirmColor() {
        var node: SemanticsNode? = UiDriver.subtree(window("取色器")).last { with(UiDriver) { it.text() } == "确定" }
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitUntil("the colour sheet closed") { UiDriver.find("取色器") == null }
    }

    /** Mode select → [mode] (select, then its source menu) → gallery → [photo] → crop at 1:1 → confirm. */
    private fun choosePhoto(mode: String, photo: Uri) {
        openModeSelect()
        UiDriver.click(mode)
        UiDriver.click(mode)
        popupClickables()[1].config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
        answerGallery(photo)
        UiDriver.waitFor("确定")
        // Confirming crops the photo once it has loaded; until then the tap does nothing.
        var taps = 0
        UiDriver.waitUntil("the photo cropped") {
            val cropping = nav().currentDestination?.route?.startsWith("draw_image_crop") == true
            if (cropping && taps++ % 100 == 0) UiDriver.click("确定")
            !cropping
        }
    }

    private lateinit var activity: MainActivity

    private fun launch() {
        activity = AppLauncher.launch().get()
        // Skipped first, so that neither comes up over a board in the middle of a stroke.
        skipNewUserPopups()
    }

    private fun nav() = GlobalHolder.sharedNavController()

    /** The paint board's and the draw screen's view models, once the board is laid out and loaded. */
    private fun boardModels(): Pair<PaintBoardViewModel, DrawViewModel> {
        UiDriver.waitFor("撤销")
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + DrawViewModel::class.java.canonicalName
        UiDriver.waitUntil("the board's view models") { nav().currentBackStackEntry?.viewModelStore?.keys()?.contains(key) == true }
        val entry = nav().currentBackStackEntry!!
        val board = ViewModelProvider(entry)[PaintBoardViewModel::class.java]
        val draw = ViewModelProvider(entry)[DrawViewModel::class.java]
        awaitBoardReady(board, draw)
        return board to draw
    }

    /** Draws one stroke through [points] (fractions of the board) with touch events on the Compose view. */
    private fun stroke(board: PaintBoardViewModel, vararg points: Pair<Float, Float>) {
        val view = UiDriver.roots().map { it as View }.first { it.rootView === activity.window.decorView }
        val origin = board.canvasGlobalPosition
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, p: Pair<Float, Float>) {
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                origin.x + p.first * board.canvasWidth, origin.y + p.second * board.canvasHeight, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            UiDriver.frames(2)
            // The board extends its path as it draws, so each event gets a draw pass.
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
        send(MotionEvent.ACTION_DOWN, points.first())
        UiDriver.frames(3)
        points.drop(1).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, points.last())
    }

    /** Mode select's start button: an unlabelled image, the only wide clickable on the screen. */
    private fun startButton(): SemanticsNode = UiDriver.nodes().single {
        it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width > 2 * it.boundsInRoot.height &&
            UiDriver.subtree(it).all { n -> with(UiDriver) { n.text() }.isBlank() }
    }

    private fun openModeSelect() {
        UiDriver.waitFor("首页")
        nav().navigate("mode_select")
        UiDriver.waitFor("free style")
    }

    /** Clickables of the popup windows (dropdown menus), top to bottom. */
    private fun popupClickables(): List<SemanticsNode> {
        UiDriver.frames(5)
        return UiDriver.roots().filter { (it as View).rootView.javaClass.name.contains("Popup") }
            .flatMap { root -> all(root.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .sortedBy { it.boundsInWindow.top }
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** Plays the system picker: answers the app's GET_CONTENT request with [photo]. */
    private fun answerGallery(photo: Uri) {
        UiDriver.waitUntil("the picker request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
        UiDriver.frames(5)
    }

    /** A photo the run puts into MediaStore (the device's gallery), with media permissions granted. */
    private fun putPhoto(width: Int, height: Int): Uri {
        PublishJobsTest.gallery()
        return PublishJobsTest.putPhoto("canvas_photo", width, height)
    }
}
