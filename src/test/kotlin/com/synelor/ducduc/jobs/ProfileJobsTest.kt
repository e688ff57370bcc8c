package com.synelor.ducduc.jobs

import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.synelor.ducduc.network.PostsApi
import com.synelor.ducduc.network.TaskApi
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.request.FusionGenerateRequest
import com.synelor.ducduc.network.request.PostsCollectRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.UsersDislikeRequest
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.utils.GlobalHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 34–38 and 45–49: my profile, other profiles, edit profile, follows, settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : AppTest() {

    /** Opens 我的 after a stored login, past the new user's popups. */
    private fun openMine(): MainActivity {
        val app = AppLauncher.launch().get()
        UiDriver.click("我的")
        UiDriver.waitFor("编辑资料")
        skipNewUserPopups()
        awaitTransition()
        return app
    }

    /** The settings icon: the clickable right after 编辑资料 in the profile header. */
    private fun openSettings() {
        clickAfter("编辑资料")
        UiDriver.waitFor("退出登录")
    }

    /** Clicks the [n]-th clickable node after the (last) node showing [text], in semantics order: icons without text. */
    private fun clickAfter(text: String, n: Int = 0) {
        val nodes = UiDriver.nodes()
        val i = nodes.indexOfLast { with(UiDriver) { it.text() } == text }
        if (i < 0) throw AssertionError("no '$text'; on screen: ${UiDriver.texts()}")
        val icon = nodes.drop(i + 1).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[n]
        icon.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
    }

    /** The app's own client (its interceptor adds the stored login) for setting up server state as the user. */
    private fun <T> api(type: Class<T>): T = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()).create(type)

    @Test
    fun myFollowingListUnfollows() {
        val me = login("13800000038")
        val painter = TestServer.server.userIdOfName("小画家")!!
        kotlinx.coroutines.runBlocking { NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())).followUser(FollowUserRequest(painter)) }
        openMine()
        UiDriver.waitUntil("following count 1") { UiDriver.texts().windowed(2).any { it == listOf("1", "关注") } }
        UiDriver.click("关注", exact = true)
        UiDriver.waitFor("小画家")
        UiDriver.click("已关注", exact = true)
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("unfollow on the server") { !TestServer.server.isFollowing(me, painter) }
    }

    @Test
    fun logOutUnbindsTheDevice() {
        login("13800000045")
        openMine()
        val intent = android.content.Intent().putExtra("action", "clientid").putExtra("clientid", "cid-45")
        val service = org.robolectric.Robolectric.buildService(com.synelor.ducduc.service.DucDucIntentService::class.java, intent).create().get()
        android.app.IntentService::class.java.getDeclaredMethod("onHandleIntent", android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
        UiDriver.waitUntil("device bound") { TestServer.server.deviceOwner("cid-45") != null }
        openSettings()
        UiDriver.click("退出登录")
        UiDriver.waitUntil("device unbound") { TestServer.server.deviceOwner("cid-45") == null }
        // The server unbinds before the app has its answer; the app then drops its login.
        UiDriver.waitUntil("login cleared") { com.synelor.ducduc.repository.StateRepository.getInstance()!!.getLoginState() == null }
        UiDriver.waitUntil("Recommend without the profile") { UiDriver.find("编辑资料") == null }
    }

    @Test
    fun aboutAndContactUsOpenFromSettings() {
        login("13800000049")
        openMine()
        openSettings()
        UiDriver.click("关于兔兔鸭")
        // The version is the manifest's versionName, as Android (and Robolectric) reads it.
        UiDriver.waitFor("版本号 2.3.0")
        UiDriver.click("返回")
        UiDriver.click("联系我们")
        UiDriver.waitUntil("contact us page") { UiDriver.find("退出登录") == null && UiDriver.find("联系我们") != null }
    }

    @Test
    fun editNicknameSavesAndEmptyIsIgnored() {
        val me = login("13800000036")
        openMine()
        UiDriver.click("编辑资料")
        UiDriver.click("昵称", exact = true)
        UiDriver.waitFor("修改昵称")
        UiDriver.input("画画的鸭")
        UiDriver.click("保存", exact = true)
        UiDriver.waitUntil("name saved on the server") { TestServer.server.userIdOfName("画画的鸭") == me }
        UiDriver.waitFor("画画的鸭")
        UiDriver.waitUntil("dialog closed") { UiDriver.find("修改昵称") == null }
        // An empty name is sent as it is; the server keeps the old one.
        UiDriver.click("昵称", exact = true)
        UiDriver.waitFor("修改昵称")
        UiDriver.input("")
        UiDriver.click("保存", exact = true)
        UiDriver.waitUntil("dialog closed") { UiDriver.find("修改昵称") == null }
        UiDriver.frames(30)
        assert(TestServer.server.userIdOfName("画画的鸭") == me)
    }

    @Test
    fun deleteAccountAfterConfirming() {
        login("13800000048")
        openMine()
        openSettings()
        UiDriver.click("账号与安全")
        UiDriver.click("注销账号")
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("account closed on the server") { TestServer.server.userIdOfPhone("13800000048") == null }
        UiDriver.waitUntil("logged out") { com.synelor.ducduc.repository.StateRepository.getInstance()!!.getLoginState() == null }
    }
    /**
     * Job 34: my profile's tab counts and lists (作品, 生成, 评论, 收藏) come from the server; a creation
     * opens in the preview; a post is deleted from its share sheet.
     */
    @Test
    fun myProfileTabsAndDeleteAPost() {
        login("13800000034")
        val sunset = TestServer.server.postUidOfTitle("海边的晚霞")!!
        val posts = api(PostsApi::class.java)
        val mine = runBlocking {
            posts.collectPost(PostsCollectRequest(sunset, delete = false))
            posts.pushPostOrComment(PushPostOrCommentRequest(text = "晚霞画得真好", parentId = sunset))
            // An AI creation, made and finished at the server before this run.
            api(TemplateApi::class.java).createWithNotTemplate(FusionGenerateRequest("tpl-freestyle", prompt = "海边的灯塔"))
            api(TaskApi::class.java).findAllTask()
            posts.pushPostOrComment(PushPostOrCommentRequest(text = "我的第一张画")).data!!.uid
        }
        openMine()
        UiDriver.waitFor("我的第一张画")
        // Each tab title carries the server's count (UsersApi.getUserProfileNumber).
        assertTrue(UiDriver.texts().containsAll(listOf("作品 1", "生成 1", "评论 1", "收藏 1")))
        UiDriver.click("生成 1", exact = true)
        val tab = UiDriver.find("生成 1", exact = true)!!.boundsInRoot
        // The finished creation's tile: the one with the 灵感 badge (the clickable holding the badge's).
        fun tile(): androidx.compose.ui.semantics.SemanticsNode? {
            var n = UiDriver.nodes().lastOrNull { with(UiDriver) { it.text() } == "灵感" && it.boundsInRoot.top > tab.bottom }
            while (n != null && (n.config.getOrNull(SemanticsActions.OnClick) == null || n.boundsInRoot.width < 100f)) n = n.parent
            return n
        }
        UiDriver.waitUntil("the creation's tile") { tile() != null }
        tile()!!.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitFor("做同款")
        UiDriver.click("返回", exact = true)
        UiDriver.waitUntil("the preview closed") { UiDriver.find("做同款") == null }
        UiDriver.click("评论 1", exact = true)
        UiDriver.waitFor("晚霞画得真好")
        UiDriver.click("收藏 1", exact = true)
        UiDriver.waitFor("海边的晚霞")
        UiDriver.click("作品 1", exact = true)
        UiDriver.waitFor("我的第一张画")
        // The post's share icon is the third of like, comment and share under its text.
        clickAfter("我的第一张画", 2)
        UiDriver.click("删除作品")
        UiDriver.waitUntil("post deleted on the server") { mine !in TestServer.server.postUids() }
        UiDriver.waitUntil("post gone from 作品") { UiDriver.find("我的第一张画") == null }
    }

    /** Job 34's error path: a post deleted elsewhere meanwhile can't be deleted from the profile; the app says so. */
    @Test
    fun deletingAPostTheServerNoLongerHasFails() {
        login("13800001034")
        val posts = api(PostsApi::class.java)
        val uid = runBlocking { posts.pushPostOrComment(PushPostOrCommentRequest(text = "已在别处删掉的画")).data!!.uid }
        openMine()
        UiDriver.waitFor("已在别处删掉的画")
        runBlocking { posts.deletePostNew(com.synelor.ducduc.network.request.DeletePostRequest(uid)) }
        clickAfter("已在别处删掉的画", 2)
        UiDriver.click("删除作品")
        UiDriver.waitUntil("failure toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "删除失败" }
    }

    /** Job 35: another user's profile from a feed card; follow, then report and block (and unblock) from its share sheet. */
    @Test
    fun otherUsersProfileFollowReportAndBlock() {
        val me = login("13800000035")
        val mika = TestServer.server.userIdOfName("Mika")!!
        AppLauncher.launch()
        skipNewUserPopups()
        UiDriver.scrollTo("窗台上的橘猫")
        UiDriver.click("Mika", exact = true)
        UiDriver.waitFor("喜欢猫和晚霞")
        // Her posts and comments, with the server's counts on the tabs.
        UiDriver.waitFor("作品 2")
        UiDriver.waitFor("午睡的小猫")
        UiDriver.click("评论 1", exact = true)
        UiDriver.waitFor("谢谢～")
        UiDriver.click("关注", exact = true)
        UiDriver.waitUntil("follow on the server") { TestServer.server.isFollowing(me, mika) }
        UiDriver.waitFor("已关注")
        // The share icon follows the back icon in the top bar; its sheet offers report and block.
        clickAfter("返回")
        UiDriver.click("举报", exact = true)
        UiDriver.waitUntil("report on the server") { TestServer.server.reportsBy(me).any { it.endsWith(":$mika") } }
        UiDriver.waitUntil("report toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "举报成功" }
        UiDriver.click("拉黑", exact = true)
        UiDriver.waitUntil("block on the server") { TestServer.server.isBlocked(me, mika) }
        assertTrue(!TestServer.server.isFollowing(me, mika))
        UiDriver.click("取消拉黑", exact = true)
        UiDriver.waitUntil("unblock on the server") { !TestServer.server.isBlocked(me, mika) }
    }

    /** Job 37: the profile background: preview, pick a photo, crop, upload; the server holds it and the preview shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changeProfileBackground() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val file = java.io.File(app.filesDir, "DCIM/cover.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { android.graphics.Bitmap.createBitmap(120, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val photo = android.net.Uri.parse("content://media/external/images/media/37")
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { file.inputStream() }
        val me = login("13800000037")
        val activity = openMine()
        UiDriver.click("background", exact = true)
        UiDriver.waitFor("更换封面")
        assertTrue(UiDriver.find("Background Image") == null)
        UiDriver.click("更换封面")
        UiDriver.click("从相册选择")
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        UiDriver.waitFor("确定")
        UiDriver.frames(30)
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("background saved on the server") { TestServer.server.userBackground(me) != null }
        val key = TestServer.server.userBackground(me)!!.trimStart('/')
        assertTrue(key in TestServer.server.uploadedKeys())
        UiDriver.waitFor("编辑资料")
        UiDriver.click("background", exact = true)
        UiDriver.waitFor("Background Image")
    }

    /** Job 46: notification switches load from and are saved on the server for the bound device. */
    @Test
    fun notificationSwitchesSavedOnTheServer() {
        login("13800000046")
        openMine()
        // Without a push device there is nothing to load the settings for: titles only, no switches.
        openSettings()
        UiDriver.click("通知", exact = true)
        UiDriver.waitFor("关注动态")
        UiDriver.frames(30)
        assertTrue(switchOf("赞") == null)
        UiDriver.click("返回")
        UiDriver.waitUntil("back in settings") { UiDriver.find("二创") == null }
        UiDriver.click("返回")
        UiDriver.waitUntil("back on the profile") { UiDriver.find("退出登录") == null }
        val intent = android.content.Intent().putExtra("action", "clientid").putExtra("clientid", "cid-46")
        val service = org.robolectric.Robolectric.buildService(com.synelor.ducduc.service.DucDucIntentService::class.java, intent).create().get()
        android.app.IntentService::class.java.getDeclaredMethod("onHandleIntent", android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
        UiDriver.waitUntil("device bound") { TestServer.server.deviceOwner("cid-46") != null }
        openSettings()
        UiDriver.click("通知", exact = true)
        UiDriver.waitUntil("switches loaded") { switchOf("赞") == ToggleableState.On }
        clickAfter("赞")
        UiDriver.waitUntil("like notifications off on the server") { TestServer.server.notifyConfig("cid-46")?.get("like") == false }
        assertEquals(true, TestServer.server.notifyConfig("cid-46")?.get("comment"))
        UiDriver.waitUntil("switch shows off") { switchOf("赞") == ToggleableState.Off }
        // Opened again, the page shows what the server holds.
        UiDriver.click("返回")
        UiDriver.waitUntil("back in settings") { UiDriver.find("二创") == null }
        UiDriver.click("通知", exact = true)
        UiDriver.waitUntil("switch still off") { switchOf("赞") == ToggleableState.Off && switchOf("评论") == ToggleableState.On }
    }

    /** The state of the first switch after the row titled [title]. */
    private fun switchOf(title: String): ToggleableState? {
        val nodes = UiDriver.nodes()
        val i = nodes.indexOfLast { with(UiDriver) { it.text() } == title }
        if (i < 0) return null
        return nodes.drop(i + 1).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }
    }

    /**
     * Job 47: the blocked list and unblock. Nothing in the app navigates to black_account_list (no
     * settings or privacy entry), so the test joins it to its host, the app's NavController.
     */
    @Test
    fun blockedListAndUnblock() {
        val me = login("13800000047")
        val painter = TestServer.server.userIdOfName("小画家")!!
        val mika = TestServer.server.userIdOfName("Mika")!!
        runBlocking {
            val users = api(com.synelor.ducduc.network.UsersApi::class.java)
            users.dislike(UsersDislikeRequest(painter))
            users.dislike(UsersDislikeRequest(mika))
        }
        openMine()
        GlobalHolder.sharedNavController().navigate("black_account_list")
        UiDriver.waitFor("黑名单")
        UiDriver.waitFor("小画家")
        UiDriver.waitFor("Mika")
        // The list is newest first, so the last 解除拉黑 is 小画家's.
        UiDriver.click("解除拉黑", exact = true)
        UiDriver.waitFor("是否将「小画家」解除拉黑？")
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("unblocked on the server") { !TestServer.server.isBlocked(me, painter) }
        assertTrue(TestServer.server.isBlocked(me, mika))
        UiDriver.waitUntil("小画家 gone from the list") { UiDriver.find("小画家") == null && UiDriver.find("Mika") != null }
        UiDriver.click("解除拉黑", exact = true)
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("the list empty") { !TestServer.server.isBlocked(me, mika) && UiDriver.find("暂无数据") != null }
    }

    /**
     * Job 49: this build offers one language (EnvironmentConfig.isDebug and isOversea are false), so the
     * settings hub hides 语言设置 and the language page lists 中文 alone, checked. A stored choice the
     * build doesn't offer ("en") falls back to the default and is stored again; choosing 中文 keeps the
     * activity as it is. About's 用户协议 opens the in-app web page.
     */
    @Test
    fun languagePageAndAboutLinks() {
        login("13800000149")
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        prefs.edit().putString("app_language_preference", "en").commit()
        // A new process has no cached locale.
        com.synelor.ducduc.ui.LocaleManager.clearCache()
        val activity = openMine()
        openSettings()
        assertTrue(UiDriver.find("语言设置") == null)
        GlobalHolder.sharedNavController().navigate("language_setting")
        UiDriver.waitFor("语言设置")
        UiDriver.waitFor("中文")
        assertTrue(UiDriver.find("English") == null)
        assertEquals("zh", prefs.getString("app_language_preference", null))
        UiDriver.click("中文", exact = true)
        UiDriver.frames(10)
        assertTrue(!activity.isFinishing && !activity.isDestroyed)
        assertEquals("zh", com.synelor.ducduc.ui.LocaleManager.getCurrentLanguageCode(activity))
        UiDriver.click("返回")
        UiDriver.click("关于兔兔鸭")
        UiDriver.waitFor("版本号")
        UiDriver.click("《用户协议》")
        UiDriver.waitUntil("the agreement's web page") { UiDriver.find("版本号") == null && UiDriver.find("《用户协议》") != null }
    }
}
