package com.synelor.ducduc.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.cache.CacheStorageUtil
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.QueryPostsBatchRequest
import com.synelor.ducduc.ui.components.snackbar.NoCurrencySnackBarContent
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import unnamed.GalleryLauncherWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds UI state and actions that are shared across screens.
 */
class SharedViewModel: ViewModel() {
    private var npcViewModel: NpcViewModel? = null

    private var onCloseCallback: (() -> Unit)? = null



    private var galleryLauncher: GalleryLauncherWrapper? = null

    var currency by mutableLongStateOf(0)
        private set
    var shareBenefit by mutableLongStateOf(0)
        private set

    var currencyUsageDetails by mutableStateOf(mapOf<String, Long>())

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

    suspend fun queryBatchedPosts(uids: List<String>): List<PostModel> = withContext(Dispatchers.IO) {
        postsRepository.queryPostsBatch(
            QueryPostsBatchRequest(uids)
        )
    }

    /**
     * A null response leaves the balance, the share benefit and the details unchanged. Failures
     * are logged and then rethrown to the caller.
     */
    suspend fun updateCurrency() {
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.getCurrency()
                if (response != null) {
                    currency = response.total
                    shareBenefit = response.shareBenefit
                    // me is updated only when it is already set.
                    me = me?.copy(currency = currency)
                    // This replaces the whole map, so only the "present" entry remains after an
                    // update.
                    currencyUsageDetails = mapOf("present" to response.detail.present)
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

    /**
     * Does nothing when no callback is set.
     */
    fun executeCloseCallback() {
        onCloseCallback?.invoke()
    }



    fun guardMagicPublish(
        blocked: (() -> Unit)? = null,
        next: () -> Unit,
    ) {
        // The cost falls back to 6 when there is no NPC view model, no mrNpc, or no currencyCost.
        // A balance equal to the cost is enough to pass.
        val cost = npcViewModel?.mrNpc?.currencyCost ?: 6
        if (currency >= cost) {
            next()
        } else {
            addSnackBar(NoCurrencySnackBarContent())
            blocked?.invoke()
        }
    }

    fun copyText(context: Context, text: String?) {
        // Null or empty text leaves the clipboard untouched and shows the failure toast.
        if (!text.isNullOrEmpty()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
            toast(R.string.copy_success)
        } else {
            toast(R.string.copy_fail)
        }
    }

    suspend fun shareFinish(type: String, uid: String, postId: String = ""): Unit = withContext(Dispatchers.IO) {
        shareFinishAction(uid, type, postId, this@SharedViewModel)
    }


    fun setGalleryPermissionChecker(launcher: GalleryLauncherWrapper) {
        galleryLauncher = launcher
    }

    /**
     * If no launcher has been set, call is never run.
     */
    fun checkGalleryPermission(call: () -> Unit) {
        galleryLauncher?.checkPermission(call)
    }


    // 最近使用的图片列表
    var recentlyImages = mutableStateListOf<SelectImageModel>()

    /**
     * Moves the given images to the front in their own order and drops older entries with the same
     * id, then saves the list. For example, [A, B, C] updated with [C, D] becomes [C, D, A, B].
     * Repeated ids inside the argument itself are kept as they are.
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
     * This replaces the in-memory list completely with the cached one.
     */
    fun loadRecentlyImages() {
        recentlyImages.clear()
        recentlyImages.addAll(CacheStorageUtil.loadRecentlyImages())
        Log.e("updateRecentlyImages", "loadRecentlyImages recentlyImages: ${recentlyImages}")
    }

    // 用于控制跳转到个人页面的哪个Tab
    private val _navigateToProfileTab = MutableStateFlow<Int?>(null)
    val navigateToProfileTab: StateFlow<Int?> = _navigateToProfileTab

    // 触发跳转
    fun triggerProfileTab(tabIndex: Int) {
        _navigateToProfileTab.value = tabIndex
    }
    /**
     * Call this once the tab switch has been handled. A StateFlow does not emit a value equal to
     * its current one, so without this reset a second trigger for the same tab index would be
     * lost.
     */
    fun onNavigated() {
        _navigateToProfileTab.value = null
    }

    fun getShowRedoElementDialog(): Boolean {
        return showRedoElementState
    }
    private fun setShowRedoElementDialog(value: Boolean) {
        showRedoElementState = value
    }
    fun showRedoElementDialog() {
        setShowRedoElementDialog(true)
    }
    fun hideRedoElementDialog() {
        setShowRedoElementDialog(false)
    }

    fun getShowMaterialMultiInputDialog() = showMaterialMultiInputDialogState
    fun setShowMaterialMultiInputDialog(value: Boolean) { showMaterialMultiInputDialogState = value }

    fun getShowMaterialMultiInputJoinType() = showMaterialMultiInputJoinTypeState
    fun setShowMaterialMultiInputJoinType(value: Int) { showMaterialMultiInputJoinTypeState = value }

    fun getMaterialMultiInputDialogComponentName() = materialMultiInputDialogComponentNameState
    fun setMaterialMultiInputDialogComponentName(value: String?) { materialMultiInputDialogComponentNameState = value }

    fun getMaterialInputBarTextValue() = materialInputBarTextValueState
    fun setMaterialInputBarTextValue(value: String) { materialInputBarTextValueState = value }

    fun getMaterialInputBarComponentName() = materialInputBarComponentNameState
    fun setMaterialInputBarComponentName(value: String?) { materialInputBarComponentNameState = value }

    fun getMaterialInputBarVisible() = materialInputBarVisibleState
    fun setMaterialInputBarVisible(value: Boolean) { materialInputBarVisibleState = value }

    fun setAIMagicModifyParams(aiMagicModifyParams: AIMagicModifyParams?) {
        aiMagicModifyParamsState = aiMagicModifyParams
    }
    fun getAiMagicModifyParams() = aiMagicModifyParamsState
    fun resetAiMagicModifyParams() {
        aiMagicModifyParamsState = null
    }

    fun getSceneToShowImagePreview(): SceneToShowImagePreview {
        return sceneToShowImagePreviewState
    }
    fun setSceneToShowImagePreview(scene: SceneToShowImagePreview) {
        sceneToShowImagePreviewState = scene
    }
    /**
     * Others is the default scene, the same value the state starts with.
     */
    fun resetSceneToShowImagePreview() {
        sceneToShowImagePreviewState = SceneToShowImagePreview.Others
    }

    fun resetSceneToOpenAIMagic() {
        setSceneToOpenAIMagic(SceneToOpenAIMagic.Others)
    }



    fun copyMyInviteCode(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // With no invite info, an empty string is copied and the toast still reports a copy.
        val code = inviteInfo?.invitationCode ?: ""
        val clip = ClipData.newPlainText("", code)
        clipboard.setPrimaryClip(clip)
        val message = context.getString(
            R.string.invitation_code_copied,
            code
        )
        toast(message)
    }
}
