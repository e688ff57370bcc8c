package com.synelor.ducduc.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.cache.GlobalCache
import com.synelor.ducduc.config.BaseUiListener
import com.synelor.ducduc.network.AlbumApi
import com.synelor.ducduc.network.AppApi
import com.synelor.ducduc.network.NpcApi
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.components.snackbar.SnackBarData
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.utils.CosImageUploader
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.GalleryLauncherWrapper

class SharedViewModel @Inject constructor(
    val postsRepository: PostsRepository,
    val usersRepository: UsersRepository,
    val resourceApi: ResourceApi,
    val albumApi: AlbumApi,
    val appApi: AppApi,
    private val npcApi: NpcApi
) : ViewModel() {

    /**
     * This stays null until a caller assigns it, so users must handle the null case.
     */
    var appContext: Context? = null

    /**
     * The backing snapshot state lets Compose readers of commentPayload recompose on change. The
     * public property only forwards to it.
     */
    private val commentPayloadState = mutableStateOf<CommentingPayload?>(null)
    var commentPayload: CommentingPayload?
        get() = commentPayloadState.value
        set(value) { commentPayloadState.value = value }

    private var needShowCommentPanelState = mutableStateOf(false)
    var needShowCommentPanel: Boolean
        get() = needShowCommentPanelState.value
        set(value) { needShowCommentPanelState.value = value }

    /**
     * This is a plain field, not snapshot state, so changing it never triggers recomposition.
     */
    private var ignoreThisPublishCheck: Boolean = false

    private val curSnackBarState = mutableStateOf<SnackBarData?>(null)
    var curSnackBar: SnackBarData?
        get() = curSnackBarState.value
        set(value) { curSnackBarState.value = value }

    /**
     * Queues the message in FIFO order and shows it at once only when nothing is on screen;
     * otherwise it waits until clearCurrentSnackBar advances the queue.
     */
    fun addSnackBar(data: SnackBarData) {
        snackbarQueue.add(data)
        if (curSnackBar == null) {
            showNextSnackBar()
        }
    }

    /**
     * This is a plain list, not snapshot state, so adding or removing entries never recomposes by
     * itself; only the change to curSnackBar does.
     */
    var snackbarQueue: MutableList<SnackBarData> = mutableListOf()

    /**
     * Takes the oldest queued entry. With an empty queue the current snackbar is set to null, so a
     * call while one is showing replaces or hides it without requeueing it.
     */
    fun showNextSnackBar() {
        if (snackbarQueue.isNotEmpty()) {
            val data = snackbarQueue.removeAt(0)
            curSnackBar = data
        } else {
            curSnackBar = null
        }
    }

    /**
     * Dismisses the current entry, then shows the next queued one if any. Two queued items
     * therefore need two calls to drain.
     */
    fun clearCurrentSnackBar() {
        curSnackBar = null
        showNextSnackBar()
    }

    private var dialogViewModel: DialogViewModel? = null
    fun getDialogViewModel(): DialogViewModel? = dialogViewModel
    fun setDialogViewModel(dialogViewModel: DialogViewModel?) { this.dialogViewModel = dialogViewModel }

    private val vivoPrivacyPositionState = mutableStateOf<Int?>(null)
    var vivoPrivacyPosition: Int?
        get() = vivoPrivacyPositionState.value
        set(value) { vivoPrivacyPositionState.value = value }

    private val showGalleryPermissionExplanationState = mutableStateOf(false)
    private val showCameraPermissionExplanationState = mutableStateOf(false)
    private val setGroupPhotoImmediateState = mutableStateOf(false)
    private val groupPhotoImmediateState = mutableStateOf(false)
    private val inviteInfoState = mutableStateOf<InviteInfoModel?>(null)
    private val tempArtworkState = mutableStateOf<Model?>(null)
    /**
     * Canvas width and height stay at 0 until they are assigned.
     */
    private val canvasWidthState = mutableIntStateOf(0)
    private val canvasHeightState = mutableIntStateOf(0)
    private val currentSaveImageUpdateState = mutableStateOf<Uri?>(null)
    private val shareElementState = mutableStateOf<Uri?>(null)
    private val forceShowMagicRabbitDialogState = mutableStateOf(false)
    private val mineAppBarPosState = mutableStateOf<Offset?>(null)
    private val showAppBarGeneratingToastState = mutableStateOf(AppBarGeneratingType.None)
    private val routeBeforeBoardState = mutableStateOf<Any?>(null)
    /**
     * All four paddings start at zero until they are assigned.
     */
    private val layoutPaddingsState = mutableStateOf(LayoutPadding(0.dp, 0.dp, 0.dp, 0.dp))
    private val showToastState = mutableStateOf(false)
    private val toastMessageState = mutableStateOf("")
    private val toastMessageResIdState = mutableStateOf<Int?>(null)

    private val modelSelectSheetVisibleState = mutableStateOf(false)
    private val modelSelectImageSheetVisibleState = mutableStateOf(false)
    private val modelSelectImageJoinTypeState = mutableIntStateOf(0)
    private val sceneToOpenAIMagicState = mutableStateOf(SceneToOpenAIMagic.Others)
    private val isGenerationAiReturnState = mutableStateOf(false)

    private val fliterMediaTypeState = mutableStateOf(MediaType.ALL)
    /**
     * This starts at 0L until an input material is set.
     */
    private val inputMaterialUDIDState = mutableLongStateOf(0L)

    private val meState = mutableStateOf<UserModel?>(null)

    private val currentAlbumState = mutableStateOf<Album?>(null)
    private var currentSelectImageList = mutableStateListOf<SelectImageModel>()
    private var selectImageCount: Int = 9

    private val _showPostDetailRemixPanel = MutableStateFlow(false)
    private val showPostDetailRemixPanel: StateFlow<Boolean> = _showPostDetailRemixPanel

    /**
     * StateFlow drops a value equal to its current one, so incrementing this counter emits on
     * every request, even when the Boolean flow above would not re-emit.
     */
    private val _showPostDetailRemixPanelTrigger = MutableStateFlow(0)
    private val showPostDetailRemixPanelTrigger: StateFlow<Int> = _showPostDetailRemixPanelTrigger

    private val currentTopicState = mutableStateOf<ResultGroup?>(null)

    private val materialTreeDialogVisibleState = mutableStateOf(false)
    private val materialTreeDialogPostElementState = mutableStateOf<com.synelor.ducduc.network.response.PostElement?>(null)
    private val materialTreeDialogPostModelState = mutableStateOf<Model?>(null)

    private val currentGeneralImageBitmapState = mutableStateOf<Bitmap?>(null)
    private val currentRemixTargetInfoState = mutableStateOf<PostRemixTargetInfo?>(null)
    private val tempUserPromptState = mutableStateOf<String?>(null)

    private val currentPublishingPostState = mutableStateOf<Post?>(null)
    private val currentPublishPostInfoState = mutableStateOf<PublishPostInfo?>(null)
    private val currentPublishImageListState = mutableStateOf<List<Uri>>(emptyList())

    private val isCheckPushImageStateState = mutableStateOf(false)
    private val globalCacheState = mutableStateOf(GlobalCache())

    private val currentPostState = mutableStateOf<Post?>(null)
    private val autoScrollToCommentAreaState = mutableStateOf(false)

    /**
     * This runs on viewModelScope, so the load is cancelled if the ViewModel is cleared first. A
     * null profile leaves the current user state untouched.
     */
    init {
        // Load the signed-in user's profile and apply it once available
        viewModelScope.launch {
            val user = usersRepository.getCurrentProfile()
            if (user != null) {
                setMe(user)
                setCurrentUser()
            }
        }
    }


    private val tempCapturedImageUriState = mutableStateOf<Uri?>(null)
    private val isBackgroundImageState = mutableStateOf(false)

    private val uploadProgressState = mutableStateOf(0)
    private val totalUploadsState = mutableStateOf(0)

    private val localImageState = mutableStateOf<Model?>(null)

    private val isUploadingState = mutableStateOf(false)

    /**
     * This starts as viewModelScope, so work launched through it is cancelled when this ViewModel
     * is cleared.
     */
    private val backgroundScopeState = mutableStateOf(viewModelScope)

    private val checkInRewardState = mutableStateOf(0)

    private val currencyState = mutableLongStateOf(0)
    private val shareBenefitState = mutableLongStateOf(0)
    private val currencyUsageDetailsState = mutableStateOf<Map<TaskID, String>>(emptyMap())

    private var recentlyImages = mutableStateListOf<SelectImageModel>()

    private val _navigateToProfileTab = MutableStateFlow<Int?>(null)
    /**
     * Exposed read-only, so only this class can emit a tab index. Null means no pending
     * navigation.
     */
    private val navigateToProfileTab: StateFlow<Int?> = _navigateToProfileTab.asStateFlow()

    /**
     * These references keep the held ViewModels alive for as long as this one lives.
     */
    private var savedDrawViewModel: DrawViewModel? = null
    private var savedPaintBoardViewModel: PaintBoardViewModel? = null

    private var showPostDetailRemixPostElement: com.synelor.ducduc.network.response.PostElement? = null

    private val showRedoElementDialogState = mutableStateOf(false)
    private val showMaterialMultiInputDialogState = mutableStateOf(false)
    private val showMaterialMultiInputJoinTypeState = mutableIntStateOf(0)
    private val materialMultiInputDialogComponentNameState = mutableStateOf("")
    private val materialInputBarTextValueState = mutableStateOf("")
    private val materialInputBarComponentNameState = mutableStateOf("")
    private val materialInputBarVisibleState = mutableStateOf(false)

    private val aiMagicModifyParamsState = mutableStateOf<AiMagicModifyParams?>(null)

    private val sceneToShowImagePreviewState = mutableStateOf(SceneToShowImagePreview.Others)

    private var baseUiListener: BaseUiListener? = null

    private var onCloseCallback: (() -> Unit)? = null

    private var npcViewModel: NpcViewModel? = null

    private var imageUploader: CosImageUploader? = null
    private var componentActivity: ComponentActivity? = null
    private var galleryLauncher: GalleryLauncherWrapper? = null

}
