package com.synelor.ducduc.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.repository.StateRepository
import ducducserver.DucDucServer
import kotlinx.coroutines.runBlocking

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

    companion object {
        @org.junit.BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }
}
