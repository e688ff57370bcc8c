package com.synelor.ducduc.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.service.DucDucIntentService
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.ShadowGpuBitmap
import com.synelor.ducduc.testing.ShadowGpuImage
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.ui.SharedViewModel
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** Jobs 54–58, 60: play activities, sharing, push, server popups and the update dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SystemJobsTest : AppTest() {
    private val server get() = TestServer.server

    /** Logs [phone] in and returns (user id, access token) for calls made as that user. */
    private fun loginWithToken(phone: String): Pair<String, String> =
        login(phone) to StateRepository.getInstance()!!.getLoginState()!!.access_token!!

    /** A call to the server as the user of [token] (another user's doing, outside this app). */
    private fun call(token: String, path: String, json: String): JsonObject {
        val request = Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** The gallery (GetContent) answers the app's request with a PNG file. */
    private fun pickPhoto(app: ActivityController<MainActivity>, name: String) {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val file = File(context.filesDir, "DCIM/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        UiDriver.waitUntil("gallery request") {
            shadowOf(app.get()).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_GET_CONTENT
        }
        val request = shadowOf(app.get()).nextStartedActivityForResult
        shadowOf(app.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        UiDriver.frames(5)
    }

    /** Granted once the app runs: granted at launch, the app's process-wide media cache would load this test's empty MediaStore. */
    private fun grantMedia() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun installQq(app: ActivityController<MainActivity>) {
        val qq = PackageInfo().apply { packageName = Tencent.QQ_PACKAGE; applicationInfo = ApplicationInfo().apply { packageName = Tencent.QQ_PACKAGE } }
        shadowOf(app.get().packageManager).installPackage(qq)
    }

    private fun clickNode(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
    }

    /** Job 60: the server's popups queue one after another, each display is reported; the update dialog opens the store. */
    @Test
    fun job60_serverPopupQueueAndUpdateDialog() {
        val uid = login("13800006001")
        server.release("2.4.0", "新增双人合拍玩法")
        try {
            val app = AppLauncher.launch()
            // Each popup reports its display as it shows (a tap before the answer cancels the report, as it would on a phone).
            fun shown(code: String) = UiDriver.waitUntil("$code reported") { code in server.dialogsShown(uid) }
            UiDriver.waitFor("立即签到")
            shown("daily_checkin")
            UiDriver.click("跳过")
            UiDriver.waitFor("V2.4.0")
            UiDriver.waitFor("新增双人合拍玩法")
            shown("version_update")
            UiDriver.click("立即更新")
            val store = shadowOf(app.get().application).nextStartedActivity
            assertEquals("market", store.data?.scheme)
            UiDriver.waitFor("完善个人资料")
            shown("profile_edit")
            // The same day, a restart gets neither again (the server keeps what was displayed).
            UiDriver.click("跳过")
            app.pause().stop().destroy()
            AppLauncher.launch()
            UiDriver.waitFor("推荐")
            UiDriver.frames(50)
            assertTrue(UiDriver.texts().toString(), UiDriver.texts().none { it == "V2.4.0" || it == "完善个人资料" })
        } finally {
            server.release("2.3.0", "当前已是最新版本")
        }
    }

    /** Job 58: Getui gives the client id (the device is bound), then a tapped notification opens the liked post. */
    @Test
    fun job58_pushNotificationOpensItsTarget() {
        val (_, other) = loginWithToken("13800005802")
        val (me, mine) = loginWithToken("13800005801")
        val post = call(mine, "ducduc/api/v1/rabbit/post/submit", """{"text":"推送来的作品"}""")["data"].asJsonObject["uid"].asString
        call(other, "ducduc/api/v1/rabbit/post/like", """{"uid":"$post"}""")
        val message = server.messageIds(me).first()
        val app = AppLauncher.launch()
        UiDriver.waitFor("立即签到")

        fun push(vararg extras: Pair<String, String>) {
            val intent = Intent(app.get(), DucDucIntentService::class.java)
            extras.forEach { (k, v) -> intent.putExtra(k, v) }
            Robolectric.buildIntentService(DucDucIntentService::class.java, intent).create().handleIntent()
            UiDriver.frames(3)
        }
        push("action" to "clientid", "clientid" to "cid-5801")
        UiDriver.waitUntil("device bound") { server.deviceOwner("cid-5801") == me }
        push("action" to "notification_arrived", "title" to "收到一个赞", "content" to "有人赞了你的作品")
        UiDriver.waitUntil("arrival toast") { ShadowToast.getTextOfLatestToast() == "收到一个赞,有人赞了你的作品" }

        val target = Intent(app.get(), MainActivity::class.java)
            .putExtra("objectType", "post").putExtra("objectId", post).putExtra("contextId", message)
        push("action" to "notification_clicked", "title" to "收到一个赞", "content" to "有人赞了你的作品",
            "intent_uri" to target.toUri(Intent.URI_INTENT_SCHEME))
        // Android hands the started intent to the running singleTask MainActivity.
        val started = shadowOf(app.get().application).nextStartedActivity
        assertEquals(post, started.getStringExtra("objectId"))
        app.newIntent(started)
        UiDriver.waitFor("推送来的作品")
    }

    /** Job 55: pick the play in the feed, upload a photo (the invitation is made), share it to QQ. */
    @Test
    @Config(qualifiers = "w400dp-h1400dp") // tall enough that the feed's second row (the play carousel) is laid out
    fun job55_createAndShareInvitation() {
        val me = login("13800005501")
        val app = AppLauncher.launch()
        skipNewUserPopups()
        grantMedia()
        installQq(app)
        // The play carousel in the feed shows its neighbours too (each with its heat count): the centred page opens.
        val carousel = UiDriver.waitFor("活动卡背景").boundsInRoot
        clickNode(UiDriver.nodes().filter { with(UiDriver) { it.text() } == "1" && carousel.contains(it.boundsInRoot.center) }
            .minBy { kotlin.math.abs(it.boundsInRoot.center.x - carousel.center.x) })
        UiDriver.waitFor("邀请好友上传照片")
        UiDriver.click("上传你的照片")
        UiDriver.click("相册")
        pickPhoto(app, "inviter")
        UiDriver.waitUntil("invitation on the server") { server.stageCodes(me).isNotEmpty() }
        val code = server.stageCodes(me).first()
        UiDriver.click("邀请好友上传照片")
        UiDriver.click("QQ", exact = true)
        UiDriver.waitUntil("QQ share started") { shadowOf(app.get()).peekNextStartedActivityForResult() != null }
        val share = shadowOf(app.get()).nextStartedActivityForResult.intent
        assertEquals(Tencent.QQ_PACKAGE, share.`package`)
        assertTrue(share.extras!!.keySet().any { share.extras!!.get(it).toString().contains(code) })
    }

    /** Job 54: an invitation link opens the play with the inviter's photo; the invitee uploads one and joins. */
    @Test
    fun job54_joinInvitationByLinkWithPhoto_job56_landingListsWorksDeleteOwn() {
        val (inviter, token) = loginWithToken("13800005401")
        call(token, "ducduc/api/v1/recommend/play", """{"script_uid":"script-duo","user_input":{"image":"scripts/duo.png"}}""")
        val code = server.stageCodes(inviter).first()
        login("13800005402")
        val app = AppLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://activity?uid=$code")))
        UiDriver.waitFor("用户5401上传")
        skipNewUserPopups()
        grantMedia()
        UiDriver.click("上传你的照片")
        UiDriver.click("相册")
        pickPhoto(app, "invitee")
        UiDriver.waitFor("你上传的照片")
        UiDriver.click("上传")
        UiDriver.waitUntil("joined at the server") { server.playCount(code) == 1 }
        // The queue's "making it" dialog (GenerateTaskDialogManager) comes up, and closes.
        UiDriver.waitFor("预计需要3分钟左右")
        UiDriver.click("关闭", exact = true)

        // Job 56: the "making it" notice opens the activity landing, which lists the works; delete one's own.
        UiDriver.click("正在为你和")
        UiDriver.waitFor("用户5402")
        // The card's delete icon (no text) follows the participant's name and time once the work is made.
        fun deleteIcon() = UiDriver.nodes().let { n ->
            n.subList(n.indexOfFirst { with(UiDriver) { it.text() } == "用户5402" }, n.indexOfFirst { with(UiDriver) { it.text() } == "--到底了鸭--" })
                .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && with(UiDriver) { it.text() }.isBlank() }
        }
        UiDriver.waitUntil("delete icon") { deleteIcon() != null }
        clickNode(deleteIcon()!!)
        UiDriver.waitFor("确认删除该游戏吗?")
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("work deleted at the server") { server.playCount(code) == 0 }
    }


    /** The gallery (MediaStore) as the app's saves see it: what is written to [mediaUri]/1 lands in the result. */
    private fun gallery(mediaUri: Uri): ByteArrayOutputStream {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Robolectric.setupContentProvider(PublishJobsTest.FakeMediaStore::class.java, MediaStore.AUTHORITY)
        return ByteArrayOutputStream().also { shadowOf(context.contentResolver).registerOutputStream(Uri.withAppendedPath(mediaUri, "1"), it) }
    }

    private fun closeSheet() {
        UiDriver.click("Close sheet", exact = true)
        sheetClosed()
    }

    private fun sheetClosed() = UiDriver.waitUntil("sheet closed") { UiDriver.find("QQ空间") == null }

    /** The QQ share the app started: its image URL. */
    private fun qqShareImage(app: ActivityController<MainActivity>): String? {
        UiDriver.click("QQ", exact = true)
        UiDriver.waitUntil("QQ share started") { shadowOf(app.get()).peekNextStartedActivityForResult() != null }
        val share = shadowOf(app.get()).nextStartedActivityForResult.intent
        assertEquals(Tencent.QQ_PACKAGE, share.`package`)
        return share.getStringExtra(QQShare.SHARE_TO_QQ_IMAGE_URL)
    }

    /**
     * Job 57: a feed post's share sheet shows its poster and the save items; share it to QQ with its
     * image (the server counts it once), save the poster to the gallery, copy its text; the image
     * preview's share reports the element.
     */
    @Test
    @Config(shadows = [ShadowGpuImage::class, ShadowGpuBitmap::class]) // the poster's blur draws on the GPU
    fun job57_sharePostToQqSavePosterAndCopyText() {
        val saved = gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        login("13800005701")
        val post = server.postUidOfTitle("窗台上的橘猫")!!
        val shares = server.shareCount(post)!!
        val saves = server.saveCount(post)!!
        val app = AppLauncher.launch()
        skipNewUserPopups()
        installQq(app)
        clickShareOf("窗台上的橘猫")
        UiDriver.waitFor("保存海报")
        UiDriver.waitFor("保存原图")
        UiDriver.waitFor("邀请好友注册得") // the poster above the sheet
        assertEquals(server.assetsUrl + server.postImages(post)!!.first(), qqShareImage(app))
        UiDriver.waitUntil("share counted at the server") { server.shareCount(post) == shares + 1 }
        sheetClosed()
        // The share's toast closes 2 s after it shows; a toast set in the same frame would close with it.
        val shared = ViewModelProvider(app.get())[SharedViewModel::class.java]
        UiDriver.waitUntil("the share toast closed") { !shared.showToast }

        // 保存海报 writes the poster image to the gallery and counts a save; 复制文字 puts the post's text on the clipboard.
        clickShareOf("窗台上的橘猫")
        UiDriver.click("保存海报", exact = true)
        UiDriver.waitUntil("poster saved", 120_000) { ShadowToast.getTextOfLatestToast() == "保存成功" && server.saveCount(post) == saves + 1 }
        assertTrue("PNG written to the gallery", saved.size() > 0)
        UiDriver.click("复制文字", exact = true)
        val clipboard = app.get().getSystemService(ClipboardManager::class.java)!!
        UiDriver.waitUntil("text copied") { clipboard.primaryClip?.getItemAt(0)?.text == server.postText(post) }
        closeSheet()

        // The image preview shares one element: the share reports that element.
        val work = server.postUidOfTitle("海边的晚霞")!!
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://template?uid=tpl-watercolor")))
        UiDriver.waitUntil("the work laid out") { UiDriver.find("小画家")?.boundsInRoot?.top?.let { it > 0f } == true }
        val name = UiDriver.find("小画家")!!.boundsInRoot
        // The work's image is the clickable just above its author row.
        clickNode(UiDriver.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.contains(Offset(name.center.x, name.top - 60f)) }
            .minBy { it.boundsInRoot.width * it.boundsInRoot.height })
        UiDriver.waitFor("1/1")
        UiDriver.click("分享", exact = true)
        qqShareImage(app)
        val element = server.elementUids(work)!!.first()
        UiDriver.waitUntil("element share reported") { ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("share_element") && it.msg.contains(element) } }
        sheetClosed()
        UiDriver.click("返回", exact = true)
        UiDriver.waitUntil("preview closed") { UiDriver.find("1/1") == null }
    }

    /**
     * Job 57: a video post's sheet offers 保存视频, which saves the video with its watermark (ffmpeg)
     * to the gallery; a post without an image shares its author's avatar.
     */
    @Test
    fun job57_saveVideoAndShareTextPost() {
        val saved = gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        val (author, token) = loginWithToken("13800005702")
        val clip = File.createTempFile("clip", ".mp4")
        val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1",
            "-pix_fmt", "yuv420p", clip.path).inheritIO().start()
        assertEquals(0, ffmpeg.waitFor())
        val sts = Request.Builder().url(server.baseUrl + "business/api/v1/user-end/resource/sts/ducduc").header("Authorization", "Bearer $token").build()
        val data = OkHttpClient().newCall(sts).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject }
        val key = data["prefix"].asString + "clip.mp4"
        val put = Request.Builder().url(server.assetsUrl + key).header("x-cos-security-token", data["credentials"].asJsonObject["sessionToken"].asString)
            .put(clip.readBytes().toRequestBody("video/mp4".toMediaType())).build()
        OkHttpClient().newCall(put).execute().close()
        clip.delete()
        fun submit(json: String) = call(token, "ducduc/api/v1/rabbit/post/submit", json)["data"].asJsonObject["uid"].asString
        val video = submit("""{"text":"会动的橘猫","elements":[{"type":"video","content":"$key"}]}""")
        val text = submit("""{"text":"今天只写几句话"}""")
        login("13800005703")
        val app = AppLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://post?uid=$video")))
        skipNewUserPopups()
        UiDriver.click("分享", exact = true)
        UiDriver.click("保存视频", exact = true)
        UiDriver.waitUntil("video saved", 120_000) { ShadowToast.getTextOfLatestToast() == "保存成功" && server.saveCount(video) == 1 }
        assertTrue("MP4 written to the gallery", saved.size() > 0 && saved.toByteArray().copyOfRange(4, 8).decodeToString() == "ftyp")
        assertTrue(UiDriver.texts().none { it == "保存海报" })
        closeSheet()

        app.pause().stop().destroy()
        val next = AppLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://post?uid=$text")))
        installQq(next)
        UiDriver.waitFor("今天只写几句话")
        UiDriver.click("分享", exact = true)
        assertEquals(server.assetsUrl + "avatars/$author.png", qqShareImage(next))
    }

    /** Clicks the share action (the third count) of the feed card titled [title]. */
    private fun clickShareOf(title: String) {
        var node: SemanticsNode? = UiDriver.scrollTo(title)
        fun subtree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { subtree(it) }
        while (node != null) {
            val counts = subtree(node).filter { with(UiDriver) { it.text() }.matches(Regex("\\d+")) }
            if (counts.size >= 3) { clickNode(counts[2]); return }
            node = node.parent
        }
        throw AssertionError("no share action near '$title': ${UiDriver.texts()}")
    }
}
