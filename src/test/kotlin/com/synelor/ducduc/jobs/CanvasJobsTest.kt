package com.synelor.ducduc.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Canvas jobs (JOBS.md 21–24): mode select, photo crop, paint boards, doodle/inpaint, stickers and text.
 * Nothing in the program navigates to "mode_select" (the bottom bar's create sheet offers AI生成 and
 * 上传图片 only), so the tests join it to its host, the app's NavHost, as the community test does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasJobsTest : AppTest() {
    private val server = TestServer.server

    /** Job 21: mode select → line art → gallery → the MediaStore photo → crop at 3:4 → the line-art board. */
    @Test
    fun pickModeAndRatioChoosePhotoAndCrop() {
        val photo = putPhoto(320, 200)
        login("13800002101")
        val activity = AppLauncher.launch().get()
        openModeSelect()
        println("Mode select:\n" + UiDriver.texts().joinToString("\n") { "  $it" })
        UiDriver.click("line art")
        UiDriver.click("line art")
        println("After line art:\n" + UiDriver.texts().joinToString("\n") { "  $it" })
        popupClickables()[1].config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
        answerGallery(activity, photo)
        UiDriver.waitFor("确定")
        println("Crop:\n" + UiDriver.texts().joinToString("\n") { "  $it" })
        UiDriver.click("3:4")
        UiDriver.frames(20)
        UiDriver.click("确定")
        UiDriver.waitUntil("the line-art board") { GlobalHolder.sharedNavController().currentDestination?.route?.startsWith("line_art?uri") == true }
        val args = GlobalHolder.sharedNavController().currentBackStackEntry!!.arguments!!
        assertEquals(0.75f, args.getFloat("ratio"))
        val cropped = File(Uri.parse(args.getString("uri")).path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(3f / 4f, cropped.width.toFloat() / cropped.height, 0.02f)
        UiDriver.frames(20)
        println("Board:\n" + UiDriver.texts().joinToString("\n") { "  $it" })
    }

    private fun openModeSelect() {
        UiDriver.waitFor("首页")
        GlobalHolder.sharedNavController().navigate("mode_select")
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
    private fun answerGallery(activity: MainActivity, photo: Uri) {
        UiDriver.waitUntil("the picker request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
        UiDriver.frames(5)
    }

    /** A photo the run puts into MediaStore (the device's gallery), with media permissions granted. */
    private fun putPhoto(width: Int, height: Int): Uri {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(PublishJobsTest.FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val file = File(app.filesDir, "DCIM/canvas_photo.png").apply { parentFile!!.mkdirs() }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3388CC.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path); put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera"); put(MediaStore.MediaColumns.BUCKET_ID, "77")
        })!!
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { file.inputStream() }
        return photo
    }
}
