package com.synelor.ducduc.jobs

import android.app.Application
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
import com.synelor.ducduc.utils.GlobalHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import org.junit.After
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import com.synelor.ducduc.ui.MainActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 50–53: task centre, daily check-in, coins and their history, from the Recommend header. */
@RunWith(RobolectricTestRunner::class)
class TaskCoinJobsTest : AppTest() {
    private val server = TestServer.server
    private val usersApi by lazy { NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())) }

    private var app: ActivityController<MainActivity>? = null

    /** Ends the activity and lets the main thread run dry, so Compose's dispatcher has nothing pending when Robolectric resets the looper. */
    @After
    fun finish() {
        app?.pause()?.stop()?.destroy()
        UiDriver.frames(20)
    }

    /** Clicks the first [button] that follows the text [label] on screen (the button of that task's row). */
    private fun clickButtonAfter(label: String, button: String) {
        val nodes = UiDriver.nodes()
        val start = nodes.indexOfFirst { with(UiDriver) { it.text() } == label }
        val target = nodes.drop(start).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { with(UiDriver) { it.text() } == button } || with(UiDriver) { n.text() } == button && n.config.getOrNull(SemanticsActions.OnClick) != null }
        target.config[SemanticsActions.OnClick].action!!()
        UiDriver.frames(3)
    }

    /** Starts the app, past the new user's popups, and opens the task centre by the Recommend header's check-in button. */
    private fun openTaskCentre(checkedIn: Boolean = false) {
        app = AppLauncher.launch()
        skipNewUserPopups(checkIn = !checkedIn)
        UiDriver.click("check in")
        UiDriver.waitFor("任务中心")
    }

    @Test
    fun job52_coinBalanceAndHistory() {
        val uid = login("13800005201")
        runBlocking { usersApi.checkinV2() } // a check-in already made gives the history one line
        val coins = server.coins(uid)!!
        openTaskCentre(checkedIn = true)
        UiDriver.click("我的积分")
        UiDriver.waitFor("积分使用记录")
        UiDriver.waitFor("每日签到")
        UiDriver.waitFor("$coins")
    }

    @Test
    fun job51_dailyCheckInCongratulationAndReminder() {
        val uid = login("13800005101")
        openTaskCentre()
        UiDriver.click("立即签到")
        UiDriver.waitFor("恭喜你")
        val after = server.coins(uid)!!
        assertTrue("check-in adds coins", after > 0)
        UiDriver.waitFor("全部完成")
        // The server refuses a second check-in on the same day; the app's button is off once checked in.
        UiDriver.click("全部完成")
        assertEquals(after, server.coins(uid))
        val reminder = UiDriver.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        assertEquals(ToggleableState.Off, reminder.config[SemanticsProperties.ToggleableState])
        reminder.config[SemanticsActions.OnClick].action!!()
        UiDriver.waitUntil("reminder on at the server") { server.checkinNotify(uid) == true }
    }

    @Test
    fun job50_taskCentreClaimAndJump() {
        val uid = login("13800005001")
        openTaskCentre()
        UiDriver.waitFor("每日任务")
        UiDriver.waitFor("每日登录")
        val before = server.coins(uid)!!
        clickButtonAfter("每日登录", "领取奖励")
        UiDriver.waitUntil("reward claimed") { server.coins(uid) == before + 5 }
        UiDriver.waitFor("${before + 5}") // the balance on the page follows the claim
        UiDriver.waitUntil("row shows done") { UiDriver.nodes().let { n -> n.indexOfFirst { with(UiDriver) { it.text() } == "完成" } > n.indexOfFirst { with(UiDriver) { it.text() } == "每日登录" } } }
        clickButtonAfter("完善资料", "去完成")
        UiDriver.waitUntil("the task's screen: edit profile") { GlobalHolder.sharedNavController().currentDestination?.route == "edit_profile" }
        UiDriver.waitFor("介绍一下自己吧")
        UiDriver.waitUntil("task centre left") { UiDriver.find("任务中心") == null }
    }

    @Test
    fun job53_onlineHeartbeatAndActivation() {
        val uid = login("13800005301")
        StateRepository.getInstance()!!.saveOaid("oaid-5301") // a device whose OAID the SDK gave
        val activations = server.activations()
        val since = System.currentTimeMillis()
        app = AppLauncher.launch()
        UiDriver.waitUntil("online and activation reported") {
            (server.lastOnline(uid) ?: 0) >= since && server.activations() == activations + 1
        }
    }
}
