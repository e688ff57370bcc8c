package com.synelor.ducduc.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.config.BaseUiListener
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.response.GetInviteInfoResponse
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.utils.ManufactureUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.GalleryLauncherWrapper

class SharedViewModel : ViewModel() {
    
    // Page status
    private lateinit var showGalleryPermissionExplanationState: MutableState<Boolean>
    private lateinit var showCameraPermissionExplanationState: MutableState<Boolean>

    var galleryLauncher: GalleryLauncherWrapper? = null
    var componentActivity: ComponentActivity? = null
    var baseUiListener: BaseUiListener? = null
    private var dialogViewModel: DialogViewModel? = null

    /**
     * Returns true only when the privacy dialog was queued, and records the position so closing
     * the dialog knows which flag to save.
     */
    fun checkOppoMediaPrivacyDialog(position: Int): Boolean {
        if (!ManufactureUtils.isOppo()) {
            return false
        }
        // Only an explicit false counts as denied; a null repository or a null flag lets the
        // caller go on without the dialog.
        val isDenied = StateRepository.getInstance()?.getVidoMediaFlag(me?.userId, position) == false
        if (isDenied) {
            vivoPrivacyPosition = position
            dialogViewModel?.pushNext(DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG)
            return true
        }
        return false
    }

    /**
     * The dialog is popped in every case, but the flag is saved only when accepted is true and a
     * position was recorded.
     */
    fun closeVivoMediaPrivacyDialog(accepted: Boolean = false) {
        dialogViewModel?.forcePopAndCheckNext(DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG)
        vivoPrivacyPosition?.let { position ->
            // 保存已授权状态
            if (accepted) {
                StateRepository.getInstance()?.setVivoMediaFlag(me?.userId, position)
            }
        }
        // Clears the position in every case, so a later close without a new check saves nothing.
        vivoPrivacyPosition = null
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

    private lateinit var setGroupPhotoImmediateState: MutableState<Boolean>
    var setGroupPhotoImmediate
        get() = setGroupPhotoImmediateState.value
        set(value) {
            setGroupPhotoImmediateState.value = value
        }

    private lateinit var groupPhotoImmediateState: MutableState<Boolean>
    var groupPhotoImmediate
        get() = groupPhotoImmediateState.value
        set(value) {
            groupPhotoImmediateState.value = value
        }

    private lateinit var inviteInfoState: MutableState<GetInviteInfoResponse?>
    var inviteInfo
        get() = inviteInfoState.value
        set(value) {
            inviteInfoState.value = value
        }

    private lateinit var tempArtworkState: MutableState<String?>
    var tempArtwork
        get() = tempArtworkState.value
        set(value) {
            tempArtworkState.value = value
        }

    private lateinit var canvasWidthState: MutableIntState
    var canvasWidth
        get() = canvasWidthState.intValue
        set(value) {
            canvasWidthState.intValue = value
        }

    private lateinit var canvasHeightState: MutableIntState
    var canvasHeight
        get() = canvasHeightState.intValue
        set(value) {
            canvasHeightState.intValue = value
        }

    // 保存图片
    private lateinit var currentSaveImageUpdateState: MutableState<PostModel?>
    var currentSaveImageUpdate
        get() = currentSaveImageUpdateState.value
        set(value) {
            currentSaveImageUpdateState.value = value
        }

    /**
     * 分享的要展示的内容元素
     */
    private lateinit var shareElementState: MutableState<PostElement?>
    var shareElement
        get() = shareElementState.value
        set(value) {
            shareElementState.value = value
        }

    // 强制弹出小白兔弹窗
    private lateinit var forceShowMagicRabbitDialogState: MutableState<Boolean>
    var forceShowMagicRabbitDialog
        get() = forceShowMagicRabbitDialogState.value
        set(value) {
            forceShowMagicRabbitDialogState.value = value
        }

    // 主页面appbar位置
    private lateinit var mineAppBarPosState: MutableState<Rect?>
    var mineAppBarPos
        get() = mineAppBarPosState.value
        set(value) {
            mineAppBarPosState.value = value
        }

    private lateinit var showAppBarGeneratingToastState: MutableState<AppBarGeneratingType>
    var showAppBarGeneratingToast
        get() = showAppBarGeneratingToastState.value
        set(value) {
            showAppBarGeneratingToastState.value = value
        }

    // 注册前的路由
    private lateinit var routeBeforeBoardState: MutableState<String?>
    var routeBeforeBoard
        get() = routeBeforeBoardState.value
        set(value) {
            routeBeforeBoardState.value = value
        }

    // 页面间距
    private lateinit var layoutPaddingsState: MutableState<LayoutPadding>
    var layoutPaddings
        get() = layoutPaddingsState.value
        set(value) {
            layoutPaddingsState.value = value
        }
    
    // 全局Toast状态
    private lateinit var showToastState: MutableState<Boolean>
    var showToast
        get() = showToastState.value
        private set(value) {
            showToastState.value = value
        }

    private lateinit var toastMessageState: MutableState<String?>
    var toastMessage
        get() = toastMessageState.value
        private set(value) {
            toastMessageState.value = value
        }
    private lateinit var toastMessageResIdState: MutableState<Int?>
    var toastMessageResId
        get() = toastMessageResIdState.value
        private set(value) {
            toastMessageResIdState.value = value
        }

    /**
     * Earlier toast state is cleared first, and the resource id is set to null so the text is the
     * message shown.
     */
    fun toast(message: String) {
        Log.w("doWhenModifyCreationSuccess", "toast message $message:  ")
        closeToast()
        showToast = true
        toastMessage = message
        toastMessageResId = null
    }

    fun toastDelay(message: String, delayTimeMillis: Long) {
        Log.w("doWhenModifyCreationSuccess", "toastDelay message $message:  ")
        // The runnable is posted to the main looper whatever thread calls this. closeToast does
        // not cancel one that is still waiting.
        val handler = Handler(Looper.getMainLooper()) // 确保在主线程
        handler.postDelayed({
            toast(message)
        }, delayTimeMillis)
    }

    /**
     * The text is set to empty so the resource id is the message shown.
     */
    fun toast(messageResId: Int) {
        closeToast()
        showToast = true
        toastMessageResId = messageResId
        toastMessage = ""
    }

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
    private lateinit var modelSelectSheetVisibleState: MutableState<Boolean>
    var modelSelectSheetVisible
        get() = modelSelectSheetVisibleState.value
        set(value) {
            modelSelectSheetVisibleState.value = value
        }

    //选择图片的sheet
    private lateinit var modelSelectImageSheetVisibleState: MutableState<Boolean>
    var modelSelectImageSheetVisible
        get() = modelSelectImageSheetVisibleState.value
        set(value) {
            modelSelectImageSheetVisibleState.value = value
        }

    private lateinit var modelSelectImageJoinTypeState: MutableIntState
    var modelSelectImageJoinType
        get() = modelSelectImageJoinTypeState.intValue
        set(value) {
            modelSelectImageJoinTypeState.intValue = value
        }

    private lateinit var sceneToOpenAIMagicState: MutableState<SceneToOpenAIMagic>
    var sceneToOpenAIMagic
        get() = sceneToOpenAIMagicState.value
        set(value) {
            sceneToOpenAIMagicState.value = value
        }
    private lateinit var isGenerationAiReturnState: MutableState<Boolean>
    var isGenerationAiReturn // ai创作是否返回
        get() = isGenerationAiReturnState.value
        set(value) {
            isGenerationAiReturnState.value = value
        }

    /**
     * 素材精选筛选资源类型
     */
    private lateinit var fliterMediaTypeState: MutableState<MediaType>
    var fliterMediaType
        get() = fliterMediaTypeState.value
        set(value) {
            fliterMediaTypeState.value = value
        }

    private lateinit var inputMaterialUDIDState: MutableLongState
    var inputMaterialUDID
        get() = inputMaterialUDIDState.longValue
        set(value) {
            inputMaterialUDIDState.longValue = value
        }

    // 个人信息
    private lateinit var meState: MutableState<UserModel?>
    var me
        get() = meState.value
        set(value) {
            meState.value = value
        }


    // 当前专辑
    private lateinit var currentAlbumState: MutableState<AlbumModel?>
    var currentAlbum
        get() = currentAlbumState.value
        /**
         * Only setCurAlbum changes the album from outside, so the topic rule there always applies.
         */
        private set(value) {
            currentAlbumState.value = value
        }

    var currentSelectImageList: SnapshotStateList<SelectImageModel> = mutableStateListOf()

    var selectImageCount = 9


    /**
     * A null or empty selectedList leaves the selection empty after the clear; count defaults to 9
     * here and in clearSelectImage.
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
     * An empty selection returns without touching the publish list, so picked images already in it
     * stay there.
     */
    fun selectImageToPushImageList(){
        if (currentSelectImageList.isEmpty()){
            //do nothing
        }else{
            //上一次待选中的数据
            val curSelectImageList = arrayListOf<PostElement>()
            // Step one collects picked images that are no longer in the selection. Elements whose
            // isSelectImage is false or null are never removed.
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
                // Each removal builds and assigns a new list instead of changing the existing one
                // in place.
                val active = currentPublishImageList.toMutableList()
                active.remove(it)
                currentPublishImageList = active
            }

            //当前列表
            currentSelectImageList.forEach {
                var temp: PostElement? = null
                currentPublishImageList.forEach { publish ->
                    if (publish.uid == it.id) {
                        temp = publish
                    }
                }
                if (temp == null) {
                    // An item that carries a post element keeps that element's other fields but
                    // gets hasLocalUri false; otherwise a new element is built from the local
                    // fields.
                    val element = it.postElement?.copy(
                        type = it.type ?: "",
                        uid = it.id,
                        hasLocalUri = false,
                        status = "SUCCESS",
                        isSelectImage = true
                    ) ?:
                    //选中当前使用
                    PostElement(
                        type = it.type ?: "",
                        uid = it.id,
                        localUri = it.localUri,
                        hasLocalUri = it.localUri != null,
                        status = "SUCCESS",
                        isSelectImage = true,
                        aiGenerated = it.isAi,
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
     * Counts only elements whose isSelectImage is exactly false; picked images and null flags are
     * left out.
     */
    fun calcSelectCount() : Int{
        return currentPublishImageList.count {
            it.isSelectImage == false
        }
    }

    fun pushImageToSelectImageModel() : List<SelectImageModel>? {
        val lists = ArrayList<SelectImageModel>()
        if (currentPublishImageList.isEmpty()){

        }else{
            //当前选中保存上去
            currentPublishImageList.forEach {
                // A null uid becomes an empty id in the returned model.
                if (it.isSelectImage == true) {
                    lists.add(
                        SelectImageModel(
                            id = it.uid ?: "",
                            type = it.type,
                            localUri = it.localUri,
                            url = it.imageUrl,
                            isAi = it.isAI
                        )
                    )
                }
            }
        }

        // Returns null, not an empty list, when no picked image is found.
        return lists.ifEmpty {
            null
        }
    }

    var showPostDetailRemixPostElement: PostElement? = null

    private lateinit var currentTopicState: MutableState<TopicInfo?>
    var currentTopic
        get() = currentTopicState.value
        private set(value) {
            currentTopicState.value = value
        }

     // 是否显示混创画布面板
    private lateinit var _showPostDetailRemixPanel: MutableStateFlow<Boolean>
    lateinit var showPostDetailRemixPanel: StateFlow<Boolean>
        private set

     private lateinit var _showPostDetailRemixPanelTrigger: MutableStateFlow<Int>
    lateinit var showPostDetailRemixPanelTrigger: StateFlow<Int>
        private set

    fun setShowPostDetailRemixPanel(show: Boolean, postElement: PostElement? = null) {
        _showPostDetailRemixPanel.value = show
        // The counter goes up on every call because a StateFlow does not emit a value equal to its
        // current one, so repeating the same show value still reaches collectors.
        _showPostDetailRemixPanelTrigger.value = _showPostDetailRemixPanelTrigger.value + 1
        // A call without an element clears any element left from an earlier call.
        showPostDetailRemixPostElement = postElement
        Log.e(
            "CommentBarWithPanel",
            """
            setShowPostDetailRemixPanel: $show
        """.trimIndent()
        )
    }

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

    fun setCurAlbum(album: AlbumModel?) {
        this.currentAlbum = album
        // Choosing an album clears the current topic; passing null leaves the topic as it is.
        if(album != null){
            currentTopic = null
        }
    }
}
