package com.synelor.ducduc.jobs

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.GlobalHolder
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.TaskApi
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.model.FinishedTaskRequest
import com.synelor.ducduc.network.request.FusionGenerateRequest
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 29–33: publishing, the media picker, the full-screen preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishJobsTest : AppTest() {

    /** Job 30 (with 31): bottom bar "+" → 上传图片 → pick a MediaStore image → write text → publish. */
    @Test
    fun publishImageTextPostFromPickedMedia() {
        gallery()
        putPhoto("run_photo")
        login("13800005005")

        openPicker()
        UiDriver.click("关闭")
        UiDriver.click("确定")
        UiDriver.frames(20)
        val before = TestServer.server.postUids().toSet()
        UiDriver.input("跑出来的图文帖")
        UiDriver.click("发布新作品")
        UiDriver.waitUntil("the new post on the server") { TestServer.server.postUids().any { it !in before } }
        val uid = TestServer.server.postUids().first { it !in before }
        assertEquals("跑出来的图文帖", TestServer.server.postText(uid))
        assertEquals(1, TestServer.server.postImageCount(uid))
        UiDriver.click("首页")
        UiDriver.click("最新")
        UiDriver.waitFor("跑出来的图文帖")
    }

    /**
     * Job 31: the picker lists the phone's albums (MediaStore buckets) and my creations from the
     * server (AssetApi.getAssetList); a creation picked there is published as the post's image.
     */
    @Test
    fun pickerListsAlbumsAndMyCreations() {
        val app = gallery()
        // The app reads MediaStore once a process (then follows changes), so this is the same photo as job 30's.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, File(app.filesDir, "DCIM/run_photo.png").path); put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera"); put(MediaStore.MediaColumns.BUCKET_ID, "77")
        })
        val me = login("13800003101")
        // An earlier AI creation of mine, made and finished at the server before this run.
        runBlocking {
            val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())
            val task = retrofit.create(TemplateApi::class.java)
                .createWithNotTemplate(FusionGenerateRequest("tpl-freestyle", prompt = "海边的灯塔")).data!!.uid
            val tasks = retrofit.create(TaskApi::class.java)
            tasks.findAllTask()
            tasks.reportFinishedTaskIds(FinishedTaskRequest(setOf(task)))
        }
        val creation = TestServer.server.assetImages(me).single()

        openPicker()
        UiDriver.click("展开/收起")
        UiDriver.waitFor("Camera")
        UiDriver.click("Camera")
        UiDriver.click("我的创作")
        // The creation's cell: the topmost on the page now in view (the album page slid out to the
        // left; the 最近使用 strip below holds what was picked before).
        val width = UiDriver.roots().maxOf { (it as android.view.View).width }
        fun creation() = UiDriver.nodes().filter {
            with(UiDriver) { it.text() } == "关闭" && it.boundsInRoot.width > 0f && it.boundsInRoot.left >= 0f && it.boundsInRoot.right <= width
        }.minByOrNull { it.boundsInRoot.top }
        UiDriver.waitUntil("my creation listed") { creation() != null }
        var cell = creation()
        while (cell != null && cell.config.getOrNull(SemanticsActions.OnClick) == null) cell = cell.parent
        cell!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
        UiDriver.waitUntil("the creation selected") { UiDriver.find("1", exact = true) != null }
        UiDriver.click("确定")
        UiDriver.frames(20)
        val before = TestServer.server.postUids().toSet()
        UiDriver.input("我的灯塔")
        UiDriver.click("发布新作品")
        UiDriver.waitUntil("the new post on the server") { TestServer.server.postUids().any { it !in before } }
        val uid = TestServer.server.postUids().first { it !in before }
        assertEquals(listOf(creation), TestServer.server.postImages(uid))
    }

    /**
     * Job 31 with a media type: the picker of a post's comment bar (从相册选择) takes images only, so
     * an album holding a photo and a GIF (a media type of its own) lists the photo alone.
     */
    @Test
    fun imageOnlyPickerListsOnlyTheAlbumsImages() {
        val app = gallery()
        putPhoto("album_photo")
        putMedia(File(app.filesDir, "DCIM/album_anim.gif").apply {
            writeBytes(java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="))
        }, "image/gif")
        login("13800003102")

        AppLauncher.launch(android.content.Intent(android.content.Intent.ACTION_VIEW,
            Uri.parse("ducduc://post?uid=${TestServer.server.postUidOfTitle("一起来画画吧")}")))
        skipNewUserPopups()
        UiDriver.waitFor("从相册选择")
        UiDriver.frames(20)
        UiDriver.click("从相册选择", exact = true)
        // The gallery page's cells: the square tiles in view below the tabs, with what each shows
        // (a photo's is "image", a GIF's nothing).
        val width = UiDriver.roots().maxOf { (it as android.view.View).width }
        fun cells() = UiDriver.nodes().filter {
            val b = it.boundsInRoot
            it.config.getOrNull(SemanticsActions.OnClick) != null && b.width > width / 5f && Math.abs(b.width - b.height) < 2f &&
                b.left >= 0f && b.right <= width && b.top > UiDriver.waitFor("我的创作").boundsInRoot.bottom
        }.map { cell -> UiDriver.subtree(cell).joinToString("") { with(UiDriver) { it.text() } } }
        UiDriver.waitUntil("the photo under 图片") { cells().isNotEmpty() }
        UiDriver.click("展开/收起")
        UiDriver.waitFor("Camera")
        UiDriver.click("Camera")
        UiDriver.waitUntil("the album's media listed") { cells().isNotEmpty() }
        UiDriver.frames(5)
        assertEquals(listOf("image"), cells())
    }

    /**
     * Job 29: a canvas artwork on the publish page. Nothing in the program reaches the paint-board
     * routes (mode_select, PostEntry and the draft card are not called), so the test opens
     * freestyle on the app's NavHost; a stroke, the publish button, then: an empty title is refused
     * as the code says; a title and a tag from the server's list (PostsApi.getStructTagList) saved
     * as a draft; a second artwork, shown on the page, whose menu's 相册 opens the crop page with
     * the picked photo, is published with its title and saved to the photos (保存到相册).
     */
    @Test
    fun publishCanvasArtworkWithTitleTagsAndDraft() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val saved = java.io.ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
        val me = login("13800002901")
        val activity = AppLauncher.launch().get()
        skipNewUserPopups()
        openFreestyleAndDraw()
        UiDriver.waitFor("#添加标签")
        val posts = TestServer.server.postUids()
        slide("滑动发布")
        UiDriver.waitUntil("the title refused") { ShadowToast.getTextOfLatestToast() == "请添加标题" }
        assertEquals(posts, TestServer.server.postUids())
        assertTrue(TestServer.server.draftUids(me).all { TestServer.server.postTitle(it) == null })
        UiDriver.input("月光下的小猫", 0)
        UiDriver.click("#添加标签")
        UiDriver.click("#萌宠")
        UiDriver.waitUntil("the tag chosen") { UiDriver.texts().count { it == "#萌宠" } >= 2 }
        UiDriver.click("关闭")
        UiDriver.click("草稿", exact = true)
        fun titled() = TestServer.server.draftUids(me).filter { TestServer.server.postTitle(it) == "月光下的小猫" }
        UiDriver.waitUntil("the draft on the server") { titled().isNotEmpty() }
        UiDriver.waitUntil("the draft saved") { ShadowToast.getTextOfLatestToast() == "已保存到草稿箱" }
        val draft = titled().single()
        assertEquals(listOf("萌宠"), TestServer.server.postTags(draft))

        val before = TestServer.server.postUids().toSet()
        openFreestyleAndDraw()
        UiDriver.waitFor("#添加标签")
        // The artwork (the board's generated image, an uploaded key) is drawn; a tap opens its menu.
        val nav = GlobalHolder.sharedNavController()
        fun artwork() = UiDriver.nodes().firstOrNull {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width > 200f && it.boundsInRoot.height > 150f
        }
        UiDriver.waitUntil("the artwork on the page") { artwork() != null }
        artwork()!!.config[SemanticsActions.OnClick].action!!()
        // Granted once the app runs (SystemJobsTest says why), so the picker opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        UiDriver.waitUntil("the artwork's menu") { UiDriver.find("相册", exact = true) != null }
        UiDriver.click("相册", exact = true)
        UiDriver.waitUntil("the picker request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val photo = File(app.filesDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(Uri.fromFile(photo)))
        UiDriver.waitUntil("the crop page") { nav.currentDestination?.route?.startsWith("publish_crop") == true }
        UiDriver.click("取消", exact = true)
        UiDriver.waitFor("#添加标签")
        UiDriver.input("夜空", 0)
        val nodes = UiDriver.nodes()
        nodes.drop(nodes.indexOfLast { with(UiDriver) { it.text() } == "保存到相册" })
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
        slide("滑动发布")
        UiDriver.waitUntil("the post on the server") { TestServer.server.postUids().any { it !in before } }
        assertEquals("夜空", TestServer.server.postTitle(TestServer.server.postUids().first { it !in before }))
        UiDriver.waitUntil("the artwork saved to the photos") { saved.size() > 0 }
    }

    /** Slides the publish page's slider showing [text] from its middle past its end. */
    private fun slide(text: String) {
        var scroller = UiDriver.waitFor(text)
        while (scroller.config.getOrNull(SemanticsActions.ScrollBy) == null) scroller = scroller.parent!!
        scroller.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        UiDriver.frames(5)
        val at = UiDriver.find(text, exact = true)!!.boundsInRoot.center
        val view = UiDriver.roots().map { it as View }.maxBy { it.width * it.height }
        val down = SystemClock.uptimeMillis()
        for (i in 0..10) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val e = MotionEvent.obtain(down, down + i * 30L, action, at.x + i * view.width / 10f, at.y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            UiDriver.frames(2)
        }
    }

    /** Opens the freestyle board, draws a stroke on it and presses its publish button. */
    private fun openFreestyleAndDraw() {
        val nav = GlobalHolder.sharedNavController()
        nav.navigate("freestyle?ratio=1&draft=false")
        UiDriver.frames(20)
        val board = ViewModelProvider(nav.currentBackStackEntry!!)[PaintBoardViewModel::class.java]
        val view = UiDriver.roots().map { it as View }.maxBy { it.width * it.height }
        awaitBoardReady(board, ViewModelProvider(nav.currentBackStackEntry!!)[DrawViewModel::class.java])
        val at = board.canvasGlobalPosition
        val down = SystemClock.uptimeMillis()
        for (i in 0..9) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 9 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val e = MotionEvent.obtain(down, down + i * 40L, action,
                at.x + board.canvasWidth * (0.2f + i * 0.06f), at.y + board.canvasHeight * (0.3f + i * 0.04f), 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            UiDriver.frames(2)
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
        UiDriver.waitUntil("the stroke taken") {
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
            board.isUndoable
        }
        // The publish button: a 60x28 dp image without text at the artwork's top end.
        val density = view.resources.displayMetrics.density
        UiDriver.waitUntil("the publish button") { publishButton(density) != null }
        UiDriver.frames(20)
        publishButton(density)!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(10)
    }

    private fun publishButton(density: Float) = UiDriver.nodes().firstOrNull {
        val b = it.boundsInRoot
        it.config.getOrNull(SemanticsActions.OnClick) != null && Math.abs(b.width - 60 * density) < 2 && Math.abs(b.height - 28 * density) < 2
    }

    /** Starts the app, skips a new user's check-in and profile popups and opens the picker by 上传图片. */
    private fun openPicker() {
        AppLauncher.launch()
        skipNewUserPopups()
        clickCreateButton()
        UiDriver.click("上传图片")
        UiDriver.waitFor("我的创作")
    }

    /** The bottom bar's "+" is an image without text between the 首页 and 我的 tabs. */
    private fun clickCreateButton() {
        val nodes = UiDriver.nodes()
        val home = nodes.last { with(UiDriver) { it.text() } == "首页" }.boundsInRoot
        val mine = nodes.last { with(UiDriver) { it.text() } == "我的" }.boundsInRoot
        val plus = nodes.last {
            val b = it.boundsInRoot
            it.config.getOrNull(SemanticsActions.OnClick) != null && b.center.x > home.right && b.center.x < mine.left &&
                b.center.y > home.top - 100 && b.center.y < home.bottom + 100
        }
        plus.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }

    companion object {
        /** The phone's gallery (MediaStore) with media permissions granted; set before the app starts, which listens to it. */
        fun gallery(): Application {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE)
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
            return app
        }

        /** A photo in the phone's gallery: a PNG file DCIM/[name].png put into MediaStore. */
        fun putPhoto(name: String, width: Int = 64, height: Int = 48): Uri {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val file = File(app.filesDir, "DCIM/$name.png").apply { parentFile!!.mkdirs() }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3388CC.toInt()) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return putMedia(file, "image/png")
        }

        /** [file] put into MediaStore's images of the Camera album as [mimeType]. */
        fun putMedia(file: File, mimeType: String): Uri {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val media = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path); put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera"); put(MediaStore.MediaColumns.BUCKET_ID, "77")
            })!!
            // Robolectric's file descriptors can't be opened on this JVM, so the media's bytes come as a stream.
            shadowOf(app.contentResolver).registerInputStreamSupplier(media) { file.inputStream() }
            return media
        }
    }

    /** MediaStore for the run: rows put in by the test, answered for the images, video and files tables. */
    class FakeMediaStore : ContentProvider() {
        private val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = rows.size + 1L
            rows += ContentValues(values).apply {
                put(MediaStore.MediaColumns._ID, id); put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 - id)
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, if (uri.pathSegments.contains("video")) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            }
            return Uri.withAppendedPath(uri, id.toString())
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
            val cursor = MatrixCursor(columns)
            val video = uri.pathSegments.contains("video")
            val images = uri.pathSegments.contains("images")
            rows.filter {
                val type = it.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE)
                (!video && !images) || (video == (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))
            }.filter { uri.lastPathSegment?.toLongOrNull()?.let { id -> it.getAsLong(MediaStore.MediaColumns._ID) == id } ?: true }
                .forEach { row -> cursor.addRow(columns.map { c -> row.get(c) ?: if (c == "is_pending" || c == "is_trashed" || c == "duration" || c == "width" || c == "height" || c == "_size") 0 else null }) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
