/*
 * Holds UI state and actions shared across screens, and runs the network work that feeds that
 * state. Most fields pair a private Compose state holder with a public property, so composables
 * that read the property recompose when it is assigned; a few fields use StateFlow or plain vars
 * instead. Repository and API calls run on Dispatchers.IO and write their results back into this
 * state, chiefly me, currency and the dialog queue of the DialogViewModel supplied through
 * setDialogViewModel. Publishing runs in stages: checkPostDraft restores a draft into
 * currentPublishImageList and currentPublishPostInfo, local images are uploaded through
 * imageUploader, the returned URLs are written onto the same PostElement objects, and only then is
 * the post request sent. Snackbars queue first in, first out behind one visible slot, while a new
 * toast replaces the current one.
 */
package com.synelor.ducduc.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.applog.AppLog
import com.google.gson.Gson
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.cache.CacheStorageUtil
import com.synelor.ducduc.cache.GlobalCache
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.config.BaseUiListener
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.feature.push.XMaxPushManager
import com.synelor.ducduc.network.AlbumApi
import com.synelor.ducduc.network.AppApi
import com.synelor.ducduc.network.NpcApi
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.model.DailyCheckinControl
import com.synelor.ducduc.network.model.DialogDisplayRequest
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.model.VersionUpdateControl
import com.synelor.ducduc.network.request.PostElementInfo
import com.synelor.ducduc.network.request.PostsCreateGenerateRequest
import com.synelor.ducduc.network.request.PostsCreateImageTextRequest
import com.synelor.ducduc.network.request.PostsCreatePaintRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.QueryPostsBatchRequest
import com.synelor.ducduc.network.request.UpdateUserProfileRequest
import com.synelor.ducduc.network.response.AppVersionResponse
import com.synelor.ducduc.network.response.GetInviteInfoResponse
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.snackbar.NoCurrencySnackBarContent
import com.synelor.ducduc.ui.components.snackbar.SnackBarData
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.InitReport
import com.synelor.ducduc.utils.ManufactureUtils
import com.synelor.ducduc.utils.XMaxLog
import com.synelor.ducduc.utils.initOaidAfterPrivacyConsent
import com.synelor.ducduc.utils.reportPublishButton
import com.synelor.ducduc.utils.reportPublishPost
import com.synelor.ducduc.utils.reportUploadFile
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.ByteArrayOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.GalleryLauncherWrapper

/**
 * Holds UI state and actions that are shared across screens.
 *
 * Each field is backed by Compose state, so any composable that reads a property recomposes when a
 * new value is assigned.
 *
 * Dialogs are queued through dialogViewModel in the order the server lists them.
 */
