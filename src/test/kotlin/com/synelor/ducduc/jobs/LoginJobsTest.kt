package com.synelor.ducduc.jobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.lifecycle.ViewModelProvider
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.testing.UiDriver.text
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.repository.StateRepository
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import com.synelor.ducduc.ui.MainActivity
import com.synelor.ducduc.ui.screens.login.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Login and onboarding (JOBS.md 1–6), from MainActivity against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTest() {
    private val server get() = TestServer.server

    /** StateRepository is a process-wide singleton: each test starts as a fresh install, logged out. */
    @Before
    fun loggedOut() {
        StateRepository.repository = null
    }

    /** Clicks the clickable node just before [text] among its siblings (an icon such as a checkbox). */
    private fun clickBefore(text: String) {
        val node = UiDriver.waitFor(text)
        val siblings = node.parent!!.children
        val target = siblings.subList(0, siblings.indexOfFirst { it.id == node.id })
            .last { it.config.getOrNull(SemanticsActions.OnClick) != null }
        target.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
    }

    private fun webView(app: ActivityController<MainActivity>): WebView? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(app.get().window.decorView)
    }

    /** Plays the captcha page: it calls the "jb" bridge with {randstr, ticket}. */
    private fun passCaptcha(app: ActivityController<MainActivity>) {
        UiDriver.waitUntil("captcha page") { webView(app) != null }
        val bridge = shadowOf(webView(app)).getJavascriptInterface("jb") as JsBridge
        bridge.setData("""{"ret":0,"randstr":"@rand","ticket":"t-ticket"}""")
        UiDriver.frames(3)
    }

    /** 我的 while logged out opens login; agree, type the phone, get the code through the captcha. */
    private fun openLoginAndRequestCode(app: ActivityController<MainActivity>, phone: String) {
        UiDriver.click("我的", exact = true)
        UiDriver.waitFor("发送验证码")
        clickBefore("我已阅读并同意")
        UiDriver.input(phone, 0)
        UiDriver.click("发送验证码")
        passCaptcha(app)
        UiDriver.waitUntil("SMS code") { server.lastSmsCode(phone) != null }
        UiDriver.waitFor("重新发送验证码")
    }

    @Test
    fun job1_phoneLoginWithSmsCodeAfterCaptcha() {
        val phone = "13800001111"
        val app = AppLauncher.launch()
        openLoginAndRequestCode(app, phone)

        // A wrong code: the server's message is shown and nobody is logged in.
        val code = server.lastSmsCode(phone)!!
        UiDriver.input(if (code == "000000") "111111" else "000000", 1)
        UiDriver.click("登录", exact = true)
        passCaptcha(app)
        UiDriver.waitUntil("error toast") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        assertNull(StateRepository.getInstance()?.getLoginState())

        UiDriver.input(code, 1)
        UiDriver.click("登录", exact = true)
        passCaptcha(app)
        val uid = server.userIdOfPhone(phone)
        assertNotNull(uid)
        UiDriver.waitUntil("login stored") { StateRepository.getInstance()?.getLoginState() != null }
        // A new user lands on Recommend; 我的 now shows the account made from the phone.
        UiDriver.waitUntil("back on Recommend") { UiDriver.find("发送验证码") == null }
        UiDriver.click("我的", exact = true)
        UiDriver.waitFor("用户1111")
    }

    /** Job 1's path for the other jobs: a new phone user logs in and lands on Recommend. */
    private fun loginNewUser(app: ActivityController<MainActivity>, phone: String): String {
        openLoginAndRequestCode(app, phone)
        UiDriver.input(server.lastSmsCode(phone)!!, 1)
        UiDriver.click("登录", exact = true)
        passCaptcha(app)
        UiDriver.waitUntil("logged in") { StateRepository.getInstance()?.getLoginState() != null && UiDriver.find("发送验证码") == null }
        return server.userIdOfPhone(phone)!!
    }

    @Test
    fun job2_weChatAndQqLogin() {
        val app = AppLauncher.launch()
        UiDriver.click("我的", exact = true)
        UiDriver.waitFor("发送验证码")
        clickBefore("我已阅读并同意")

        // WeChat answers the auth request by starting WXEntryActivity with a SendAuth.Resp.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-auth-code-1"; state = "ducduc" }
        val entry = AppLauncher.weChat(ConstantsAPI.COMMAND_SENDAUTH) { resp.toBundle(it) }
        assertTrue(entry.get().isFinishing)
        UiDriver.waitUntil("WeChat login stored") { StateRepository.getInstance()?.getLoginState() != null }
        val wxUser = server.userIdOfWx("wx-auth-code-1")
        assertNotNull(wxUser)
        UiDriver.waitUntil("back on Recommend") { UiDriver.find("发送验证码") == null }

        // QQ: log out, and the QQ button hands over to the QQ app; its answer comes back to MainActivity.
        StateRepository.getInstance()!!.clearState()
        StateRepository.repository = null
        StateRepository.initInstance(ApplicationProvider.getApplicationContext())
        val qq = PackageInfo().apply { packageName = Tencent.QQ_PACKAGE; applicationInfo = ApplicationInfo().apply { packageName = Tencent.QQ_PACKAGE } }
        shadowOf(app.get().packageManager).installPackage(qq)
        app.get().runOnUiThread { }
        UiDriver.click("我的", exact = true)
        UiDriver.waitFor("发送验证码")
        clickBefore("我已阅读并同意")
        UiDriver.click("QQ", exact = true)
        val request = shadowOf(app.get()).nextStartedActivityForResult
        assertEquals(Tencent.REQUEST_LOGIN, request.requestCode)
        assertEquals(Tencent.QQ_PACKAGE, request.intent.`package`)
        shadowOf(app.get()).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("key_response", """{"ret":0,"openid":"QQOPENID01","access_token":"qq-token"}"""))
        UiDriver.waitUntil("QQ login stored") { StateRepository.getInstance()?.getLoginState() != null }
        assertNotNull(server.userIdOfQq("QQOPENID01"))
        UiDriver.waitUntil("back from login") { UiDriver.find("发送验证码") == null }
    }

    @Test
    fun job3_privacyDialogOnFirstRunStoresConsent() {
        AppLauncher.launch(privacyAccepted = false)
        UiDriver.waitFor("《用户协议》与《隐私政策》")
        UiDriver.click("同意", exact = true)
        UiDriver.waitUntil("dialog closed") { UiDriver.find("《用户协议》与《隐私政策》") == null }
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE)
        UiDriver.waitUntil("consent stored") { prefs.getBoolean("Enable", false) }
    }

    /** Taps the tutorial's overlay (a popup window the app draws over itself) at its node [text], as a finger does (on the screen's edge where the node runs past it). */
    private fun tapTutorial(text: String) {
        var root: RootForTest? = null
        UiDriver.waitUntil("'$text' in the tutorial") {
            root = UiDriver.roots().find { r -> r.semanticsOwner.unmergedRootSemanticsNode.let(UiDriver::subtree).any { it.text() == text } }
            root != null
        }
        val view = root as View
        val at = UiDriver.subtree(root!!.semanticsOwner.unmergedRootSemanticsNode).first { it.text() == text }.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x.coerceIn(0f, view.width - 1f), at.y.coerceIn(0f, view.height - 1f), 0))
        }
        UiDriver.frames(3)
    }

    @Test
    fun job4_tutorialAfterLogin_job6_completeProfilePopupSavesNickname_job5_inviteCodeRedeemed() {
        val app = AppLauncher.launch()
        val uid = loginNewUser(app, "13800002222")
        val tutorial = ViewModelProvider(app.get())[TutorialViewModel::class.java]
        val dialogs = ViewModelProvider(app.get())[DialogViewModel::class.java]
        // A new login queues the tutorial, its materials from the server, behind the daily check-in.
        UiDriver.waitUntil("tutorial queued") { tutorial.enterTimestamp != null }
        UiDriver.waitFor("每日签到")
        UiDriver.click("跳过", exact = true)

        // Job 4: two cards on Recommend, two on the creation page the second leads to; a tap moves on.
        for (step in 0..3) {
            UiDriver.waitUntil("tutorial step $step") { dialogs.tutorialDialogVisible && tutorial.step == step && !tutorial.loading }
            if (step >= 2) assertNotNull(UiDriver.find("魔法创作"))
            tapTutorial("tutorial")
        }
        // Back on Recommend, its finished content; the button ends it, and the queue goes on.
        tapTutorial("进入兔兔鸭")
        UiDriver.waitUntil("tutorial ended") { !dialogs.tutorialDialogVisible }
        assertTrue(StateRepository.getInstance()!!.getTutorialFlag(uid))
        // Its end is reported to analytics, the only place the program tells (TutorialApi has no such call).
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event finish_tutorial") })
        UiDriver.waitFor("完善个人资料")

        // Invite code row → invite dialog → confirm: both sides get coins and I follow the inviter (job 5).
        val inviter = server.userIdOfName("小画家")!!
        val before = server.coins(inviter)!!
        val mine = server.coins(uid)!!
        UiDriver.click("兑换邀请码")
        UiDriver.waitFor("填写邀请码")
        UiDriver.input(server.inviteCode(inviter)!!, UiDriver.nodes().count { it.config.getOrNull(SemanticsActions.SetText) != null } - 1)
        UiDriver.click("确定", exact = true)
        UiDriver.waitUntil("coins for both") { server.coins(uid)!! > mine && server.coins(inviter)!! > before }
        assertTrue(server.isFollowing(uid, inviter))

        // Nickname row → input dialog → its save, then the sheet's save closes it (job 6).
        UiDriver.click("用户2222")
        UiDriver.waitFor("修改昵称")
        UiDriver.input("小鸭画家", UiDriver.nodes().count { it.config.getOrNull(SemanticsActions.SetText) != null } - 1)
        UiDriver.click("保存", exact = true)
        UiDriver.waitUntil("nickname saved") { server.userName(uid) == "小鸭画家" }
        UiDriver.waitUntil("name dialog closed") { UiDriver.find("修改昵称") == null }
        UiDriver.click("保存", exact = true)
        UiDriver.waitUntil("sheet closed") { UiDriver.find("完善个人资料") == null }
        // Saving the sheet starts the tutorial over; Recommend doesn't show it again to who finished it.
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            UiDriver.frames()
            assertFalse(dialogs.tutorialDialogVisible)
        }
        UiDriver.click("我的", exact = true)
        UiDriver.waitFor("小鸭画家")
        // My profile's stats: the count above 关注 is the inviter I now follow.
        UiDriver.waitUntil("关注 1") { UiDriver.nodes().any { n -> n.parent?.children?.map { with(UiDriver) { it.text() } } == listOf("1", "关注") } }
    }
}
