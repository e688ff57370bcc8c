package com.synelor.ducduc.jobs

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.testing.AppLauncher
import com.synelor.ducduc.testing.AppTest
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.testing.UiDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Drawing and AI generation jobs (JOBS.md 18–28), from MainActivity against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class DrawJobsTest : AppTest() {
    private val server = TestServer.server

    /** Logs in as the app does after the server login (handleLoginRequest): the tokens go to StateRepository. */
    private fun login(phone: String): String = runBlocking {
        val context: Application = ApplicationProvider.getApplicationContext()
        val users = NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        users.ducducValidCode(ValidCodeRequest(phone, "sms", "rand", "ticket"))
        val data = users.ducducLogin(LoginRequest(identity_token = phone, source = 1, valid_code = server.lastSmsCode(phone))).data!!
        StateRepository.initInstance(context)
        StateRepository.getInstance()!!.saveLoginSate(LoginState(data.access_token, data.refresh_token, data.access_exp, data.refresh_exp))
        server.userIdOfPhone(phone)!!
    }

    /** The create button of the bottom bar: the icon between the 首页 and 我的 tabs. */
    private fun clickCreateButton() {
        UiDriver.waitFor("我的")
        val home = UiDriver.find("首页", exact = true)!!.boundsInRoot
        val mine = UiDriver.find("我的", exact = true)!!.boundsInRoot
        val button = UiDriver.nodes().first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.x > home.right &&
                it.boundsInRoot.center.x < mine.left && it.boundsInRoot.bottom >= home.top
        }
        button.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(5)
    }

    /** Job 18: the create button opens the mode sheet; AI生成 opens AI Magic. */
    @Test
    fun createButtonOpensModeSheetThenAIMagic() {
        login("13800001801")
        AppLauncher.launch()
        clickCreateButton()
        UiDriver.waitFor("上传图片")
        UiDriver.click("AI生成")
        UiDriver.frames(20)
        println("AIMagic: " + UiDriver.texts())
        assertTrue(UiDriver.find("上传图片") == null)
    }

    /** Job 28: MainActivity preloads every template at start into TemplatesStore. */
    @Test
    fun templatesPreloadAtStart() {
        val activity = AppLauncher.launch().get()
        UiDriver.waitUntil("templates preloaded") { activity.templatesStore.templatesAll.isNotEmpty() }
        val all = activity.templatesStore.templatesAll.toString()
        assertTrue(all, listOf("自由创作", "表情包", "水彩画").all { it in all })
    }
}
