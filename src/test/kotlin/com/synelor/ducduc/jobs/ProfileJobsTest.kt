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
import androidx.compose.ui.semantics.getOrNull
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 34–38 and 45–49: my profile, other profiles, edit profile, follows, settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : AppTest() {

    /** Opens 我的 after a stored login and closes the daily check-in popup if it shows. */
    private fun openMine() {
        AppLauncher.launch()
        UiDriver.click("我的")
        UiDriver.waitFor("编辑资料")
        UiDriver.frames(60)
        // A new user gets the daily check-in and the complete-your-profile sheet; both are skipped.
        repeat(3) { if (UiDriver.find("跳过", exact = true) != null) UiDriver.click("跳过", exact = true); UiDriver.frames(20) }
    }

    /** The settings icon: the clickable right after 编辑资料 in the profile header. */
    private fun openSettings() {
        val nodes = UiDriver.nodes()
        val i = nodes.indexOfFirst { with(UiDriver) { it.text() } == "编辑资料" }
        val icon = nodes.drop(i + 1).first { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
        icon.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
        UiDriver.waitFor("退出登录")
    }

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
        assert(com.synelor.ducduc.repository.StateRepository.getInstance()!!.getLoginState() == null)
        UiDriver.waitUntil("Recommend without the profile") { UiDriver.find("编辑资料") == null }
    }

    @Test
    fun aboutAndContactUsOpenFromSettings() {
        login("13800000049")
        openMine()
        openSettings()
        UiDriver.click("关于兔兔鸭")
        UiDriver.waitFor("版本号")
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
}
