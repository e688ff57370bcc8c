package com.synelor.ducduc.ui.screens.main

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.LayoutDirection
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.synelor.ducduc.R
import com.synelor.ducduc.config.BaseUiListener
import com.synelor.ducduc.config.regToQQ
import com.synelor.ducduc.config.regToWx
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.service.NetworkConnectionState
import com.synelor.ducduc.service.rememberConnectivityState
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.LayoutPadding
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.LocalIsInternetConnected
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel
import com.synelor.ducduc.ui.rememberIsOversea
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.ui.theme.appDefaultBackgroundColor
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.isValidOaid
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch
import unnamed.DeepLinkEventChannel
import unnamed.rememberGalleryLauncher

val mainRoutes: List<NavigationItem> = listOf(NavigationItem.Recommend, NavigationItem.Profile)

@Composable
fun MainScreen(
    target: NavigateTarget? = null,
    baseUiListener: BaseUiListener,
    componentActivity: ComponentActivity,
    view: DucDucModelView = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    messageViewModel: MessageViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    profileViewModel: ProfileViewModel = hiltViewModel(),
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    taskViewModel: TaskViewModel = hiltViewModel(),
    imageSelectViewModel: ImageSelectViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    LaunchedEffect(Unit) {
        val handler = Handler(Looper.getMainLooper())
        // 每 30 秒刷新一次消息
        val refreshRunnable = object : Runnable {
            override fun run() {
                // run() is not a coroutine, so the suspend check is launched in the composition's
                // scope.
                scope.launch {
                    messageViewModel.checkUnreadMessages()
                }
                // The runnable posts itself again after each run, so the check repeats every 30000
                // ms on the main looper for as long as the handler keeps it.
                handler.postDelayed(this, 30000)
            }
        }
        // The first check runs 30 seconds after composition, not at start.
        handler.postDelayed(refreshRunnable, 30000)
        
        if (isValidOaid()) {
            sharedViewModel.activeApp()
        }
    }

    val galleryLauncher = rememberGalleryLauncher()
    
    // These setters run on every recomposition, not once, and hand over the same remembered
    // instances each time.
    sharedViewModel.setGalleryPermissionChecker(galleryLauncher)

    sharedViewModel.setDialogViewModel(dialogViewModel)
    sharedViewModel.appContext = context
    sharedViewModel.setNpcViewModel(npcViewModel)
    sharedViewModel.componentActivity = componentActivity
    sharedViewModel.baseUiListener = baseUiListener

    val appContext = LocalContext.current
    val density = LocalDensity.current
    val backgroundScope = rememberCoroutineScope()
    sharedViewModel.backgroundScope = backgroundScope

    LaunchedEffect(Unit) {
        sharedViewModel.requestDialogControlInfo()
    }

    LaunchedEffect(Unit) {
        // The uploader is created only while the shared view model holds none, so it survives
        // MainScreen leaving and re-entering composition.
        if (sharedViewModel.imageUploader == null) {
            sharedViewModel.imageUploader = CosImageUploader(
                context = appContext, resourceApi = sharedViewModel.resourceApi, coroutineScope = backgroundScope
            )
        }
    }

    val isInternetConnected = rememberConnectivityState()
    // This starts as Available, so no toast shows on launch when online. If the first reported
    // state is not Available, the lost-network toast shows at once.
    val lastInternetConnected =
        remember { mutableStateOf<NetworkConnectionState>(NetworkConnectionState.Available) }

    // This is keyed on the state value. It restarts on every change and toasts only when the state
    // differs from the last one it handled.
    LaunchedEffect(isInternetConnected.value) {
        if (isInternetConnected.value != lastInternetConnected.value) {
            if (isInternetConnected.value == NetworkConnectionState.Available) {
                sharedViewModel.toast(R.string.reconnect_network)
            } else {
                sharedViewModel.toast(R.string.lost_network)
            }
            lastInternetConnected.value = isInternetConnected.value
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // These drop the references handed over above once MainScreen leaves composition.
            sharedViewModel.setDialogViewModel(null)
            sharedViewModel.appContext = null
            sharedViewModel.setNpcViewModel(null)
            sharedViewModel.componentActivity = null
            sharedViewModel.baseUiListener = null
        }
    }

    val navController = rememberNavController()

    GlobalHolder.bindNavHostController(navController)
    GlobalHolder.bindSharedViewModel(sharedViewModel)

    val mainThreadHandler = Handler(Looper.getMainLooper())
    view.bindController(mainThreadHandler, navController)
    view.bindToaster(mainThreadHandler, navController, sharedViewModel)

    StateRepository.initInstance(appContext, view)

    regToWx(appContext)
    regToQQ(componentActivity.applicationContext)

    val mainScope = rememberCoroutineScope()

    // The target is read once, keyed on Unit. Later deep links arrive through the channel
    // collected below.
    LaunchedEffect(Unit) {
        if (target != null) {
            // "update"/"post" and "activity" need suspend work, so they are launched in mainScope.
            // The other types navigate directly. Any other type, or a null target, does nothing.
            if (target.type == "update" || target.type == "post") {
                mainScope.launch {
                    navigateToPost(sharedViewModel, target, navController)
                }
            } else if (target.type == "user" || target.type == "profile") {
                navController.navigateSafely("UserInfo?userId=${target.id}")
            } else if (target.type == "topic") {
                navController.navigateSafely("topic?topicId=${target.id}")
            } else if (target.type == "activity") {
                mainScope.launch {
                    showActivityInvitation(sharedViewModel, navController, npcViewModel, recommendViewModel, target)
                }
            } else if (target.type == "template") {
                navController.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=${target.id}")
            }
        }
    }

    LaunchedEffect(Unit) {
        try {
            val initManager = InitializationManager(sharedViewModel, backgroundScope)
            
            val results = initManager.initializeUserData()
            val successCount = results.count { it.success }
            Log.d("App", "初始化完成: ${successCount}/${results.size} 项成功")
            
            val failedTasks = results.filter { !it.success }
            if (failedTasks.isNotEmpty()) {
                // Only the failed tasks are retried. For example, with 5 tasks where 3 succeed and
                // 1 of the 2 retries succeeds, the log reads 4/5.
                val retryResults = initManager.retryFailedTasks(failedTasks)
                val finalSuccessCount = retryResults.count { it.success }
                Log.d("App", "最终初始化结果: ${successCount + finalSuccessCount}/${results.size} 项成功")
            }
        } catch (e: Exception) {
            Log.e("App", "初始化过程中发生异常", e)
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // This is keyed on the owner, so a new owner gets a fresh observer. The old one is removed on
    // dispose, so events are never handled twice.
    DisposableEffect(lifecycleOwner) {
        // An observer added to a lifecycle that is already resumed receives the catch-up events up
        // to ON_RESUME, so polling starts on first registration too. ON_PAUSE leaves polling
        // running; only ON_STOP stops it.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                taskViewModel.startCheckOnlineStatus()
                taskViewModel.recordDailyEnterTimestamp()
                taskViewModel.startGetTaskStatusTask()

                generateTaskViewModel.startCheckGeneratingTask()
                generateTaskViewModel.startCheckPlaygroundNotification(sharedViewModel)
                generateTaskViewModel.startCheckNotificationUnreadNumber(profileViewModel)
                generateTaskViewModel.startCheckGeneratingNumber()

                taskViewModel.startCheckOnlineStatus()
                taskViewModel.startGenerationTask()

                scope.launch {
                    observeNpcRefresh(npcViewModel)
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                generateTaskViewModel.stopCheckGeneratingTask()
                generateTaskViewModel.stopCheckPlaygroundNotification()
                generateTaskViewModel.stopCheckNotificationUnreadNumber()
                generateTaskViewModel.stopCheckGeneratingNumber()

                taskViewModel.stopCheckOnlineStatus()
                taskViewModel.stopGetTaskStatusTask()
                taskViewModel.stopGenerationTask()
            }
        }

        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    LaunchedEffect(Unit) {
        // collect suspends for the life of this composition and handles one deep-link event at a
        // time, in arrival order.
        DeepLinkEventChannel.deepLinkEvent.collect { navigateTarget ->
            MainScreenTargetCollector(
                navController = navController,
                rememberCoroutineScope = mainScope,
                sharedViewModel = sharedViewModel,
                npcViewModel = npcViewModel,
                recommendViewModel = recommendViewModel,
                messageViewModel = messageViewModel,
                context = appContext
            ).emit(navigateTarget)
        }
    }

    val isOversea = rememberIsOversea()
    // When isOversea is true, the full-width colon is used.
    val colon = remember(isOversea) { if (isOversea) "：" else ":" }

    Scaffold(
        containerColor = appDefaultBackgroundColor,
        modifier = Modifier
            .fillMaxSize()
            .background(appDefaultBackgroundColor)
    ) { paddings ->
        val backStackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = backStackEntry?.destination?.route

        // Both effects rerun on every route change, including the first null route before the
        // graph is set.
        LaunchedEffect(currentRoute) {
            routeChanged(currentRoute, componentActivity)
        }

        LaunchedEffect(currentRoute) {
            observeRoute(sharedViewModel)
        }

        // 计算布局间距
        val bottomPadding = remember { paddings.calculateBottomPadding() }
        // These four values are remembered without keys, so they keep the paddings from the first
        // composition. LayoutDirection.Ltr fixes start as left and end as right whatever the real
        // layout direction.
        val startPadding = remember { paddings.calculateStartPadding(LayoutDirection.Ltr) }
        val endPadding = remember { paddings.calculateEndPadding(LayoutDirection.Ltr) }
        val topPadding = remember { paddings.calculateTopPadding() }
        val layoutPaddings = LayoutPadding(
            top = topPadding,
            left = startPadding,
            right = endPadding,
            bottom = bottomPadding
        )
        // This runs on every recomposition of the Scaffold content with the paddings fixed above.
        sharedViewModel.layoutPaddings = layoutPaddings

        CompositionLocalProvider(
            LocalColon provides colon,
            LocalIsOversea provides isOversea,
            LocalNavController provides navController,
            LocalStatusBarHeight provides topPadding,
            LocalNavigationBarHeight provides bottomPadding,
            LocalIsInternetConnected provides isInternetConnected.value,
        ) {
            MainScreenBodyContent(
                sharedViewModel = sharedViewModel,
                topPadding = topPadding,
                navController = navController,
                dialogViewModel = dialogViewModel,
                bottomPadding = bottomPadding,
                currentRoute = currentRoute
            )
        }
    }
}
