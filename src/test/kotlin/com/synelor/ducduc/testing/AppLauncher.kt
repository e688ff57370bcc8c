package com.synelor.ducduc.testing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.config.WX_APP_ID
import com.synelor.ducduc.feature.mediastore.MediaStoreCache
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.dialog.PopupWindowState
import com.synelor.ducduc.utils.MmkvUtil
import com.synelor.ducduc.utils.SharedPrefsUtil
import com.synelor.ducduc.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.Build
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** Starts the app as Android does (manifest Application, then MainActivity) against [TestServer]. */
object AppLauncher {
    fun launch(intent: Intent? = null, privacyAccepted: Boolean = true): ActivityController<MainActivity> {
        TestServer.server
        // Frames come only as the clock moves (UiDriver.frames), so endless animations can't hold setup().
        ShadowChoreographer.setPaused(true)
        freshComposeDispatchers()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        if (privacyAccepted) {
            context.getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE).edit().putBoolean("Enable", true).commit()
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        current = controller
        UiDriver.frames(5)
        return controller
    }

    /** Starts WXEntryActivity as WeChat does, with its request or answer of [commandType] that [message] writes into the extras. */
    fun weChat(commandType: Int, message: (Bundle) -> Unit): ActivityController<WXEntryActivity> {
        val content = "weixin://sendresp?appid=$WX_APP_ID"
        val wx = Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity::class.java)
            .putExtras(Bundle().also(message))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", commandType)
        return Robolectric.buildActivity(WXEntryActivity::class.java, wx).setup()
    }

    private var current: ActivityController<MainActivity>? = null

    /**
     * Compose keeps its main-thread dispatcher in statics bound to the first test's Choreographer;
     * Robolectric gives each test a new one, so Compose builds them again for this test.
     */
    private fun freshComposeDispatchers() {
        fun field(cls: String, name: String) = Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }
        val dispatcher = "androidx.compose.ui.platform.AndroidUiDispatcher"
        (field(dispatcher, "currentThread").get(null) as ThreadLocal<*>).remove()
        val main = field(dispatcher, "Main\$delegate").get(null) as Lazy<*>
        if (main.isInitialized()) {
            main.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
                .set(main, field("$dispatcher\$Companion\$Main\$2", "INSTANCE").get(null))
            main.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(main, field("kotlin.UNINITIALIZED_VALUE", "INSTANCE").get(null))
        }
        val snapshots = "androidx.compose.ui.platform.GlobalSnapshotManager"
        (field(snapshots, "started").get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        (field(snapshots, "sent").get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
    }

    /**
     * Ends the activity, lets Compose settle and waits until the work the app started off the main
     * thread (requests, uploads, drafts) has ended, so none of it lands in the next test; then
     * clears what the app keeps in statics for its process's life, as the next test's app is a new process.
     */
    fun close() {
        current?.takeIf { !it.get().isDestroyed }?.pause()?.stop()?.destroy()
        current = null
        UiDriver.frames(20)
        var quiet = 0
        UiDriver.waitUntil("the ended app's background work") {
            quiet = if (backgroundIdle()) quiet + 1 else 0
            quiet >= 10
        }
        freshProcess()
    }

    /**
     * What the app keeps in statics for its process's life: the login, the storage handles of the
     * first Application that set them, caches and the global dialogs' state. Each test's app is a
     * new process on a new install.
     */
    private fun freshProcess() {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        StateRepository.repository = null
        SharedPrefsUtil.field("appContext").set(SharedPrefsUtil, null)
        (SharedPrefsUtil.field("prefsMap").get(SharedPrefsUtil) as MutableMap<*, *>).clear()
        (SharedPrefsUtil.field("editorMap").get(SharedPrefsUtil) as MutableMap<*, *>).clear()
        (MmkvUtil.field("mmkvMap").get(MmkvUtil) as MutableMap<*, *>).clear()
        (MediaStoreQuery.field("mediaStoreCache").get(MediaStoreQuery) as MediaStoreCache).apply {
            updateMediasCaches(ArrayDeque(), emptyMap(), emptyMap(), emptyMap())
            updateAlbumCache(emptyList())
        }
        MediaStoreQuery.field("isFirstLoaded").setBoolean(MediaStoreQuery, false)
        CreationCacheManager.localCreations.clear()
        DialogHelper.hideImagePreviewDialog()
        PopupWindowState.isVisible = false
    }

    /** No request at the server, no HTTP call in flight and no coroutine worker running. */
    private fun backgroundIdle(): Boolean = TestServer.server.activeRequests() == 0 && Thread.getAllStackTraces().keys.none {
        it.name.startsWith("OkHttp http") || (it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE)
    }

    /** Writes what the activity's window shows to [file] as a PNG. */
    fun screenshot(controller: ActivityController<MainActivity>, file: File) {
        val view = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
