/*
 * Renders the detail page for a post and keeps it in step with several view models. When
 * needRestore is set it restores cached preview items, seeds the view model with the post, applies
 * like, follow, collect and content changes held in MutationViewModel, and starts loading root
 * comments and NPCs. While the page is shown it listens for screenshots through a media content
 * observer, a broadcast receiver and, on API 30 and above, a decor-view attach listener, which all
 * share one debounce timestamp and are removed on dispose. The pager over related posts sets the
 * view model's current page index. A new reply target raises the keyboard. Leaving through
 * doBackEvent caches preview items and comments by post uid, clears the global items and sets
 * needRestore, so the next composition restores them.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.cache.PageCacheManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.MaterialInputBar
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.ShareContent
import com.synelor.ducduc.ui.screens.post.input.CommentBarWithPanel
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportPostDetailPage
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "PostDetailScreen"
/**
 * Module-visible alias of TAG, so other files in this package can log under the same tag.
 */
internal const val DebugTag = TAG

/**
 * post is the only required argument and seeds the view model. Each defaulted view model comes
 * from Hilt for the nearest ViewModelStoreOwner, so screens sharing that owner share the instance.
 */
@Composable
fun PostDetailScreen(
    navController: NavController,
    pagerScaleFraction: Dp = 0.dp,
    enableScalePager: Boolean = false,
    commentsUid: String? = null,
    viewModel: PostDetailViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    post: PostModel,
    npcViewModel: NpcViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel()
) {
    // 设置当前帖子ID
    viewModel.postId = post.uid
    
    // Both scopes belong to this composition and are cancelled when it leaves; coroutineScope2 is
    // used for scrolling, the keyboard and collecting.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    
    // 获取键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope2 = rememberCoroutineScope()

    // doBackEvent sets needRestore. If the same view model is composed again, the preview items
    // cached under this post uid are pushed back into the global cache once, and the flag is
    // cleared so later recompositions skip this.
    if (viewModel.needRestore){
        // 全局共用
        GlobalCacheManager.restorePostDetailPreviewItems(PageCacheManager.PostDetail.getPreviewItems(post.uid))
        viewModel.needRestore = false
    }
    
    // 用于跟踪是否已经初始化
    val initialized = remember {
        if (viewModel.aiMagicPost == null){
            viewModel.updateAiMagicPost(
                post
            )
        }
        true
    }
    if (!initialized) {
        return
    }

    // One lambda serves both the system back gesture and the top-left back image, so both paths
    // run the same caching in doBackEvent.
    val backAction =  {
        doBackEvent(context, viewModel, navController, sharedViewModel)
    }
    BackHandler(onBack = backAction)

    LaunchedEffect(Unit){
        viewModel.initAIButtonLockStatusIfNeed()
    }
    
    // 初始化当前页状态
    LaunchedEffect(Unit) {
        // 重置分享框显示状态，避免状态残留
        viewModel.hideShareSheet()
        
        // Applies content, follow and collect changes recorded in MutationViewModel, so edits made
        // on other screens show here before the page is used.
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        // 应用关注状态到相关帖子
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
        // Reports the page view for the shared current post. If that author's follow state was
        // changed elsewhere, the post is replaced with a copy carrying the new follow flag. For
        // example, a recorded isFollowed=true for the author yields userInfo.follow=true; with no
        // record the post is kept as is.
        sharedViewModel.currentPost?.let {
            val follower =
                mutationViewModel.followUpdatedUsers.find { state ->
                    state.userId == it.userInfo.userId
                }
            reportPostDetailPage(it.uid)
            // 数据准备完成后更新 UI
            sharedViewModel.currentPost = follower?.let { state ->
                it.copy(userInfo = it.userInfo.copy(follow = state.isFollowed))
            } ?: it
        }
    }

    // 当 needShowCommentPanel 变为 true 时，在页面初始化后自动显示评论面板
    LaunchedEffect(sharedViewModel.needShowCommentPanel) {
        // Keyed on the flag, so this reruns each time it flips. After 300 ms the post becomes the
        // reply target, which makes the effect on the reply objects show the keyboard. Clearing
        // the flag stops a later return from reopening the panel.
        if (sharedViewModel.needShowCommentPanel) {
            // 等待页面完全初始化（延迟 300ms 确保所有初始化逻辑完成）
            delay(300)
            // 设置回复目标并显示评论面板
            viewModel.setReplyToPost(post.uid)
            // 重置标志
            sharedViewModel.needShowCommentPanel = false
        }
    }

    // 注册截屏监听（在 composable 上下文中）
    DisposableEffect(Unit) {
        // One timestamp is shared by the broadcast receiver, the media observer and the attach
        // listener. A single screenshot that fires several of them is therefore reported only
        // once. Ref.LongRef is a mutable box that the hooks below all share. For
        // example, events at t=5000, 5400 and 6200 ms report at 5000 and 6200; 5400 falls inside
        // the 1000 ms window.
        val lastCaptureTime = Ref.LongRef().apply { element = 0L }
        val debounceDuration = 1000L

        // The receiver is registered below for ACTION_CLOSE_SYSTEM_DIALOGS and shares the debounce
        // timestamp with the other two hooks.
        val screenCaptureReceiver = ScreenCaptureReceiver(lastCaptureTime, debounceDuration, post, viewModel)

        // 相册内容监听
        val mediaHandler = Handler(Looper.getMainLooper())
        val contentObserver =
            ScreenshotContentObserver(lastCaptureTime, debounceDuration, context, post, viewModel, mediaHandler)

        try {
            // 使用更全面的监听 - 监听所有图片变化
            val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // The true argument (notifyForDescendants) makes changes to child URIs under the
            // images collection also fire. If registration fails, the error is logged and the
            // screen continues without this hook.
            context.contentResolver.registerContentObserver(
                contentUri,
                true, // 监听子URI
                contentObserver
            )
        } catch (e: Exception) {
            Log.e(TAG, "注册媒体观察者失败", e)
        }

        // Android 11+ 设置窗口回调
        var attachedDecorView: View? = null
        var detachListener: View.OnAttachStateChangeListener? = null
        // VERSION_CODES.R is API 30. If the context is not an Activity, window is null and nothing
        // is attached; attachedDecorView then stays null, so onDispose removes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val window = (context as? Activity)?.window
                val listener = PostShareDetachListener(lastCaptureTime, debounceDuration, post, viewModel)
                window?.decorView?.addOnAttachStateChangeListener(listener)
                attachedDecorView = window?.decorView
                detachListener = listener
            } catch (e: Exception) {
                Log.e(TAG, "设置窗口回调失败", e)
            }
        }

        try {
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            }
            // ContextCompat needs an explicit export flag; the receiver is registered as not
            // exported.
            ContextCompat.registerReceiver(
                context,
                screenCaptureReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } catch (e: Exception) {
            Log.e(TAG, "注册广播接收器失败", e)
        }

        // unregisterReceiver throws when the receiver was never registered, for example after the
        // registration above failed. Exceptions there are logged so disposal still completes.
        val screenCaptureDisposable =
            ScreenCaptureDisposable(context, screenCaptureReceiver, contentObserver, sharedViewModel)
        onDispose {
            // The attach listener is removed first; ScreenCaptureDisposable then handles the
            // receiver and the content observer.
            detachListener?.let { attachedDecorView?.removeOnAttachStateChangeListener(it) }
            screenCaptureDisposable.dispose()
        }
    }
    
    // 初始化相关帖子列表（在协程中加载，避免阻塞）
    LaunchedEffect(Unit) {
        // The load runs in the composition's scope, not the effect's own coroutine, so it lasts
        // until the screen leaves composition.
        coroutineScope.launch {
            loadRootCommentsOnOpen(viewModel, post)
        }
    }

    // Holds one LazyListState per post uid for the life of this screen. The scroll-to-comments
    // effect keys on its size, so it reruns when an entry is added.
    val commentStateMap = remember { mutableMapOf<String, LazyListState>() }

    // Root comments come from the page state of the entry post (post.uid), not from the pager's
    // current post.
    val rootComments = viewModel.getPageState(post.uid).rootComments
    
    // 更新 pagerState 的当前页索引，避免 IndexOutOfBoundsException
    val currentPostUid = viewModel.currentPost?.uid
    // indexOfFirst returns -1 when the current post is missing or the list is empty, and
    // coerceAtLeast turns that into 0. For example, with related posts [a, b, c] and current b the
    // start page is 1; with no current post it is 0.
    val initialPage = viewModel.relatedPosts.indexOfFirst { it.uid == currentPostUid }
        .coerceAtLeast(0)

    // pageCount is a lambda that reads the list again on each call. Its floor of 1 keeps the pager
    // valid while relatedPosts is still empty.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = {
            // 确保返回至少为1，避免空列表导致的问题
            viewModel.relatedPosts.size.coerceAtLeast(1)
        }
    )

    LaunchedEffect(Unit) {
        // The auto-scroll request moves from the shared view model to this page's view model. The
        // shared flag is cleared, so the request is used only once.
        viewModel.initializeCurrentPost(sharedViewModel, pagerState)
        if (sharedViewModel.autoScrollToCommentArea) {
            viewModel.autoScrollToCommentArea = true
            sharedViewModel.autoScrollToCommentArea = false
        }

        // 加载 npc 数据
        coroutineScope.launch {
            refreshNpcsOnOpen(npcViewModel)
        }
    }

    // 监听评论区显示标志，执行滚动到评论区逻辑
    val autoScrollToCommentArea = viewModel.autoScrollToCommentArea
    val currentPostUidForScroll = viewModel.currentPost?.uid
    
    // Reruns when the scroll flag, the current uid, the number of list states or the emptiness of
    // relatedPosts changes, because any of these can make the target state available.
    LaunchedEffect(autoScrollToCommentArea, currentPostUidForScroll, commentStateMap.size, viewModel.relatedPosts.isNotEmpty()) {
        // 只有在需要滚动且页面已初始化时才执行
        if (viewModel.autoScrollToCommentArea && viewModel.currentPost != null && viewModel.relatedPosts.isNotEmpty()) {
            val targetUid = viewModel.currentPost?.uid ?: return@LaunchedEffect
            
            // 快速重试检查状态是否存在（最多15次，每次100ms，共1.5秒）
            var retryCount = 0
            val maxRetries = 15
            
            // Polls up to 15 times at 100 ms intervals, about 1.5 s, for the current post's list
            // state. The flag is cleared before scrolling so a rerun does not scroll again. The
            // scroll is launched in coroutineScope2, so it outlives a restart of this effect
            // caused by its keys changing.
            while (retryCount < maxRetries) {
                val targetState = commentStateMap[targetUid]
                if (targetState != null) {
                    // 状态已准备好，立即滚动
                    viewModel.autoScrollToCommentArea = false // 立即重置标记
                    coroutineScope2.launch {
                        scrollToCommentsOnOpen(targetState)
                    }
                    return@LaunchedEffect
                }
                
                delay(100)
                retryCount++
            }
            
            // 如果重试耗尽，重置标记避免无限等待
            if (retryCount >= maxRetries) {
                // Clearing the flag when no state appeared keeps later key changes from starting
                // another wait.
                viewModel.autoScrollToCommentArea = false
            }
        }
    }
    
    // 页面销毁时清理资源
    DisposableEffect(Unit) {
        // The last expression of a DisposableEffect block is its disposal result, which runs when
        // the page leaves composition.
        ShareSheetDisposable(sharedViewModel, viewModel)
    }
    
    LaunchedEffect(Unit) {
        // The uploader is built once per composition and stored on the view model. It uses the
        // composition's scope, so its work stops when the screen leaves.
        val imageUploader = CosImageUploader(
            context = context,
            resourceApi = sharedViewModel.resourceApi,
            coroutineScope = coroutineScope
        )
        viewModel.imageUploader = imageUploader
    }
    
    // 监听键盘关闭和输入框失焦
    val replyToCommentObj = viewModel.replyToCommentObj
    val replyToPostObj = viewModel.replyToPostObj
    // Keyed on both reply targets, so it reruns when either changes. The keyboard is shown only
    // when one of them is non-null; clearing them does not hide the keyboard here.
    LaunchedEffect(replyToCommentObj, replyToPostObj) {
        // 有回复目标时，弹出键盘
        if (viewModel.replyToCommentObj != null || viewModel.replyToPostObj != null) {
            coroutineScope2.launch {
                showKeyboard(keyboardController)
            }
        }
    }
    
    // 监听pagerState状态变化（页面切换、滚动状态等），确保状态一致性
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress, viewModel.relatedPosts) {
        // 只有在滚动完成后才更新状态，避免滚动过程中的频繁更新
        if (!pagerState.isScrollInProgress && 
            viewModel.relatedPosts.isNotEmpty() && 
            pagerState.currentPage < viewModel.relatedPosts.size) {
            // Updates the index only after scrolling settles and while the index is in range. For
            // example, if relatedPosts shrinks to 2 while currentPage is 3, the update is skipped.
            // The following getPageState call is made for its side effect of creating the page
            // state.
            viewModel.updateCurrentPageIndex(pagerState.currentPage)
            // 确保当前帖子的状态已初始化
            viewModel.currentPost?.let { currentPost ->
                viewModel.getPageState(currentPost.uid)
            }
        }
    }
    
    // 记录页面查看开始时间（当currentPost uid变化时）
    LaunchedEffect(viewModel.currentPost?.uid) {
        // Restarts the view timer whenever the displayed post's uid changes, so each post gets its
        // own start time.
        viewModel.viewStartTimestamp = System.currentTimeMillis()
    }

    // 同步点赞状态更新
    LaunchedEffect(mutationViewModel.likeUpdatedPosts) {
        // Reruns when the likeUpdatedPosts value changes. The entry for the current uid maps
        // action types to states, and only the "Like" entry is copied into currentPost: its count
        // becomes likeNumber as an Int and isLiked becomes state.liked.
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.currentPost?.uid?.let {
            val lastState = mutationViewModel.likeUpdatedPosts[it]

            lastState?.forEach { state ->
                val actionType = state.key
                val lastState = state.value

                if (actionType == "Like"){
                    viewModel.currentPost = viewModel.currentPost?.copy(
                        likeNumber = lastState.likeCount.toInt(),
                        state = viewModel.currentPost?.state?.copy(
                            liked = lastState.isLiked
                        )
                    )
                }
            }
        }

    }

    // 关注按钮处理逻辑
    val handleClickFollowUser = remember {
        { postM: IPostModel ->
            if (sharedViewModel.me == null) {
                // Guests are sent to the login route instead of following.
                navController.navigateSafely("PHONE_LOGIN")
            } else {
                val userId = postM.userInfo?.userId
                // A null follow flag counts as not followed, so the tap requests a follow. For
                // example, follow=true sends isFollow=false, which unfollows.
                val currentlyFollowed = postM.userInfo?.follow ?: false
                coroutineScope.launch {
                    followUserOnClick(
                        viewModel = viewModel,
                        userId = userId,
                        isFollow = !currentlyFollowed,
                        postM = postM,
                        mutationViewModel = mutationViewModel
                    )
                }
            }
        }
    }

    // Animates from 0 to -maxForkBoxOffset over 300 ms when the fork box collapses, and back again
    // when it expands.
    val forkBoxOffset by animateFloatAsState(
        targetValue = viewModel.maxForkBoxOffset * (if (viewModel.isForkBoxCollapsed) -1f else 0f),
        animationSpec = tween(durationMillis = 300)
    )

    CommonLayout(
        false,
        true,
        true,
        modifier = Modifier.background(commonGrayColor)  // 灰色背景
    ) {

        // This runs on every recomposition of the layout content and marks the post-detail scene
        // as active globally.
        GlobalNavigator.updateSceneToShowPostElement(SceneToShowPostElement.PostDetail)

        // Until currentPost is set, only the overlays below the layout are composed.
        if (viewModel.currentPost != null) {
            // 使用 Column 替代 Box，让帖子内容自然顶到状态栏
            Box(modifier = Modifier.fillMaxSize().noEffectClickable(
                enabled = (viewModel.replyToCommentObj != null) || (viewModel.replyToPostObj != null)
            ){
                // A tap on the background, enabled only while a reply target exists, clears both
                // targets.
                viewModel.setReplyToComment(null)
                viewModel.setReplyToPost(null)
            }, contentAlignment = Alignment.TopStart) {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 60.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    // Only the header row has a fixed height; the list below fills the remaining
                    // space.
                    val height = 50.dp

                    // 只有这里固定高度，其余部分都自适应
                    Row (modifier = Modifier.fillMaxWidth().height(height).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Row (
                            modifier = Modifier
                                .weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            Image(
                                painter = painterResource(id = R.drawable.ic_top_back),
                                contentDescription = stringResource(R.string.go_back),
                                modifier = Modifier
                                    .size(34.dp)  // 设置图标大小
                                    .clip(CircleShape)
                                    .clickable {
                                        backAction()
                                    }
                            )
                        }
                        Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically){
                            // The collected state is read at composition and passed to
                            // collectPostDetail as the state before the tap.
                            val isCollected = viewModel.currentPost?.state?.collected == true
                            Icon(
                                painter = painterResource(
                                    id = if (isCollected) R.drawable.ic_top_collected else R.drawable.ic_top_collect
                                ),
                                contentDescription = stringResource(R.string.collect),
                                modifier = Modifier
                                    .size(34.dp)
                                    .noEffectClickable {
                                        coroutineScope2.launch {
                                            collectPostDetail(sharedViewModel, navController, viewModel, isCollected, mutationViewModel)
                                        }
                                    },
                                tint = Color.Unspecified
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_top_share),
                                contentDescription = stringResource(R.string.share),
                                modifier = Modifier.size(34.dp).clip(CircleShape).clickable{
                                    // The uid of the post currently in the pager is written into
                                    // the entry post's entryPostId before conversion, so the share
                                    // panel gets both.
                                    post.entryPostId = viewModel.currentPost!!.uid
                                    viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
                                },
                                tint = Color.Unspecified
                            )
                        }
                        if (sharedViewModel.me != null && sharedViewModel.me?.userId == viewModel.currentPost?.userInfo?.userId){
                        }
                    }
                    // weight(1f) gives the list all the Column height left below the 50 dp header.
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(bottom = 10.dp).weight(1f)) {

                        item {
                            PostDetailScreenItemContent(
                                viewModel = viewModel,
                                scope = coroutineScope,
                                sharedViewModel = sharedViewModel,
                                navController = navController,
                                handleClickFollowUser = handleClickFollowUser
                            )
                        }


                        // 预览区
                        item(content = PostDetailListItems.allCommentsHeader)
                        if (rootComments.isNotEmpty()){
                            // Each row gets the whole list and its index.
                            items (rootComments.size) { index ->
                                PostDetailCommentItemContent(
                                    items = rootComments,
                                    index = index,
                                    post = post,
                                    navController = navController,
                                    viewModel = viewModel,
                                    sharedViewModel = sharedViewModel,
                                )
                            }
                        }else {
                            Log.e("PostDetailScreenV2", "rootComments is Empty")
                        }
                    }
                }
            }
        }

    }

    // The share sheet is composed only while the image preview dialog is hidden.
    if (ImagePreviewDialogStateV2.isVisible.not()){
        ShareContent(
            navController = navController,
            viewModel = viewModel,
            mutationViewModel = mutationViewModel,
            sharedViewModel = sharedViewModel
        )
    }

    // The comment bar and the overlays that follow are composed even when there is no current
    // post.
    CommentBarWithPanel(
        navController = navController,
        viewModel = viewModel,
        post = post
    )

    val animatableSelectedPost = viewModel.selectedRemixPostElement

    // Placeholder rule: use the placeholder of the template component whose name matches
    // materialInputBarComponentName. If that component has no placeholder, use the role_name
    // string. If there is no template or no matching component, the placeholder stays empty.
    var detailPlaceholder = ""
    animatableSelectedPost?.template?.let { template ->
        val remixRoleNameComponent = template.formSchema
            ?.components
            ?.firstOrNull {
                it.name == sharedViewModel.materialInputBarComponentName
            }
        remixRoleNameComponent?.let { component ->
            detailPlaceholder = component
                .input
                ?.placeholder
                ?: context.getString(R.string.role_name)
        }
    }

    MaterialInputBar(
        placeholder = detailPlaceholder,
        onSend = {componentName, textValue ->
            viewModel.updateMaterialInputBarTextValue(componentName, textValue)
        }
    )

    PostDetailDeleteCopyDialog(
        viewModel = viewModel
    )
}

/**
 * Navigates up first, then caches the current post's preview items and comments under its uid. It
 * then clears the global preview items and the input text map and sets needRestore, so the next
 * composition of this view model restores the cache.
 */
private fun doBackEvent(
    context: Context,
    viewModel: PostDetailViewModel,
    navController: NavController,
    sharedViewModel: SharedViewModel
) {
    navController.navigateUp()
    // 加入缓存
    Log.e("GlobalCacheManager", "currentPost: ${viewModel.currentPost}")
    viewModel.currentPost?.let {
        PageCacheManager.PostDetail.cachePreviewItems(it.uid, GlobalCacheManager.getPostDetailPreviewItems())
        PageCacheManager.PostDetail.cacheCommentIfNeed(
            it,
            GlobalCacheManager.getPostDetailPreviewItems()
        )
    }
    // 清除本次PreviewItems数据
    GlobalCacheManager.clearPostDetailPreviewItems()
    PageCacheManager.PostDetail.clearInputTextMap()
    viewModel.needRestore = true

    // Closes the remix panel so it does not stay open after leaving.
    sharedViewModel.setShowPostDetailRemixPanel(false)
}
