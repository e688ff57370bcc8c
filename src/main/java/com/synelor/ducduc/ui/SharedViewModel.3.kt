package com.synelor.ducduc.ui

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import com.bytedance.applog.AppLog
import com.synelor.ducduc.cache.GlobalCache
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.UpdateUserProfileRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.repository.UsersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Each field is backed by Compose state, so any composable that reads a property recomposes when a
 * new value is assigned.
 */
class SharedViewModel : ViewModel() {

    val usersRepository: UsersRepository = UsersRepository()

    // 当前主题状态管理
    private val currentTopicState: MutableState<TopicInfo?> = mutableStateOf(null)
    var currentTopic: TopicInfo?
        get() = currentTopicState.value
        /**
         * The setter is private, so code outside this class changes the topic only through
         * setCurTopic.
         */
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
    var currentPublishPostInfo: PushPostOrCommentRequest?
        get() = currentPublishPostInfoState.value
        set(value) {
            currentPublishPostInfoState.value = value
        }

    // List of images for the publishing flow.
    private val currentPublishImageListState = mutableStateOf<List<PostElement>>(emptyList())
    /**
     * Observers are notified only when a new list is assigned, so updates must replace the list
     * rather than change it in place.
     */
    var currentPublishImageList: List<PostElement>
        get() = currentPublishImageListState.value
        set(value) {
            currentPublishImageListState.value = value
        }

    // 检查图片并进行图片上传的状态。
    private val checkPushImageState = mutableStateOf(false)

    var isCheckPushImageState: Boolean
        get() = checkPushImageState.value
        set(value) {
            checkPushImageState.value = value
        }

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

    /**
     * This takes a non-null post, so clearing the current post has to go through the property
     * setter.
     */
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
        return usersRepository.getUserProfile(userId)
    }

    //本人profile获取和保存
    suspend fun loadCurrentUserProfile(): UserModel? {
        // Runs on the IO dispatcher. Failures are logged and then rethrown, so callers must handle
        // them.
        return withContext(Dispatchers.IO) {
            try {
                val userModel = usersRepository.getCurrentProfile()
                // 请求余额
                updateCurrency()
                if (userModel != null) {
                    // me has to be assigned before setCurrentUser, because setCurrentUser and
                    // setProfile read it.
                    this@SharedViewModel.me = userModel
                    setCurrentUser()
                }
                userModel
            } catch (e: Exception) {
                Log.e("SharedViewModel", "加载当前用户信息失败", e)
                throw e
            }
        }
    }

    private fun setCurrentUser() {
        // If me is null, a null ID is passed on.
        AppLog.setUserUniqueID(me?.userId)
        setProfile()
    }

    private fun setProfile() {
        val json = JSONObject()
        try {
            // With org.json, a null value removes the key, so a missing userName sends an empty
            // profile.
            json.put("userName", me?.userName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AppLog.profileSet(json)
    }

    suspend fun loadInviteInfo() {
        return withContext(Dispatchers.IO) {
            try {
                val inviteInfo = usersRepository.getInviteInfo()
                if (inviteInfo != null) {
                    this@SharedViewModel.inviteInfo = inviteInfo
                    // The invite fields are copied into me only if me is already loaded. Otherwise
                    // they stay only in inviteInfo.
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
     * Unlike loadCurrentUserProfile, this leaves me and analytics unchanged and returns null on
     * failure instead of throwing.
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
     * Errors are swallowed. On failure or a null response, me keeps its previous value.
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
                // Only the message is logged, not the stack trace.
                Log.e("SharedViewModel", "更新背景图失败: $msg")
            }
        }
    }

}
