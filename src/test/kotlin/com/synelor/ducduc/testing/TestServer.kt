package com.synelor.ducduc.testing

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.PostsApi
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.PostsCreateImageTextRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.GlobalHolder
import ducducserver.DucDucServer
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit

/**
 * One replacement server on 127.0.0.1 for the whole test JVM; the app's EnvironmentConfig reads
 * its hosts from these properties, so they are set before any app class reads them.
 */
object TestServer {
    val server: DucDucServer by lazy {
        DucDucServer.start().also {
            System.setProperty("ducduc.apiBaseUrl", it.baseUrl)
            System.setProperty("ducduc.assetsUrlPrefix", it.assetsUrl)
            System.setProperty("ducduc.stickersUrl", it.assetsUrl + "list/stickers.json")
            System.setProperty("ducduc.examineConfigUrl", it.baseUrl + "rabbit/sys_cfg/mode.json")
        }
    }
}

/** Base of tests that start the app: the server's hosts are set before the Application is created. */
abstract class AppTest {
    @org.junit.After
    fun closeApp() = AppLauncher.close()

    /**
     * Logs [phone] in at the server by SMS code and stores the tokens as handleLoginRequest does; returns the user id.
     * The login stored is the phone's second, a returning user's: the onboarding tutorial is for a new login (job 4).
     */
    fun login(phone: String): String = runBlocking {
        val api = NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        val data = (1..2).map {
            api.ducducValidCode(ValidCodeRequest(phone, "sms", "rand", "ticket"))
            api.ducducLogin(LoginRequest(identity_token = phone, source = 1, valid_code = TestServer.server.lastSmsCode(phone))).data!!
        }.last()
        StateRepository.repository = null
        StateRepository.initInstance(ApplicationProvider.getApplicationContext<Context>())
        StateRepository.getInstance()!!.saveLoginSate(LoginState(data.access_token, data.refresh_token, data.access_exp, data.refresh_exp, data.is_new))
        TestServer.server.userIdOfPhone(phone)!!
    }

    /** Publishes an image post titled [title] through [api], by default the app's own client (the logged-in user); returns its uid. */
    fun publish(title: String, api: Retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())): String = runBlocking {
        api.create(PostsApi::class.java).createImageTextPost(
            PostsCreateImageTextRequest(text = title, image = "seed/p1.png", title = title, tags = null, publicVisible = true,
                communityVisible = true, remixable = true, parentId = null, draft = false)).data!!
    }

    /**
     * A new user's app first shows the server's daily check-in (unless [checkIn] was made already),
     * then the complete-your-profile popup: both are skipped, so neither comes up in the middle of a job.
     */
    fun skipNewUserPopups(checkIn: Boolean = true) {
        if (checkIn) {
            UiDriver.waitFor("立即签到")
            UiDriver.click("跳过")
        }
        UiDriver.waitFor("完善个人资料")
        UiDriver.click("跳过")
        UiDriver.waitUntil("the popups closed") { UiDriver.find("完善个人资料") == null }
    }

    /** Waits until the screen navigated to has finished its transition: the one it replaced has left the composition. */
    fun awaitTransition() = UiDriver.waitUntil("the screen's transition") { GlobalHolder.sharedNavController().visibleEntries.value.size == 1 }

    /**
     * Waits until [board] takes a user's stroke: its screen has registered the save callback and
     * dropped the loading mask (where it has a [draw] model), its slide-in has ended (only its entry
     * is visible) and the board lies in the window and stays there. A stroke before lands shifted,
     * off the board or under the mask, and is never saved or generated.
     */
    fun awaitBoardReady(board: PaintBoardViewModel, draw: DrawViewModel? = null) {
        val saved = PaintBoardViewModel::class.java.getDeclaredField("savedCb").apply { isAccessible = true }
        val width = UiDriver.roots().maxOf { (it as View).width }
        var last = board.canvasGlobalPosition
        var still = 0
        UiDriver.waitUntil("the board ready") {
            val at = board.canvasGlobalPosition
            val ready = (draw == null || (!draw.uiState.showMask && saved.get(board) != null)) && board.canvasWidth > 0 &&
                GlobalHolder.sharedNavController().visibleEntries.value.size == 1 && at.x >= 0f && at.x + board.canvasWidth <= width
            // The mask leaves the screen a frame after showMask clears, so the frames are counted only while ready.
            still = if (at == last && ready) still + 1 else 0
            last = at
            still >= 10
        }
    }

    companion object {
        @org.junit.BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }
}
