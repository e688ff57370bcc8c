/*
 * Hosts the Compose main screen and turns launch inputs into a NavigateTarget. onCreate reads
 * intent extras (objectId, objectType, contextId) and then, for ACTION_VIEW intents, the URI host
 * and uid query parameter, and passes the result straight into MainScreen. onNewIntent builds a
 * target in a similar way and sends it through DeepLinkEventChannel from a lifecycle coroutine.
 * SDK setup and template preloading run only when the PrivateEnable preferences hold an Enable
 * key. Media-store listening follows AppForegroundTracker callbacks, is gated by examine status,
 * and is stopped in onDestroy.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.tencent.tauth.Tencent
import com.synelor.ducduc.config.BaseUiListener
import com.synelor.ducduc.feature.examine.ExamineManager
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.feature.push.XMaxPushManager
import com.synelor.ducduc.repository.TemplatesStore
import com.synelor.ducduc.ui.screens.main.MainScreen
import com.synelor.ducduc.ui.screens.main.NavigateTarget
import com.synelor.ducduc.ui.theme.DucDucTheme
import com.synelor.ducduc.utils.AppForegroundTracker
import com.synelor.ducduc.utils.InitReport
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.DeepLinkEventChannel

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Read in onCreate only after super.onCreate, which is where Hilt sets injected fields on an
     * activity.
     */
    @Inject
    lateinit var templatesStore: TemplatesStore

    /**
     * The same instance goes to MainScreen in setContent and to Tencent.onActivityResultData in
     * onActivityResult.
     */
    val qqListener = BaseUiListener()

    val REFRESH_INTERVAL = 5000L

    /**
     * Uses a main-looper Handler; this one instance is passed to every startListening and
     * stopListening call, so unregistering targets the observer that was registered.
     */
    private val mediaContentObserver = MediaStoreQuery.MediaContentObserver(this, Handler(Looper.getMainLooper()))
    private val appStateListener = object : AppForegroundTracker.AppStateListener {
        override fun onForeground() {
            // When examine status is on, neither callback touches the observer, and listening
            // stays in whatever state it was.
            if (!ExamineManager.isInExamineStatus()) {
                // 应用回到前台，注册媒体监听
                MediaStoreQuery.startListening(this@MainActivity, mediaContentObserver)
            }
        }

        override fun onBackground() {
            if (!ExamineManager.isInExamineStatus()) {
                // 应用退到后台，取消注册媒体监听
                MediaStoreQuery.stopListening(this@MainActivity, mediaContentObserver)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when neither the extras nor a recognised deep link match; MainScreen then
        // receives null.
        var navigateTarget: NavigateTarget? = null

        if (intent != null) {
            val objectId = intent.getStringExtra("objectId")
            val traceId = intent.getStringExtra("contextId")
            val objectType = intent.getStringExtra("objectType")


            // A shared card (WXEntryActivity) carries no contextId; only a push has one.
            if (objectId != null && objectType != null) {
                navigateTarget = NavigateTarget(objectType, objectId, contextId = traceId.orEmpty())
            }

            // Checked after the extras, so a matching ACTION_VIEW URI overrides a target built
            // from extras. The host, not the URI scheme, picks the branch. For example, host
            // profile with uid=42 gives NavigateTarget("profile", "42"). Other hosts or a missing
            // uid keep the earlier value.
            if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
                val uri = intent.data
                if (uri != null) {
                    val scheme = uri.host
                    val uid = uri.getQueryParameter("uid")
                    if (uid != null && scheme != null) {
                        when (scheme) {
                            "activity" -> {
                                // stageId may be null and is passed on as is.
                                val stageId = uri.getQueryParameter("stageId")
                                // 外部跳转逻辑
                                navigateTarget = NavigateTarget(scheme, uid, stageId, contextId = traceId.orEmpty())
                            }
                            "template" -> {
                                // 模板类型deep link的处理
                                navigateTarget = NavigateTarget(scheme, uid, contextId = traceId.orEmpty())
                            }
                            "profile" -> {
                                navigateTarget = NavigateTarget(scheme, uid, contextId = traceId.orEmpty())
                            }
                            "post" -> {
                                navigateTarget = NavigateTarget(scheme, uid, contextId = traceId.orEmpty())
                            }
                            "topic" -> {
                                navigateTarget = NavigateTarget(scheme, uid, contextId = traceId.orEmpty())
                            }
                        }
                    }
                }
            }
        }

        // 仅在隐私同意后初始化SDK与模板
        val prefs = baseContext.getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE)
        // Only the key's presence is checked, not its stored value.
        if (prefs.contains("Enable")) {
            // 初始化平台推送 SDK
            XMaxPushManager.init(this)
            InitReport(this)

            // 提前加载模版功能
            try {
                // Exceptions are swallowed so a failed preload doesn't stop the screen from being
                // shown.
                templatesStore.ensureLoaded()
            } catch (_: Exception) {
            }
        }

        // Draws behind the system bars with a transparent light navigation bar style. The next
        // lines also turn off decor fitting and set a white window background behind the content.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT,android.graphics.Color.TRANSPARENT))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = Color.Transparent.value.toInt()
        window.setBackgroundDrawableResource(android.R.color.white)

        setContent {
            DucDucTheme {
                MainScreen(
                    navigateTarget,qqListener,this
                )
            }
        }
        // 监听app状态
        AppForegroundTracker.addListener(appStateListener)

        // The callback receives the examine status, and listening is started only when it is
        // false.
        ExamineManager.checkExamineStatus(lifecycleScope) {
            if (!it) {
                MediaStoreQuery.startListening(this, mediaContentObserver)
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this one rather than the launch
        // intent.
        setIntent(intent)

        // 通过深链接/跳转进入已存在的页面：主动推送导航目标
        val objectId = intent.getStringExtra("objectId")
        val objectType = intent.getStringExtra("objectType")
        val traceId = intent.getStringExtra("contextId").orEmpty()

        // Extras take precedence here; the URI is only examined when objectType or objectId is
        // missing. A shared card (WXEntryActivity) carries no contextId; only a push has one.
        if (objectType != null && objectId != null) {
            // 构建NavigateTarget对象
            var navigateTarget = NavigateTarget(objectType, objectId, contextId = traceId)

            // 处理activity类型的stageId
            if (objectType == "activity") {
                // For activity targets, the stageId extra (possibly null) replaces the plain
                // target.
                val stageId = intent.getStringExtra("stageId")
                navigateTarget = NavigateTarget(objectType, objectId, stageId, contextId = traceId)
            }

            // 处理post或update类型的action
            if (objectType == "post" || objectType == "update") {
                val action = intent.getStringExtra("action")
                // Without an action extra, the target built without one is kept.
                if (action != null) {
                    navigateTarget = NavigateTarget(objectType, objectId, action, contextId = traceId)
                }
            }

            // Sent on lifecycleScope, so the send is cancelled if the activity is destroyed first.
            lifecycleScope.launch {
                // 推送deep link事件到DeepLinkEventChannel
                DeepLinkEventChannel.sendDeepLinkEvent(navigateTarget)
            }
        } else {
            // 处理深链跳转
            if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
                val uri = intent.data
                if (uri != null) {
                    // Unlike onCreate, targets built in this branch get no contextId even when the
                    // extra is present.
                    val scheme = uri.host
                    val uid = uri.getQueryParameter("uid")
                    if (uid != null && scheme != null) {
                        // 根据scheme类型处理不同的跳转
                        when (scheme) {
                            "activity", "template", "profile", "post", "topic" -> {
                                // 构建NavigateTarget对象
                                lifecycleScope.launch {
                                    // Hosts outside the five listed in the enclosing when are
                                    // ignored, and nothing is sent for them.
                                    if (scheme == "activity") {
                                        val stageId = uri.getQueryParameter("stageId")
                                        val navigateTarget = NavigateTarget(scheme, uid, stageId)
                                        // 推送deep link事件到DeepLinkEventChannel
                                        DeepLinkEventChannel.sendDeepLinkEvent(navigateTarget)
                                    } else if (scheme == "update" || scheme == "post") {
                                        // The action comes from the intent extras, not from the
                                        // URI query.
                                        val action = intent.getStringExtra("action")
                                        val navigateTarget = if (action != null) {
                                            NavigateTarget(scheme, uid, action)
                                        } else {
                                            NavigateTarget(scheme, uid)
                                        }
                                        // 推送deep link事件到DeepLinkEventChannel
                                        DeepLinkEventChannel.sendDeepLinkEvent(navigateTarget)
                                    } else {
                                        // 构建NavigateTarget对象，其他scheme类型
                                        val navigateTarget = NavigateTarget(scheme, uid)
                                        // 推送deep link事件到DeepLinkEventChannel
                                        DeepLinkEventChannel.sendDeepLinkEvent(navigateTarget)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除监听
        AppForegroundTracker.removeListener(appStateListener)
        // Runs regardless of examine status, unlike the foreground and background callbacks.
        MediaStoreQuery.stopListening(this, mediaContentObserver)
    }

    /**
     * Caps font scaling at 1 for this activity. For example, a system fontScale of 1.3 is written
     * back as 1.0 into the returned resources' configuration. Scales of 1 or below pass through
     * unchanged. Every resource lookup through the activity goes through this override.
     */
    override fun getResources(): Resources {
        val res:Resources = super.getResources()
        val configuration = res.configuration
        if (configuration.fontScale > 1f) {
            configuration.fontScale = 1f
            res.updateConfiguration(configuration,res.displayMetrics)
        }
        return res
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?) {
        // Passes each result to the Tencent SDK with qqListener first, then to the default
        // handling.
        Tencent.onActivityResultData(requestCode,resultCode,data,qqListener)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
