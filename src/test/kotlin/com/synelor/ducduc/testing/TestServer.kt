package com.synelor.ducduc.testing

import ducducserver.DucDucServer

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

    companion object {
        @org.junit.BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }
}