@HiltViewModel
class SharedViewModel @Inject constructor(
    val postsRepository: PostsRepository,
    val usersRepository: UsersRepository,
    val resourceApi: ResourceApi,
    val albumApi: AlbumApi,
    val appApi: AppApi,
    private val npcApi: NpcApi
) : ViewModel() {

    var appContext: Context? = null

    /**
     * Private holder behind a public property. Callers read and write the plain property, and
     * Compose still tracks each read for recomposition; most fields in this class follow the same
     * pattern.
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
     * Holds the snackbar now on screen. Null means the slot is free, and addSnackBar checks for
     * null to decide whether to show the new entry at once.
     */
    private val curSnackBarState = mutableStateOf<SnackBarData?>(null)
    var curSnackBar: SnackBarData?
        get() = curSnackBarState.value
        set(value) { curSnackBarState.value = value }

    /**
     * Appends to the queue and pulls the next entry only when nothing is showing, so a call made
     * while a snackbar is visible just waits. Example: adding A and then B to an empty slot shows
     * A at once, and B stays queued until clearCurrentSnackBar runs.
     */
    fun addSnackBar(data: SnackBarData) {
        snackbarQueue.add(data)
        if (curSnackBar == null) {
            showNextSnackBar()
        }
    }

    /**
     * Plain list rather than snapshot state, so composables do not observe it and only curSnackBar
     * drives the UI. The oldest entry sits at index 0.
     */
    var snackbarQueue: MutableList<SnackBarData> = mutableListOf()

    /**
     * Moves the head of the queue into curSnackBar, or empties the slot when the queue is
     * exhausted. Called directly while a snackbar is showing, it replaces that snackbar instead of
     * waiting for it to be dismissed.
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
     * Entry point for dismissal. Clearing first and then advancing drains exactly one queued item
     * per dismissal.
     */
    fun clearCurrentSnackBar() {
        curSnackBar = null
        showNextSnackBar()
    }

    /**
     * Supplied from outside through setDialogViewModel. While it is null, every dialog push in
     * this class is skipped by the null-safe calls, and requestDialogControlInfo returns before
     * making its request.
     */
    private var dialogViewModel: DialogViewModel? = null
    fun getDialogViewModel(): DialogViewModel? = dialogViewModel
    fun setDialogViewModel(dialogViewModel: DialogViewModel?) { this.dialogViewModel = dialogViewModel }

    /**
     * Records the position whose media-privacy dialog is pending. checkOppoMediaPrivacyDialog
     * writes it and closeVivoMediaPrivacyDialog consumes and clears it, so only one position is
     * tracked at a time.
     */
    private val vivoPrivacyPositionState = mutableStateOf<Int?>(null)
    var vivoPrivacyPosition: Int?
        get() = vivoPrivacyPositionState.value
        set(value) { vivoPrivacyPositionState.value = value }

    /**
     * Each private holder in this block backs a same-named public property further down. The Int
     * and Long holders are read through intValue or longValue, which avoids boxing the number.
     */
    private val showGalleryPermissionExplanationState = mutableStateOf(false)
    private val showCameraPermissionExplanationState = mutableStateOf(false)
    private val setGroupPhotoImmediateState = mutableStateOf(false)
    private val groupPhotoImmediateState = mutableStateOf(false)
    private val inviteInfoState = mutableStateOf<GetInviteInfoResponse?>(null)
    private val tempArtworkState = mutableStateOf<String?>(null)
    private val canvasWidthState = mutableIntStateOf(0)
    private val canvasHeightState = mutableIntStateOf(0)
    private val currentSaveImageUpdateState = mutableStateOf<PostModel?>(null)
    private val shareElementState = mutableStateOf<PostElement?>(null)
    private val forceShowMagicRabbitDialogState = mutableStateOf(false)
    private val mineAppBarPosState = mutableStateOf<Rect?>(null)
    private val showAppBarGeneratingToastState = mutableStateOf(AppBarGeneratingType.None)
    private val routeBeforeBoardState = mutableStateOf<String?>(null)
    /**
     * All four paddings start at 0.dp, so a reader sees no padding until something assigns real
     * values.
     */
    private val layoutPaddingsState = mutableStateOf(LayoutPadding(0.dp, 0.dp, 0.dp, 0.dp))
    /**
     * A toast is described by three fields: showToast, plus either toastMessage or
     * toastMessageResId. The toast functions keep only one of the two message fields set at a
     * time.
     */
    private val showToastState = mutableStateOf(false)
    private val toastMessageState = mutableStateOf("")
    private val toastMessageResIdState = mutableStateOf<Int?>(null)

    private val modelSelectSheetVisibleState = mutableStateOf(false)
    private val modelSelectImageSheetVisibleState = mutableStateOf(false)
    private val modelSelectImageJoinTypeState = mutableIntStateOf(0)
    /**
     * Starts at Others, and resetSceneToOpenAIMagic sets it back to Others.
     */
    private val sceneToOpenAIMagicState = mutableStateOf(SceneToOpenAIMagic.Others)
    private val isGenerationAiReturnState = mutableStateOf(false)

    private val fliterMediaTypeState = mutableStateOf(MediaType.ALL)
    private val inputMaterialUDIDState = mutableLongStateOf(0L)

    /**
     * Backs me, the signed-in user's profile. It is null until the init load or
     * loadCurrentUserProfile succeeds, and null again after clearProfile. Several methods update
     * me with me?.copy(...), and those updates do nothing while it is null.
     */
    private val meState = mutableStateOf<UserModel?>(null)

    /**
     * Backs currentAlbum, whose setter is private, so setCurAlbum is the only writer. That method
     * also clears currentTopic whenever a non-null album is chosen.
     */
    private val currentAlbumState = mutableStateOf<AlbumModel?>(null)

    // 是否显示混创画布面板
    private val _showPostDetailRemixPanel = MutableStateFlow(false)
    /**
     * Read-only view of the flow. Only setShowPostDetailRemixPanel writes the backing flow.
     */
    val showPostDetailRemixPanel: StateFlow<Boolean> = _showPostDetailRemixPanel

    /**
     * Counter increased by one on every setShowPostDetailRemixPanel call. A StateFlow ignores an
     * assignment equal to its current value, so calling show=true twice would not re-emit on the
     * Boolean flow; the counter always changes, so collectors can react to each call.
     */
    private val _showPostDetailRemixPanelTrigger = MutableStateFlow(0)
    val showPostDetailRemixPanelTrigger: StateFlow<Int> = _showPostDetailRemixPanelTrigger

    // Page status

    var componentActivity: ComponentActivity? = null
    var baseUiListener: BaseUiListener? = null

    /**
     * Returns true only when ManufactureUtils.isOppo() is true and the stored flag for this user
     * and position is exactly false. A null result, for example when StateRepository has no
     * instance, counts as not denied and returns false. On true it records the position and queues
     * the privacy dialog, and the return value tells the caller that the dialog has been queued.
     */
    fun checkOppoMediaPrivacyDialog(position: Int): Boolean {
        if (!ManufactureUtils.isOppo()) {
            return false
        }
        val isDenied = StateRepository.getInstance()?.getVidoMediaFlag(me?.userId, position) == false
        if (isDenied) {
            vivoPrivacyPosition = position
            dialogViewModel?.pushNext(DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG)
            return true
        }
        return false
    }

    /**
     * Always force-pops the dialog first. The flag is saved only when accepted is true and a
     * position was recorded. The position is cleared in every case, so a later call cannot act on
     * a stale position; declining leaves the stored flag unchanged.
     */
    fun closeVivoMediaPrivacyDialog(accepted: Boolean = false) {
        dialogViewModel?.forcePopAndCheckNext(DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG)
        vivoPrivacyPosition?.let { position ->
            // 保存已授权状态
            if (accepted) {
                StateRepository.getInstance()?.setVivoMediaFlag(me?.userId, position)
            }
        }
        vivoPrivacyPosition = null
    }

    /**
     * The privacy policy was just accepted: starts what DucDucApplication starts only once consent
     * is stored (push, reporting, OAID), so this first session has them too.
     */
    fun onAgree() {
        // Push init runs only when EnvironmentConfig.enablePushService is set; reporting and OAID
        // init run in every case.
        val app = GlobalHolder.shareApplication()
        if (EnvironmentConfig.enablePushService) {
            XMaxPushManager.init(app)
        }
        InitReport(app)
        initOaidAfterPrivacyConsent(app)
    }

    var showGalleryPermissionExplanation
        get() = showGalleryPermissionExplanationState.value
        set(value) {
            showGalleryPermissionExplanationState.value = value
        }

    var showCameraPermissionExplanation
        get() = showCameraPermissionExplanationState.value
        set(value) {
            showCameraPermissionExplanationState.value = value
        }

    var setGroupPhotoImmediate
        get() = setGroupPhotoImmediateState.value
        set(value) {
            setGroupPhotoImmediateState.value = value
        }

    var groupPhotoImmediate
        get() = groupPhotoImmediateState.value
        set(value) {
            groupPhotoImmediateState.value = value
        }

    var inviteInfo
        get() = inviteInfoState.value
        set(value) {
            inviteInfoState.value = value
        }

    var tempArtwork
        get() = tempArtworkState.value
        set(value) {
            tempArtworkState.value = value
        }

    /**
     * Width and height both start at 0 and stay 0 until a caller assigns measured values.
     */
    var canvasWidth
        get() = canvasWidthState.intValue
        set(value) {
            canvasWidthState.intValue = value
        }

    var canvasHeight
        get() = canvasHeightState.intValue
        set(value) {
            canvasHeightState.intValue = value
        }

    // 保存图片
    var currentSaveImageUpdate
        get() = currentSaveImageUpdateState.value
        set(value) {
            currentSaveImageUpdateState.value = value
        }

    /**
     * 分享的要展示的内容元素
     */
    var shareElement
        get() = shareElementState.value
        set(value) {
            shareElementState.value = value
        }

    // 强制弹出小白兔弹窗
    var forceShowMagicRabbitDialog
        get() = forceShowMagicRabbitDialogState.value
        set(value) {
            forceShowMagicRabbitDialogState.value = value
        }

    // 主页面appbar位置
    var mineAppBarPos
        get() = mineAppBarPosState.value
        set(value) {
            mineAppBarPosState.value = value
        }

    var showAppBarGeneratingToast
        get() = showAppBarGeneratingToastState.value
        set(value) {
            showAppBarGeneratingToastState.value = value
        }

    // 注册前的路由
    var routeBeforeBoard
        get() = routeBeforeBoardState.value
        set(value) {
            routeBeforeBoardState.value = value
        }

    // 页面间距
    var layoutPaddings
        get() = layoutPaddingsState.value
        set(value) {
            layoutPaddingsState.value = value
        }
    
    // 全局Toast状态
    var showToast
        get() = showToastState.value
        /**
         * Setter is private, so toast state changes only through the toast and closeToast
         * functions, which keep the three toast fields consistent with each other.
         */
        private set(value) {
            showToastState.value = value
        }

    var toastMessage
        get() = toastMessageState.value
        private set(value) {
            toastMessageState.value = value
        }
    var toastMessageResId
        get() = toastMessageResIdState.value
        private set(value) {
            toastMessageResIdState.value = value
        }

    /**
     * Calls closeToast first to reset all three fields, then sets the text and clears the resource
     * id. The resource-id overload does the mirror image, so only one message field is meaningful
     * at a time. Calling this while a toast is up replaces its content.
     */
    fun toast(message: String) {
        Log.w("doWhenModifyCreationSuccess", "toast message $message:  ")
        closeToast()
        showToast = true
        toastMessage = message
        toastMessageResId = null
    }

    /**
     * Posts to a Handler bound to the main looper, so the toast state is written on the main
     * thread after delayTimeMillis, whichever thread calls this. Each call posts its own runnable.
     */
    fun toastDelay(message: String, delayTimeMillis: Long) {
        Log.w("doWhenModifyCreationSuccess", "toastDelay message $message:  ")
        val handler = Handler(Looper.getMainLooper()) // 确保在主线程
        handler.postDelayed({
            toast(message)
        }, delayTimeMillis)
    }

    fun toast(messageResId: Int) {
        closeToast()
        showToast = true
        toastMessageResId = messageResId
        toastMessage = ""
    }

    /**
     * Resource-id version of toastDelay; it also posts to the main looper and ends in
     * toast(messageResId).
     */
    fun toastDelay(messageResId: Int, delayTimeMillis: Long) {
        val handler = Handler(Looper.getMainLooper()) // 确保在主线程
        handler.postDelayed({
            toast(messageResId)
        }, delayTimeMillis)
    }

    fun closeToast() {
        showToast = false
        toastMessage = ""
        toastMessageResId = null
    }

    //生成图片的sheet
    var modelSelectSheetVisible
        get() = modelSelectSheetVisibleState.value
        set(value) {
            modelSelectSheetVisibleState.value = value
        }

    //选择图片的sheet
    var modelSelectImageSheetVisible
        get() = modelSelectImageSheetVisibleState.value
        set(value) {
            modelSelectImageSheetVisibleState.value = value
        }

    /**
     * Written together with selectImageCount by selectImageSetting.
     */
    var modelSelectImageJoinType
        get() = modelSelectImageJoinTypeState.intValue
        set(value) {
            modelSelectImageJoinTypeState.intValue = value
        }

    var sceneToOpenAIMagic
        get() = sceneToOpenAIMagicState.value
        set(value) {
            sceneToOpenAIMagicState.value = value
        }
    var isGenerationAiReturn // ai创作是否返回
        get() = isGenerationAiReturnState.value
        set(value) {
            isGenerationAiReturnState.value = value
        }

    /**
     * 素材精选筛选资源类型
     */
    var fliterMediaType
        get() = fliterMediaTypeState.value
        set(value) {
            fliterMediaTypeState.value = value
        }

    var inputMaterialUDID
        get() = inputMaterialUDIDState.longValue
        set(value) {
            inputMaterialUDIDState.longValue = value
        }

    // 个人信息
    var me
        get() = meState.value
        set(value) {
            meState.value = value
        }


    // 当前专辑
    var currentAlbum
        get() = currentAlbumState.value
        private set(value) {
            currentAlbumState.value = value
        }

    /**
     * Snapshot list of images picked in the selection sheet. They stay here until
     * selectImageToPushImageList merges them into currentPublishImageList and then clears this
     * list.
     */
    var currentSelectImageList: SnapshotStateList<SelectImageModel> = mutableStateListOf()

    /**
     * Plain var rather than Compose state, so changing it does not recompose readers. It defaults
     * to 9, and clearSelectImage restores 9.
     */
    var selectImageCount = 9


    /**
     * Prepares the selection sheet. The staged list is replaced rather than appended to, so a null
     * or empty selectedList leaves it empty. Example: selectImageSetting(3, 1, listOf(a)) sets
     * selectImageCount to 3, the join type to 1 and the staged list to [a].
     */
    fun selectImageSetting(
        count: Int = 9,
        joinType: Int = 0,
        selectedList: List<SelectImageModel>? = listOf()
    ) {
        selectImageCount = count
        modelSelectImageJoinType = joinType
        currentSelectImageList.clear()
        if (!selectedList.isNullOrEmpty()) {
            currentSelectImageList.addAll(selectedList)
        }
    }

    fun clearSelectImage() {
        currentSelectImageList.clear()
        selectImageCount = 9
    }

    /**
     * Merges the staged selection into currentPublishImageList in three passes, and does nothing
     * when the staged list is empty, so previously selected entries then stay. Pass one collects
     * publish entries marked isSelectImage whose uid matches no staged id; pass two removes them;
     * pass three appends a new element for each staged item not already present by uid. Entries
     * not marked isSelectImage are left alone. Example: publish [A(sel), B(sel), C] with staged
     * [B, D] becomes [B, C, D].
     */
    fun selectImageToPushImageList(){
        if (currentSelectImageList.isEmpty()){
            //do nothing
        }else{
            //上一次待选中的数据
            val curSelectImageList = arrayListOf<PostElement>()
            currentPublishImageList.forEach {
                if (it.isSelectImage == true){
                    var temp : SelectImageModel? = null
                    currentSelectImageList.forEach{ select ->
                        if(select.id == it.uid){
                            temp = select
                        }
                    }
                    if (temp == null){
                        curSelectImageList.add(it)
                    }
                }
            }

            //从待发布列表中删除
            curSelectImageList.forEach {
                // currentPublishImageList is a read-only List held in state, so each removal
                // builds a new list and assigns it, and that assignment is what notifies readers.
                // remove deletes the first element equal to it, so PostElement equality decides
                // which entry goes.
                val active = currentPublishImageList.toMutableList()
                active.remove(it)
                currentPublishImageList = active
            }

            //当前列表
            currentSelectImageList.forEach {
                // Linear scan that keeps the last publish entry with a matching uid. A non-null
                // temp means the item is already listed and is skipped, so repeated calls do not
                // add duplicates.
                var temp: PostElement? = null
                currentPublishImageList.forEach { publish ->
                    if (publish.uid == it.id) {
                        temp = publish
                    }
                }
                // New elements are appended after all kept entries, in staged order.
                if (temp == null) {
                    // An item that carries a post element keeps that element's other fields but
                    // gets isLocalElement false; otherwise a new element is built from the local
                    // fields.
                    val element = it.postElement?.copy(
                        type = it.type ?: "",
                        uid = it.id,
                        isLocalElement = false,
                        generatedState = "SUCCESS",
                        isSelectImage = true
                    ) ?:
                    //选中当前使用
                    PostElement(
                        type = it.type ?: "",
                        uid = it.id,
                        localUri = it.localUri,
                        isLocalElement = it.localUri != null,
                        generatedState = "SUCCESS",
                        isSelectImage = true,
                        isAI = it.isAi
                    )

                    //加入到待发布列表
                    currentPublishImageList = currentPublishImageList + element
                }
            }

            //增加后清空
            currentSelectImageList.clear()
        }
    }

    /**
     * Counts publish entries whose isSelectImage is false. These are the entries that
     * pushImageToSelectImageModel leaves out.
     */
    fun calcSelectCount() : Int{
        return currentPublishImageList.count {
            it.isSelectImage == false
        }
    }

    /**
     * Reverse of selectImageToPushImageList: each entry marked isSelectImage becomes a
     * SelectImageModel, the type taken by selectImageSetting's selectedList. A missing uid becomes
     * an empty id, and the result is null rather than an empty list when no entry qualifies.
     */
    fun pushImageToSelectImageModel() : List<SelectImageModel>? {
        val lists = ArrayList<SelectImageModel>()
        if (currentPublishImageList.isEmpty()){

        }else{
            //当前选中保存上去
            currentPublishImageList.forEach {
                if (it.isSelectImage == true) {
                    lists.add(
                        SelectImageModel(
                            id = it.uid ?: "",
                            type = it.type,
                            localUri = it.localUri,
                            path = it.imageUrl,
                            isAi = it.isAI
                        )
                    )
                }
            }
        }

        return lists.ifEmpty {
            null
        }
    }

    /**
     * Plain field, not Compose state, so assigning it triggers no recomposition. Every
     * setShowPostDetailRemixPanel call overwrites it, with null when no element is passed.
     */
    var showPostDetailRemixPostElement: PostElement? = null

    /**
     * Sets the visibility, then increases the trigger counter, then stores the element. The
     * counter changes even when show repeats its previous value.
     */
    fun setShowPostDetailRemixPanel(show: Boolean, postElement: PostElement? = null) {
        _showPostDetailRemixPanel.value = show
        _showPostDetailRemixPanelTrigger.value = _showPostDetailRemixPanelTrigger.value + 1
        showPostDetailRemixPostElement = postElement
        Log.e(
            "CommentBarWithPanel",
            """
            setShowPostDetailRemixPanel: $show
        """.trimIndent()
        )
    }

    /**
     * Returns the current value once. Unlike collecting showPostDetailRemixPanel, it does not
     * observe later changes.
     */
    fun isShowPostDetailRemixPanel() : Boolean{
        return _showPostDetailRemixPanel.value
    }

    /**
     * 用于关闭混创面板时，重置showPostDetailRemixPostElement
     */
    fun resetShowPostDetailRemixPostElement() {
        showPostDetailRemixPostElement = null
    }

    /**
     * 选择图片弹框
     */
    fun showImageSelectDialog() {
        Log.e("ImageSelectDialog121", "showImageSelectDialog：")
        modelSelectImageSheetVisible = true
    }

    fun hideImageSelectDialog() {
        modelSelectImageSheetVisible = false
    }

    /**
     * Treats album and topic as mutually exclusive context: choosing a non-null album clears the
     * topic, while passing null leaves any topic as it is. setCurTopic does not clear the album in
     * return.
     */
    fun setCurAlbum(album: AlbumModel?) {
        this.currentAlbum = album
        if(album != null){
            currentTopic = null
        }
    }



    // 当前主题状态管理
    private val currentTopicState: MutableState<TopicInfo?> = mutableStateOf(null)
    /**
     * Private setter, so the topic changes only through setCurTopic or through setCurAlbum, which
     * sets it to null.
     */
    var currentTopic: TopicInfo?
        get() = currentTopicState.value
        private set(value) {
            currentTopicState.value = value
        }

    fun setCurTopic(topic: TopicInfo?) {
        this.currentTopic = topic
    }

    private val materialTreeDialogVisibleState = mutableStateOf(false)
    var materialTreeDialogVisible: Boolean
        get() = materialTreeDialogVisibleState.value
        set(value) {
            materialTreeDialogVisibleState.value = value
        }

    private val materialTreeDialogPostElementState = mutableStateOf<PostElement?>(null)
    var materialTreeDialogPostElement: PostElement?
        get() = materialTreeDialogPostElementState.value
        set(value) {
            materialTreeDialogPostElementState.value = value
        }

    private val materialTreeDialogPostModelState = mutableStateOf<PostModel?>(null)
    var materialTreeDialogPostModel: PostModel?
        get() = materialTreeDialogPostModelState.value
        set(value) {
            materialTreeDialogPostModelState.value = value
        }

    private val currentGeneralImageBitmapState = mutableStateOf<ImageBitmap?>(null)
    var currentGeneralImageBitmap: ImageBitmap?
        get() = currentGeneralImageBitmapState.value
        set(value) {
            currentGeneralImageBitmapState.value = value
        }

    private val currentRemixTargetInfoState = mutableStateOf<PostModel?>(null)
    var currentRemixTargetInfo: PostModel?
        get() = currentRemixTargetInfoState.value
        set(value) {
            currentRemixTargetInfoState.value = value
        }

    private val tempUserPromptState = mutableStateOf<String?>(null)
    var tempUserPrompt: String?
        get() = tempUserPromptState.value
        set(value) {
            tempUserPromptState.value = value
        }

    // 发布流程的可监听状态。
    private val currentPublishingPostState = mutableStateOf<PublisingInfo?>(null)
    var currentPublishingPost: PublisingInfo?
        get() = currentPublishingPostState.value
        set(value) {
            currentPublishingPostState.value = value
        }

    // Post request data for the publishing flow.
    private val currentPublishPostInfoState = mutableStateOf<PushPostOrCommentRequest?>(null)
    /**
     * checkPostDraft resets this to null and then fills it from the draft cache; publishPost
     * receives its request as a parameter instead of reading this field.
     */
    var currentPublishPostInfo: PushPostOrCommentRequest?
        get() = currentPublishPostInfoState.value
        set(value) {
            currentPublishPostInfoState.value = value
        }

    // List of images for the publishing flow.
    private val currentPublishImageListState = mutableStateOf<List<PostElement>>(emptyList())
    /**
     * Ordered elements waiting to be published. Structural changes replace the list reference, but
     * checkPushImage and publishPost write upload results into the existing PostElement objects
     * (contentUrl, isPushSuccess) without creating a new list.
     */
    var currentPublishImageList: List<PostElement>
        get() = currentPublishImageListState.value
        set(value) {
            currentPublishImageListState.value = value
        }

    // 检查图片并进行图片上传的状态。
    private val checkPushImageState = mutableStateOf(false)

    /**
     * checkPostDraft sets it true after restoring the draft state. checkPushImage sets it back to
     * false when it finishes, whether it uploaded, had nothing to upload or failed.
     */
    var isCheckPushImageState: Boolean
        get() = checkPushImageState.value
        set(value) {
            checkPushImageState.value = value
        }

    /**
     * Starts from a default GlobalCache() instance, so readers never see null.
     */
    private val globalCacheState = mutableStateOf(GlobalCache())
    var globalCache: GlobalCache
        get() = globalCacheState.value
        set(value) {
            globalCacheState.value = value
        }

    private val currentPostState = mutableStateOf<PostModel?>(null)
    var currentPost: PostModel?
        get() = currentPostState.value
        set(value) {
            currentPostState.value = value
        }

    fun setCurPost(post: PostModel) {
        this.currentPost = post
    }

    private val autoScrollToCommentAreaState = mutableStateOf(false)

    var autoScrollToCommentArea: Boolean
        get() = autoScrollToCommentAreaState.value
        set(value) {
            autoScrollToCommentAreaState.value = value
        }

    private val tempCapturedImageUriState = mutableStateOf<Uri?>(null)
    var tempCapturedImageUri: Uri?
        get() = tempCapturedImageUriState.value
        set(value) {
            tempCapturedImageUriState.value = value
        }

//获取其他用户信息
    suspend fun loadUserProfile(userId: String): UserModel? {
        // Runs on the caller's dispatcher, unlike the other loaders here, and leaves me untouched;
        // it only returns the other user's profile.
        return usersRepository.getUserProfile(userId)
    }

    //本人profile获取和保存
    suspend fun loadCurrentUserProfile(): UserModel? {
        // Runs on IO. A non-null profile replaces me and is registered with AppLog, while a null
        // profile leaves me as it was. The currency refresh runs even when the profile is null,
        // and its failure is logged and swallowed so the profile is still returned. A failure
        // fetching the profile itself is logged and rethrown.
        return withContext(Dispatchers.IO) {
            try {
                val userModel = usersRepository.getCurrentProfile()
                if (userModel != null) {
                    this@SharedViewModel.me = userModel
                    setCurrentUser()
                }
                // 请求余额
                try {
                    updateCurrency()
                } catch (e: Exception) {
                    Log.e("SharedViewModel", "更新货币信息失败", e)
                }
                userModel
            } catch (e: Exception) {
                Log.e("SharedViewModel", "加载当前用户信息失败", e)
                throw e
            }
        }
    }

    /**
     * Sets AppLog's user id from me, null when me is null, and then sends the profile. The init
     * block and loadCurrentUserProfile call it after assigning me; the profile update methods do
     * not.
     */
    private fun setCurrentUser() {
        AppLog.setUserUniqueID(me?.userId)
        setProfile()
    }

    /**
     * Sends a single userName key. When me is null the value passed is null, and org.json's
     * JSONObject.put removes the key for a null value instead of storing it.
     */
    private fun setProfile() {
        val json = JSONObject()
        try {
            json.put("userName", me?.userName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AppLog.profileSet(json)
    }

    /**
     * Stores the invite info and copies its code and invitee count into me; when me is null the
     * copy yields null, so only inviteInfo changes. A null response leaves both untouched, and a
     * failure is logged and rethrown.
     */
    suspend fun loadInviteInfo() {
        return withContext(Dispatchers.IO) {
            try {
                val inviteInfo = usersRepository.getInviteInfo()
                if (inviteInfo != null) {
                    this@SharedViewModel.inviteInfo = inviteInfo
                    me = me?.copy(
                        invitationCode = this@SharedViewModel.inviteInfo?.invitationCode,
                        inviteeNumber = this@SharedViewModel.inviteInfo?.inviteeNumber
                    )
                }
            } catch (e: Exception) {
                Log.e("SharedViewModel", "加载邀请信息失败", e)
                throw e
            }
        }
    }


    /**
     * Fetches the current profile without storing it in me or reporting it to AppLog. Any failure
     * becomes null instead of being thrown, unlike loadCurrentUserProfile.
     */
    suspend fun loadUserProfile(): UserModel? {
        return withContext(Dispatchers.IO) {
            try {
                usersRepository.getCurrentProfile()
            } catch (e: Exception) {
                Log.e("SharedViewModel", "加载用户信息失败", e)
                null
            }
        }
    }


    private val backgroundImageState = mutableStateOf<Boolean>(false)
    var isBackgroundImage: Boolean
        get() = backgroundImageState.value
        set(value) {
            backgroundImageState.value = value
        }
    /**
     * Sends only the background field and replaces me with the server's model when one comes back.
     * Errors are logged with their message and swallowed, so the method returns Unit whether or
     * not the update worked.
     */
    suspend fun updateUserBackground(remotePath:String){
        return withContext(Dispatchers.IO) {
            try {
                val updateResponse: UserModel? = usersRepository.updateUserProfile(
                    UpdateUserProfileRequest(
                        background = remotePath
                    )
                )
                // 以后端返回刷新内存中的用户
                if (updateResponse != null) {
                    this@SharedViewModel.me = updateResponse
                }
            } catch (e: Exception) {
                val msg = e.message
                Log.e("SharedViewModel", "更新背景图失败: $msg")
            }
        }
    }


    // ========== 用户资料更新方法 ==========
    /**
     * 更新用户资料
     */
    suspend fun updateUserProfile(
        name: String? = null,
        description: String? = null,
        inviteCode: String? = null
    ): UserModel? = withContext(Dispatchers.IO) {
        // Null arguments go into the request as null fields, so one call can update any subset of
        // the three. The result is the server's user model, also stored in me, or null on a null
        // response or any exception.
        try {
            val response = usersRepository.updateUserProfile(
                request = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                    userName = name,
                    description = description,
                    invitationCode = inviteCode
                )
            )
            if (response != null) {
                me = response
            }
            response
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 更新用户名字
     */
    suspend fun updateUserName(name: String) {
        // Single-field version of updateUserProfile that returns nothing and swallows every
        // exception; me changes only when the response is non-null.
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    request = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        userName = name
                    )
                )
                if (response != null) {
                    me = response
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户简介
     */
    suspend fun updateUserDescription(desc: String) {
        // Same error and me handling as updateUserName, sending only the description.
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    request = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        description = desc
                    )
                )
                if (response != null) {
                    me = response
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户邀请码
     */
    suspend fun updateUserInviteCode(code: String) {
        // Same error and me handling as updateUserName, sending only the invitation code.
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    request = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        invitationCode = code
                    )
                )
                if (response != null) {
                    me = response
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户头像
     */
    suspend fun updateUserAvatar(path: String) {
        // Same error and me handling as updateUserName, sending only the avatar path.
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    request = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        avatar = path
                    )
                )
                if (response != null) {
                    me = response
                }
            } catch (e: Exception) {
            }
        }
    }

    // ==================== 图片上传管理 ====================
    var imageUploader: CosImageUploader? = null

    // 使用 mutableStateOf 来管理上传进度
    var uploadProgress by mutableStateOf(0)
    /**
     * Progress counters for the batch helpers: uploadUris and uploadImages reset uploadProgress to
     * 0 and set totalUploads to the number of non-null inputs before delegating.
     */
    var totalUploads by mutableStateOf(0)

    /**
     * 上传 Base64 图片
     */
    internal suspend fun uploadImageBase64(base64Data: String, imageName: String): String {
        // Turns the callback-based uploader into a suspend call. The continuation is handed to
        // UploadImageBase64Callback, and this call returns only when that callback resumes it. A
        // missing imageUploader fails at once instead of suspending.
        return suspendCancellableCoroutine { continuation ->
            val uploader = imageUploader
            if (uploader == null) {
                continuation.resumeWithException(Exception("Image uploader not initialized"))
            } else {
                uploader.uploadBase64(base64Data, UploadImageBase64Callback(continuation), imageName)
            }
        }
    }

    /**
     * 上传 Uri 图片 （处理流程：压缩图片类型 -> 上传）
     */
    suspend fun compressAnduploadImageUri(context: Context, uri: Uri, imageName: String, contentType: String?): String {
        // Recompresses only content types that start with image/; video, other types and a null
        // type are uploaded unchanged. Compression and the size logging run synchronously inside
        // the suspend block on the caller's thread, and any exception there fails the call with
        // that exception. Sizes are logged in whole KB, for example 150000 bytes logs as 146KB.
        return suspendCancellableCoroutine { continuation ->
            try {
                var processedUri = uri

                if (contentType?.startsWith("image/") == true) {
                    val originalSize = getImageSize(context, uri)
                    XMaxLog.e("SharedViewModel", "uploadImageUri=originalSize=${originalSize/1024}KB")
                    processedUri = compressImage(context, uri, imageName)
                    val compressedSize = getImageSize(context, processedUri)
                    XMaxLog.e("SharedViewModel", "uploadImageUri=compressedSize=${compressedSize/1024}KB")
                }

                if (imageUploader == null) {
                    XMaxLog.e("SharedViewModel", "uploadImageUri=imageUploader is null")
                    continuation.resumeWithException(Exception("Image uploader not initialized"))
                } else {
                    imageUploader!!.uploadImageUri(processedUri, CompressUploadCallback(continuation), imageName)
                }
            } catch (e: Exception) {
                XMaxLog.e("SharedViewModel", "uploadImageUri=compressError:${e.message}")
                continuation.resumeWithException(e)
            }
        }
    }

    // 图片压缩方法
    private fun compressImage(context: Context, uri: Uri, imageName: String): Uri {
        // Decodes the full image, re-encodes it as JPEG at quality 70 and writes it to cacheDir as
        // compressed_<imageName>, returning a file Uri. Every input format comes out as JPEG, so
        // transparency is not kept, and a later call with the same imageName overwrites the
        // earlier file.
        XMaxLog.e("SharedViewModel", "compressImage imageName：" + imageName)
        val inputStream = context.contentResolver.openInputStream(uri)
        val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
        inputStream?.close()

        val outputStream = ByteArrayOutputStream()

        bitmap.compress(
            android.graphics.Bitmap.CompressFormat.JPEG,
            70,  // 质量 70%
            outputStream
        )

        val compressedBytes = outputStream.toByteArray()
        val file = context.cacheDir.resolve("compressed_${imageName}")
        file.writeBytes(compressedBytes)
        return Uri.fromFile(file)
    }

    // 获取图片大小
    private fun getImageSize(context: Context, uri: Uri): Long {
        // Returns the stream's available() count, which here feeds only the before and after log
        // lines. An unreadable Uri or any error gives 0.
        return try {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                stream.available().toLong()
            } ?: 0L
        } catch (e: Exception) {
            XMaxLog.e("SharedViewModel", "getImageSize=error:${e.message}")
            0L
        }
    }

    /**
     * 直接上传图片（不进行压缩）
     */
    suspend fun uploadImageUri(uri: Uri, imageName: String): String {
        // Same callback bridge as compressAnduploadImageUri but without compression: the Uri is
        // uploaded as given through UploadImageUriCallback.
        return suspendCancellableCoroutine { continuation ->
            val uploader = imageUploader
            if (uploader == null) {
                continuation.resumeWithException(Exception("Image uploader not initialized"))
            } else {
                uploader.uploadImageUri(uri, UploadImageUriCallback(continuation), imageName)
            }
        }
    }


    /**
     * Drops null Uris before counting, so totalUploads counts only real uploads. The four-argument
     * uploadUris overload runs inside coroutineScope, which returns only after every coroutine
     * started within it completes and cancels the others if one fails. The first failure is
     * printed and rethrown; on success the key-to-URL map filled by that call is returned.
     * Example: {a: uri1, b: null} sets totalUploads to 1 and yields at most {a: url}.
     */
    suspend fun uploadUris(imagesToUpload: Map<String, Uri?>, context: Context): Map<String, String> {
        // 过滤掉空值，只处理有效的Uri
        val validImages = imagesToUpload.filterValues { it != null }.mapValues { it.value!! }
        totalUploads = validImages.size
        uploadProgress = 0
        val result = mutableMapOf<String, String>()

        try {
            coroutineScope {
                uploadUris(validImages, result, context, this@SharedViewModel)
            }
        } catch (e: Exception) {
            println("上传图片失败: ${e.message}")
            throw e
        }

        return result
    }

    /**
     * Uses the ContentResolver MIME type first and maps the listed image and video types to
     * extensions. Any other type, or null, falls back to the text after the last dot in uri.path,
     * which the early return hands back directly. Example: a path ending /b.heic with no known
     * type gives heic; a path with no dot gives null.
     */
    fun getFileExtensionFromUri(uri: Uri, context: Context): String? {
        return when(context.contentResolver.getType(uri)){
            "video/webm" -> "webm"
            "image/jpeg" -> "jpg"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            "image/png" -> "png"
            "video/avi" -> "avi"
            "video/mkv" -> "mkv"
            "video/mp4" -> "mp4"
            "video/mov" -> "mov"
            else -> {
                var fileExtension = uri?.path
                if (fileExtension != null && fileExtension.contains(".")) {
                    fileExtension = fileExtension.substring(fileExtension.lastIndexOf(".") + 1)
                    return fileExtension
                }
                null
            }

        }
    }

    /**
     * Maps extensions such as those from getFileExtensionFromUri to a coarse type: the listed
     * video containers become video, gif stays gif, and everything else, including null, counts as
     * image.
     */
    fun getFileType(
        fileExtension: String?,
    ): String {
       return when(fileExtension){
            "avi",
            "mkv",
            "mp4",
            "mov",
            "webm" -> "video"

            "gif" -> "gif"
            else -> "image"
        }
    }

    /**
     * Same shape as uploadUris, but the values may be any type, so paths or Uris can be passed,
     * and the work goes to the four-argument uploadImages overload. Nulls are dropped first, which
     * lets the publish methods pass an absent path without it being uploaded.
     */
    suspend fun uploadImages(imagesToUpload: Map<String, Any?>, context: Context): Map<String, String> {
        // 过滤掉空值，只处理有效的Uri
        val validImages = imagesToUpload.filterValues { it != null }.mapValues { it.value!! }
        totalUploads = validImages.size
        uploadProgress = 0

        val result = mutableMapOf<String, String>()

        try {
            coroutineScope {
                uploadImages(validImages, result, context, this@SharedViewModel)
            }
        } catch (e: Exception) {
            println("上传图片失败: ${e.message}")
            throw e
        }

        return result
    }

    /**
     * Pre-uploads the pending post's local images on IO. Entries with a localUri and isPushSuccess
     * false are keyed by uid; entries without a uid share the empty key, and associate keeps only
     * the last of them. Each returned URL is written to the matching element's contentUrl with
     * isPushSuccess set to true, so publishPost skips it later. Failures are printed, not
     * rethrown, and the finally block always clears isCheckPushImageState and logs the list as
     * JSON.
     */
    suspend fun checkPushImage(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                // 查询本地图片,是否都有fileUrl，若没有的执行上传图片操作，然后将上传成功的图片更新到需要上传的帖子列表中
                XMaxLog.e("SharedViewModel", "checkPushImage=")
                if (currentPublishImageList.isNotEmpty()) {

                    // 过滤出需要上传的图片
                    val imagesToUpload = currentPublishImageList.filter { it.localUri != null && it.isPushSuccess == false }
                        .associate { (it.uid ?: "") to it.localUri }

                    if (imagesToUpload.isNotEmpty()) {
                        // 上传图片并获取新的fileUrl
                        val uploadedFileUrls = uploadUris(imagesToUpload, context)

                        // 将新的fileUrl更新到currentPublishImageList对应的项中
                        currentPublishImageList.forEach { item ->
                            val imageKey = item.uid?:""
                            val newFileUrl = uploadedFileUrls[imageKey]
                            if (newFileUrl != null) {
                                item.contentUrl = newFileUrl
                                item.isPushSuccess = true
                            }
                        }
                    }
                }
            } catch (e: Exception) {

                // 处理异常
                isCheckPushImageState = false
                println("上传图片失败: ${e.message}")
                e.printStackTrace()
            } finally {
                isCheckPushImageState = false
                XMaxLog.e("SharedViewModel", "checkPushImage=结束：${Gson().toJson(currentPublishImageList)}")
            }
        }
    }

    /**
     * Loads the draft for userId from GlobalCacheManager into the publish state, clearing both
     * fields first so a missing draft leaves them empty. It sets isCheckPushImageState true even
     * when no draft exists. It returns true only when a request was stored and the request has
     * text, the request has elements, or the cached element list is non-empty. Example: a request
     * with empty text, no elements and two cached images gives true. An exception is printed and
     * gives false, and fields assigned before it keep their new values.
     */
    fun checkPostDraft(context : Context, userId: String?): Boolean {
        var hasDraft = false
        try {
            currentPublishImageList = listOf()
            currentPublishPostInfo = null
            val pushPostDraft = GlobalCacheManager.getPushPostDraft(context, userId)
            var pushPostOrCommentRequest: PushPostOrCommentRequest? = null
            var postFileInfoList : List<PostElement>? = null
            if (pushPostDraft != null) {
                pushPostOrCommentRequest = pushPostDraft.first
                postFileInfoList = pushPostDraft.second
            }
            currentPublishImageList = postFileInfoList?.toList() ?: emptyList()
            currentPublishPostInfo = pushPostOrCommentRequest
            XMaxLog.d("SharedViewModel", "currentPublishPostInfo=${Gson().toJson(currentPublishPostInfo)}")
            XMaxLog.d("SharedViewModel", "currentPublishImageList=${Gson().toJson(currentPublishImageList)}")

            isCheckPushImageState = true
            hasDraft = pushPostOrCommentRequest != null && (!pushPostOrCommentRequest.text.isNullOrEmpty() || !pushPostOrCommentRequest.elements.isNullOrEmpty() || postFileInfoList != null && postFileInfoList?.isNotEmpty()==true)
            return hasDraft
        }catch (e:Exception){
            e.printStackTrace()

        }
        return hasDraft
    }

    /**
     * 判断taskId是否在草稿中
     */
    fun isInPostDraft(context: Context, userId: String?, taskId: String): Boolean {
        // Goes through checkPostDraft, so it also overwrites currentPublishImageList and
        // currentPublishPostInfo with the stored draft and sets isCheckPushImageState. A match is
        // any draft element whose uid or taskId equals taskId. With no draft, or a draft that has
        // text but no elements, the result is false.
        Log.d("PUSH_LOG", "isInPostDraft -> ")
        var isInPostDraft = false
        if (checkPostDraft(context, userId)) {
            Log.d("PUSH_LOG", "PostDraft is Exist -> ")
            val postFileInfoList = currentPublishImageList
            if (postFileInfoList.isNotEmpty()) {
                val firstOrNull = postFileInfoList.firstOrNull { postFileInfo ->
                    postFileInfo.uid == taskId || postFileInfo.taskId == taskId
                }
                isInPostDraft = firstOrNull != null
                Log.d("PUSH_LOG", "isInPostDraft $isInPostDraft ")
            }
        }
        return isInPostDraft
    }

    // 公共状态
    private val _localImageState = mutableStateOf<Uri?>(null)
    /**
     * Image for the image-text post. publishImageText uploads it unless its string form starts
     * with urlPrefix, and handleDraftInBackgroundIfNeed clears it when it skips the draft work.
     */
    var localImage: Uri?
            get() = _localImageState.value
             set(value) { _localImageState.value = value }

    private val _isUploadingState = mutableStateOf(false)
    /**
     * Each publish method raises this at the start and lowers it at the end, including
     * publishPost's early return after saving a draft. Overlapping calls share this one flag, so
     * the first call to finish lowers it.
     */
    var isUploading: Boolean
        get() = _isUploadingState.value
        set(value) { _isUploadingState.value = value }

    /**
     * Has two modes. With isDraft true it saves the request and the current image list to the
     * draft cache under me's userId, reads the draft back only to log it, and returns null without
     * calling the server. Otherwise it uploads pending local images, builds the request's elements
     * and sends the request; any exception is printed, reported as a failed publish and gives a
     * null result.
     */
    suspend fun publishPost(context: Context, isDraft: Boolean = false, request: PushPostOrCommentRequest): PostModel? {
         var response:PostModel? = null
         // Counts of AI-asset and ordinary elements, passed to both report calls. They stay 0 when
         // the image list is empty or an upload fails before counting starts.
         var aiSize = 0
         var normal = 0
            withContext(Dispatchers.IO) {
                isUploading = true
                XMaxLog.e("SharedViewModel", "publishPost=Start")
                // Saving a draft returns early after clearing the upload state
                if (isDraft) {
                    com.google.gson.Gson().toJson(request).let { jsonString->
                        XMaxLog.e("SharedViewModel", "savePushPostDraft=$jsonString")
                    }
                    GlobalCacheManager.savePushPostDraft(
                        context,
                        me!!.userId,
                        request,
                        currentPublishImageList
                    )
                    val result = GlobalCacheManager.getPushPostDraft(
                        context, me!!.userId
                    )
                    com.google.gson.Gson().toJson(result?.first).let { jsonString->
                        XMaxLog.e("SharedViewModel", "savePushPostDraft=end=$jsonString")
                    }
                    isUploading = false
                    return@withContext
                }
                try {
                    if (currentPublishImageList.isNotEmpty()) {
                        // Entries without a uid share the empty key, as in checkPushImage;
                        // mapNotNull skips any entry whose localUri is null when mapped.
                        val imagesToUpload = currentPublishImageList.filter {
                            it.localUri != null && it.isPushSuccess == false
                        }.mapNotNull { item ->
                            item.localUri?.let { (item.uid ?: "") to it }
                        }.toMap()
                        if (imagesToUpload.isNotEmpty()) {
                            val imageUrls = uploadUris(imagesToUpload, context)
                            // URLs are written into the shared PostElement objects and marked
                            // isPushSuccess, so a retry after a later failure does not upload the
                            // same image again.
                            currentPublishImageList.forEach {
                                if (it.uid != null) {
                                    val url = imageUrls[it.uid]
                                    if (url != null) {
                                        it.contentUrl = url ?: "'"
                                        it.isPushSuccess = true
                                    }
                                }
                            }

                        }
                        // An element goes into the request either as its assetId, when it is AI
                        // content with a non-empty assetId, or as its type plus contentUrl; an AI
                        // element without an assetId takes the ordinary branch. Example: [AI
                        // element with assetId x, local photo] gives aiSize 1, normal 1 and
                        // elements [PostElementInfo(x), PostElementInfo(type, url)].
                        val elementsList = mutableListOf<PostElementInfo>()
                        currentPublishImageList.forEach {
                            if (it.isAI && it.assetId != null && it.assetId!!.isNotEmpty()) {
                                aiSize++
                                elementsList.add(PostElementInfo(it.assetId))
                            } else {
                                normal++
                                elementsList.add(
                                    PostElementInfo(
                                        type = it.type,
                                        content = it.contentUrl
                                    )
                                )
                            }
                        }

                        com.google.gson.Gson().toJson(elementsList).let { jsonString->
                            XMaxLog.e("SharedViewModel", "publishPost=$jsonString")
                        }
                        // An empty list leaves any elements already on the request unchanged.
                        if (elementsList.isNotEmpty()) {
                            request.elements = elementsList
                        }
                    }

                    //上报发布事件
                    reportPublishButton(normal, aiSize)
                    // reportPublishButton has already run before this request. A success is
                    // reported only for a non-null response; a null response without an exception
                    // reports neither success nor failure.
                    response = postsRepository.pushPostOrComment(request)
                    //上报发布结果
                    response?.let {
                        reportPublishPost(normal, aiSize, true)
                    }
                } catch (e: Exception) {
                    println("发布帖子失败: ${e.message}")
                    reportPublishPost(normal, aiSize, false)
                    e.printStackTrace()
                } finally {
                    isUploading = false
                    XMaxLog.e("SharedViewModel", "publishPost=End")
                }
            }
        return response
    }

    /**
     * 发布图文帖子
     */
    suspend fun publishImageText(
        isDraft: Boolean,
        npcId: String? = null,
        payload: PublisingInfo, context: Context): String? {
        // Resolves the image URL first. A localImage that already starts with urlPrefix is sent
        // with the prefix stripped; any other is uploaded under the key image_text and reported as
        // an image upload. With no localImage the expression yields false, and the as? String cast
        // turns that into a null image field. The visibility and remix flags default to true. Any
        // exception is printed and gives null, and isUploading is lowered in every case.
        var response: String? = null
        withContext(Dispatchers.IO) {
            isUploading = true
            try {
                val localUrl =  (localImage?.let {
                    if (localImage.toString().startsWith(urlPrefix)) {
                        localImage.toString().replace(urlPrefix, "")
                    } else {
                        val imagesToUpload = mapOf("image_text" to localImage )
                        val urls = uploadImages(imagesToUpload, context)
                        reportUploadFile("image")
                        urls["image_text"]
                    }
                }?:false
                    )
                response =  postsRepository.createImageTextPost(
                    request = PostsCreateImageTextRequest(
                        uid = payload.uid,
                        text = payload.text,
                        image = localUrl  as? String,
                        title = payload.title,
                        tags = payload.tags,
                        publicVisible = payload.publicVisible?:true,
                        communityVisible = payload.communityVisible ?: true,
                        remixable = payload.remixable?:true,
                        parentId= payload.parentId,
                        draft = isDraft,
                        topicId = payload.topicId,
                        npcId = npcId
                    )
                 )
            } catch (e: Exception) {
                println("发布图文失败: ${e.message}")
            } finally {
                isUploading = false
            }
        }
        return response
    }


    /**
     * Uploads the artwork and graffiti paths, skipping null ones, and replaces the payload's paths
     * with the returned URLs; a key missing from the result becomes null. The paint request always
     * sets communityVisible to true, needs non-null uid and graffitiPath because both are
     * force-unwrapped, and falls back to an empty artworkPath. Any exception, including a null
     * graffitiPath or uid, is printed and gives null.
     */
    suspend fun publishPaintPost(isDraft: Boolean, payload: PublisingInfo, context: Context): String? {
        return withContext(Dispatchers.IO) {
            isUploading = true
            try {
                val pathsToUpload = mapOf(
                    "artworkPath" to payload.artworkPath,
                    "graffitiPath" to payload.graffitiPath
                )
                val uploadedUrls = uploadImages(pathsToUpload, context)
                val updatedInfo = payload.copy(
                    artworkPath = uploadedUrls["artworkPath"],
                    graffitiPath = uploadedUrls["graffitiPath"]
                )
                println("TEST artwork is: ${updatedInfo.artworkPath}, graffiti is ${updatedInfo.graffitiPath}")
                val pid = postsRepository.createPaintPost(
                    PostsCreatePaintRequest(
                        uid = updatedInfo.uid!!,
                        title = updatedInfo.title,
                        text = updatedInfo.text,
                        tags = updatedInfo.tags,
                        publicVisible = updatedInfo.publicVisible ?: true,
                        communityVisible = true,
                        remixable = updatedInfo.remixable ?: true,
                        originalImagePath = updatedInfo.originalImagePath,
                        artworkPath = updatedInfo.artworkPath ?: "",
                        graffitiPath = updatedInfo.graffitiPath!!,
                        kind = updatedInfo.kind,
                        parentId = updatedInfo.parentId,
                        draft = isDraft,
                        topicId = updatedInfo.topicId,
                    )
                )
                pid  // 返回pid
            } catch (e: Exception) {
                println("发布绘画失败: ${e.message}")
                null
            } finally {
                isUploading = false
            }
        }
    }

    /**
     * Same flow as publishPaintPost, with strokePath also uploaded. seed, mode, prompt,
     * promptStruct, generateStatus and the uploaded graffitiPath are force-unwrapped, so a null
     * one ends in the catch block with a null result. publicVisible is forced to true when kind
     * equals PublishKind.ImageText.value; other kinds use the payload value, defaulting to true,
     * and numStroke defaults to 0.
     */
    suspend fun publishGeneratePost(isDraft: Boolean, payload: PublisingInfo, context: Context): String? {
        return withContext(Dispatchers.IO) {
            isUploading = true
            try {
                val pathsToUpload = mapOf(
                    "artworkPath" to payload.artworkPath,
                    "strokePath" to payload.strokePath,
                    "graffitiPath" to payload.graffitiPath,
                )
                val uploadedUrls = uploadImages(pathsToUpload, context)
                val updatedInfo = payload.copy(
                    artworkPath = uploadedUrls["artworkPath"],
                    strokePath = uploadedUrls["strokePath"],
                    graffitiPath = uploadedUrls["graffitiPath"],
                )
                println("TEST artwork is: ${updatedInfo.artworkPath}, graffiti is ${updatedInfo.graffitiPath}, stroke is ${updatedInfo.strokePath}")
                val pid = postsRepository.createGeneratePost(
                    PostsCreateGenerateRequest(
                        uid = updatedInfo.uid,
                        title = updatedInfo.title,
                        text = updatedInfo.text,
                        tags = updatedInfo.tags,
                        publicVisible = if (updatedInfo.kind == PublishKind.ImageText.value) true else updatedInfo.publicVisible ?: true,
                        communityVisible = true,
                        remixable = updatedInfo.remixable ?: true,
                        originalImagePath = updatedInfo.originalImagePath,
                        artworkPath = updatedInfo.artworkPath ?: "",
                        seed = updatedInfo.seed!!,
                        mode = updatedInfo.mode!!,
                        prompt = updatedInfo.prompt!!,
                        promptStruct = updatedInfo.promptStruct!!,
                        generationStatus = updatedInfo.generateStatus!!.value,
                        strokeMaskPath = updatedInfo.strokeMaskPath,
                        strokePath = updatedInfo.strokePath,
                        stylePath = updatedInfo.stylePath,
                        graffitiPath = updatedInfo.graffitiPath!!,
                        referencePath = updatedInfo.referencePath,
                        backgroundPath = updatedInfo.backgroundPath,
                        numStroke = updatedInfo.numStroke ?: 0,
                        kind = updatedInfo.kind,
                        parentId = updatedInfo.parentId,
                        draft = isDraft,
                        topicType = updatedInfo.topicType,
                        topicId = updatedInfo.topicId,
                    )
                )
                pid  // 返回pid
            } catch (e: Exception) {
                println("发布生成内容失败: ${e.message}")
                null
            } finally {
                isUploading = false
            }
        }
    }

    // 后台任务使用的协程作用域
    var backgroundScope: CoroutineScope by mutableStateOf(CoroutineScope(SupervisorJob() + Dispatchers.IO))

    /**
     * Launches without waiting on backgroundScope, a SupervisorJob scope on IO separate from
     * viewModelScope, so one failed job does not cancel the other jobs in that scope. A null uid
     * does nothing, and errors are only logged.
     */
    fun deleteDraftInBackgroundIfNeed(uid: String?) {
        if (uid == null) return
        backgroundScope.launch {
            try {
                postsRepository.deleteDraft(uid)
            } catch (e: Exception) {
                // 日志：删除失败，但不影响用户
                Log.e("SharedViewModel", "删除草稿失败: ${e.message}")
            }
        }
    }

    fun handleDraftInBackgroundIfNeed(payload: PublisingInfo?, context: Context) {
        // The draft body runs only for a non-null payload with a non-blank kind while
        // ignoreThisPublishCheck is false.
        if (payload != null && !payload.kind.isBlank() && !ignoreThisPublishCheck) {
            backgroundScope.launch {
                handleDraftInBackgroundIfNeedBody(payload, context)
            }
            // Returning here keeps the local image while the background draft work runs; the body
            // clears it when done. localImage = null only runs on the branch that skips the draft work.
            return
        }
        localImage = null
    }

    /**
     * Clears only me; currency, inviteInfo and the other user-derived fields keep their values.
     */
    fun clearProfile() {
        me = null
    }

    override fun onCleared() {
        super.onCleared()
    }

    // 用于存储 ViewModel 引用
    var savedDrawViewModel: DrawViewModel? = null
    var savedPaintBoardViewModel: PaintBoardViewModel? = null

    // 绑定是否跳过主动发布时的草稿检查
    private var ignoreThisPublishCheckFlag = false
    /**
     * Plain Boolean, not Compose state. In this class only handleDraftInBackgroundIfNeed reads it.
     */
    var ignoreThisPublishCheck: Boolean
        get() = ignoreThisPublishCheckFlag
        set(value) {
            ignoreThisPublishCheckFlag = value
        }

    // 保存画板 ViewModel 引用
    fun saveDrawBoardViewModels(
        drawViewModel: DrawViewModel,
        paintBoardViewModel: PaintBoardViewModel
    ) {
        // Holds both ViewModels until clearDrawBoardViewModels sets them back to null.
        savedDrawViewModel = drawViewModel
        savedPaintBoardViewModel = paintBoardViewModel
    }

    // 清理画板 ViewModel 引用
    fun clearDrawBoardViewModels() {
        savedDrawViewModel = null
        savedPaintBoardViewModel = null
    }


    // 签到奖励状态
    var checkInReward by mutableStateOf(0)

    /**
     * 获取应用版本信息（异步）
     * @param deviceId 设备ID
     * @return 版本信息响应对象，失败返回null
     */
    suspend fun getAppVersion(deviceId: String): AppVersionResponse? = withContext(Dispatchers.IO) {
        // Returns the response's data field, which may itself be null, and null on any exception.
        try {
            val response = appApi.getVersion(deviceId)
            response.data
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SharedViewModel", "获取app version 失败: ${e.message}")
            null
        }
    }

    /**
     * 请求弹窗控制信息
     */
    suspend fun requestDialogControlInfo() {
        // Does nothing unless dialogViewModel is set. Only a response with code 200 and non-empty
        // data is used, and items are handled in the order received, so dialogs are queued in that
        // order. profile_edit queues the profile dialog. daily_checkin and version_update act only
        // when the item is the matching subtype, and their content is stored on the
        // DialogViewModel before the push. Other codes are ignored, and exceptions are printed.
        Log.e("SharedViewModel", "requestDialogControlInfo111111111")
        withContext(Dispatchers.IO) {
            try {
                val model = dialogViewModel ?: return@withContext

                val response = appApi.getDialogControlInfo(1)
                Log.e("SharedViewModel", "requestDialogControlInfo")
                Log.e("SharedViewModel", "response: $response")
                if (response.code == 200) {
                    if (response.data?.isNotEmpty() == true) {
                        // 遍历响应数据
                        response.data.forEach { item ->
                            Log.e("SharedViewModel", "item.code: ${item.code}")
                            Log.e("SharedViewModel", "item: ${item}")
                            when (item.code) {
                                "new_player_guide" -> {
                                    // 新玩家引导弹窗不在这里处理
                                }

                                "profile_edit" -> {
                                    model.pushNext(DucDucGlobalDialog.COMPLETE_PROFILE_DIALOG)
                                }

                                "daily_checkin" -> {
                                    if (item is DailyCheckinControl) {
                                        Log.e("SharedViewModel", "DailyCheckinControl")
                                        model.dailyCheckDialogContent = item.content
                                        Log.e("SharedViewModel", model.dailyCheckDialogContent.toString())
                                        model.pushNext(DucDucGlobalDialog.CHECK_IN_DIALOG)
                                    }
                                }

                                "version_update" -> {
                                    when(item) {
                                        is VersionUpdateControl -> {
                                            model.updateVersionDialogContent = item.content
                                            model.pushNext(DucDucGlobalDialog.UPDATE_VERSION_DIALOG)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tells the server that the dialog with this code was shown. Failures are printed and never
     * reach the caller.
     */
    suspend fun reportDialogDisplay(dialogCode: String) {
        Log.e("SharedViewModel", "reportDialogDisplay")
        withContext(Dispatchers.IO) {
            try {
                appApi.reportDialogDisplay(DialogDisplayRequest(dialogCode))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取签到信息
    suspend fun getCheckInStatus(checkDay: Boolean = false, uid: String? = null) {
        // Stores a non-null check-in result as the daily check-in dialog content. Repository
        // exceptions are not caught here and reach the caller.
        withContext(Dispatchers.IO) {
            val response = usersRepository.getCheckinV2()
            if (response != null) {
                dialogViewModel?.dailyCheckDialogContent = response
            }
        }
    }

    // 用户签到
    suspend fun checkin(uid: String? = null) {
        // Performs the check-in, then refreshes the balance, then stores the response, so currency
        // reflects the reward. updateCurrency rethrows, so a failed balance refresh skips the
        // content and reward update. A null reward records 0.
        withContext(Dispatchers.IO) {
            val response = usersRepository.checkinV2()
            updateCurrency()
            if (response != null) {
                dialogViewModel?.dailyCheckDialogContent = response
                checkInReward = response.reward ?: 0
            }
        }
    }

    // 点击
    suspend fun clickPost(uid: String): Boolean {
        // Runs the repository call on IO and returns its Boolean without catching exceptions;
        // savePost and sharePost below do the same.
        return withContext(Dispatchers.IO) {
            postsRepository.clickPost(uid)
        }
    }

    // 收藏
    suspend fun savePost(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.savePost(uid)
        }
    }

    // 分享
    suspend fun sharePost(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.sharePost(uid)
        }
    }

    /**
     * Set through setNpcViewModel; guardMagicPublish reads the cost from it.
     */
    private var npcViewModel: NpcViewModel? = null

    /**
     * Holds a single callback: setting a new one replaces the old, and executeCloseCallback does
     * nothing when none is set.
     */
    private var onCloseCallback: (() -> Unit)? = null



    /**
     * Until setGalleryPermissionChecker runs, checkGalleryPermission does nothing and its callback
     * never runs.
     */
    private var galleryLauncher: GalleryLauncherWrapper? = null

    /**
     * Private setter; updateCurrency is the only writer of currency and shareBenefit in this
     * class.
     */
    var currency by mutableLongStateOf(0)
        private set
    var shareBenefit by mutableLongStateOf(0)
        private set

    /**
     * updateCurrency replaces the whole map with a single present entry.
     */
    var currencyUsageDetails by mutableStateOf(mapOf<String, Long>())

    /**
     * Private delegated states that back the public properties further down; they use
     * by-delegation instead of reading .value.
     */
    private var showRedoElementState by mutableStateOf(false)
    private var showMaterialMultiInputDialogState by mutableStateOf(false)
    private var showMaterialMultiInputJoinTypeState by mutableIntStateOf(0)
    private var materialMultiInputDialogComponentNameState by mutableStateOf<String?>(null)
    private var materialInputBarTextValueState by mutableStateOf("")
    private var materialInputBarComponentNameState by mutableStateOf<String?>(null)
    private var materialInputBarVisibleState by mutableStateOf(false)
    private var aiMagicModifyParamsState by mutableStateOf<AIMagicModifyParams?>(null)
    private var sceneToShowImagePreviewState by mutableStateOf(SceneToShowImagePreview.Others)

    suspend fun activeApp() = withContext(Dispatchers.IO) {
        postsRepository.activeApp()
    }

    /**
     * A null repository result becomes an empty list, so callers never receive null.
     */
    suspend fun queryBatchedPosts(uids: List<String>): List<PostModel> = withContext(Dispatchers.IO) {
        postsRepository.queryPostsBatch(
            QueryPostsBatchRequest(uids)
        ) ?: emptyList()
    }

    /**
     * Copies total and shareBenefit, copies the total into me when a user is loaded, and rebuilds
     * the usage details. A null response changes nothing. Exceptions are logged and rethrown:
     * loadCurrentUserProfile catches them itself, while checkin lets them through.
     */
    suspend fun updateCurrency() {
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.getCurrency()
                if (response != null) {
                    currency = response.total
                    shareBenefit = response.shareBenefit
                    me = me?.copy(currency = currency)
                    currencyUsageDetails = mapOf("present" to response.detail.present.toLong())
                }
            } catch (e: Exception) {
                Log.e("SharedViewModel", "更新货币信息失败", e)
                throw e
            }
        }
    }

    fun getNpcViewModel(): NpcViewModel? {
        return npcViewModel
    }

    fun setNpcViewModel(model: NpcViewModel?) {
        npcViewModel = model
    }

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        onCloseCallback = callback
    }

    fun executeCloseCallback() {
        onCloseCallback?.invoke()
    }



    /**
     * Runs next only when the balance covers the current npc's currencyCost, falling back to 6
     * when there is no npc model or cost. Example: currency 5 with no npc model gives 5 < 6, so a
     * no-currency snackbar is queued and blocked runs. The method only compares the two values;
     * nothing is deducted here.
     */
    fun guardMagicPublish(
        blocked: (() -> Unit)? = null,
        next: () -> Unit,
    ) {
        val cost = npcViewModel?.mrNpc?.currencyCost ?: 6
        if (currency >= cost) {
            next()
        } else {
            addSnackBar(NoCurrencySnackBarContent())
            blocked?.invoke()
        }
    }

    /**
     * Null or empty text skips the clipboard and shows the failure toast. Otherwise the text is
     * copied as plain text and the success toast is shown.
     */
    fun copyText(context: Context, text: String?) {
        if (!text.isNullOrEmpty()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
            toast(R.string.copy_success)
        } else {
            toast(R.string.copy_fail)
        }
    }

    /**
     * Runs shareFinishBody on IO, passing uid before type, in a different order from this method's
     * parameters.
     */
    suspend fun shareFinish(type: String, uid: String, postId: String = ""): Unit = withContext(Dispatchers.IO) {
        shareFinishBody(uid, type, postId)
    }


    fun setGalleryPermissionChecker(launcher: GalleryLauncherWrapper) {
        galleryLauncher = launcher
    }

    fun checkGalleryPermission(call: () -> Unit) {
        galleryLauncher?.checkPermission(call)
    }


    // 最近使用的图片列表
    var recentlyImages = mutableStateListOf<SelectImageModel>()

    /**
     * Moves the given images to the front in their given order, first removing existing entries
     * with the same ids, then saves the whole list. Example: recent [A, B, C] with images [C, D]
     * becomes [C, D, A, B]. The list is not trimmed to any length here.
     */
    fun updateRecentlyImages(images: List<SelectImageModel>) {
        Log.e("updateRecentlyImages", "images: $images")
        val newImageId = images.map { it.id }.toHashSet()
        recentlyImages.removeAll { newImageId.contains(it.id) }
        recentlyImages.addAll(0, images)
        Log.e("updateRecentlyImages", "recentlyImages: ${recentlyImages}")
        CacheStorageUtil.saveRecentlyImages(recentlyImages)
        Log.e("updateRecentlyImages", "saveRecentlyImages recentlyImages: ${recentlyImages}")
    }

    /**
     * Replaces the in-memory list with the stored one; clearing first keeps repeated loads from
     * adding duplicates.
     */
    fun loadRecentlyImages() {
        recentlyImages.clear()
        recentlyImages.addAll(CacheStorageUtil.loadRecentlyImages())
        Log.e("updateRecentlyImages", "loadRecentlyImages recentlyImages: ${recentlyImages}")
    }

    // 用于控制跳转到个人页面的哪个Tab
    private val _navigateToProfileTab = MutableStateFlow<Int?>(null)
    /**
     * One-time navigation request: triggerProfileTab sets a tab index, and onNavigated resets it
     * to null. The reset also lets the same index fire again, because a StateFlow ignores an
     * assignment equal to its current value.
     */
    val navigateToProfileTab: StateFlow<Int?> = _navigateToProfileTab

    // 触发跳转
    fun triggerProfileTab(tabIndex: Int) {
        _navigateToProfileTab.value = tabIndex
    }
    fun onNavigated() {
        _navigateToProfileTab.value = null
    }

    /**
     * Read-only from outside; only showRedoElementDialog() and hideRedoElementDialog() change it.
     */
    val showRedoElementDialog: Boolean
        get() = showRedoElementState
    private fun setShowRedoElementDialog(value: Boolean) {
        showRedoElementState = value
    }
    fun showRedoElementDialog() {
        setShowRedoElementDialog(true)
    }
    fun hideRedoElementDialog() {
        setShowRedoElementDialog(false)
    }

    var showMaterialMultiInputDialog: Boolean
        get() = showMaterialMultiInputDialogState
        set(value) { showMaterialMultiInputDialogState = value }

    var showMaterialMultiInputJoinType: Int
        get() = showMaterialMultiInputJoinTypeState
        set(value) { showMaterialMultiInputJoinTypeState = value }

    var materialMultiInputDialogComponentName: String?
        get() = materialMultiInputDialogComponentNameState
        set(value) { materialMultiInputDialogComponentNameState = value }

    var materialInputBarTextValue: String
        get() = materialInputBarTextValueState
        set(value) { materialInputBarTextValueState = value }

    var materialInputBarComponentName: String?
        get() = materialInputBarComponentNameState
        set(value) { materialInputBarComponentNameState = value }

    var materialInputBarVisible: Boolean
        get() = materialInputBarVisibleState
        set(value) { materialInputBarVisibleState = value }

    /**
     * Kept until resetAiMagicModifyParams clears it; the aiMagicModifyParams getter exposes it
     * read-only.
     */
    fun setAIMagicModifyParams(aiMagicModifyParams: AIMagicModifyParams?) {
        aiMagicModifyParamsState = aiMagicModifyParams
    }
    val aiMagicModifyParams: AIMagicModifyParams?
        get() = aiMagicModifyParamsState
    fun resetAiMagicModifyParams() {
        aiMagicModifyParamsState = null
    }

    var sceneToShowImagePreview: SceneToShowImagePreview
        get() = sceneToShowImagePreviewState
        set(scene) {
            sceneToShowImagePreviewState = scene
        }
    /**
     * Restores the Others default the state starts with; resetSceneToOpenAIMagic does the same for
     * sceneToOpenAIMagic.
     */
    fun resetSceneToShowImagePreview() {
        sceneToShowImagePreviewState = SceneToShowImagePreview.Others
    }

    fun resetSceneToOpenAIMagic() {
        sceneToOpenAIMagic = SceneToOpenAIMagic.Others
    }



    /**
     * Copies the invite code, or an empty string while inviteInfo is still null, and shows the
     * copied toast formatted with that same code either way. loadInviteInfo must have run for a
     * real code to be copied.
     */
    fun copyMyInviteCode(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val code = inviteInfo?.invitationCode ?: ""
        val clip = ClipData.newPlainText("", code)
        clipboard.setPrimaryClip(clip)
        val message = context.getString(
            R.string.invitation_code_copied,
            code
        )
        toast(message)
    }

    /**
     * Starts a profile load on viewModelScope when the ViewModel is built, running on that scope's
     * main dispatcher rather than IO. Like loadCurrentUserProfile it stores a non-null profile in
     * me and reports it to AppLog, but it does not refresh the currency and does not catch
     * exceptions here.
     */
    init {
        // Load the signed-in user's profile and apply it once available
        viewModelScope.launch {
            val user = usersRepository.getCurrentProfile()
            if (user != null) {
                me = user
                setCurrentUser()
            }
        }
    }
}
