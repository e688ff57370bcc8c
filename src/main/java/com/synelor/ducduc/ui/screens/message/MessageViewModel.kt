package com.synelor.ducduc.ui.screens.message

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.MessageApi
import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.MessagePageRequest
import com.synelor.ducduc.network.request.MessagesRequest
import com.synelor.ducduc.network.response.PushMessageResponse
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 消息中心：未读数、互动消息、系统消息与已读标记，数据来自 MessageApi。
 * Catalogues: "like_collect", "comment_remix", "follow" (interact pages), "system" and "normal".
 */
@HiltViewModel
class MessageViewModel @Inject constructor(
    val messageApi: MessageApi,
    postsRepository: PostsRepository,
    usersRepository: UsersRepository,
    toaster: Toaster,
    shareUtils: ShareUtils
) : BasePostViewModel(postsRepository, usersRepository, shareUtils, toaster) {

    // 各分类未读数
    var unreadCounts by mutableStateOf<Map<String, Int>>(emptyMap())
        private set

    // 未读总数
    val unreadCount: Int
        get() = unreadCounts.values.sum()

    // 互动消息
    var interactMessageList by mutableStateOf<List<BasicMessageModel>>(emptyList())
        private set
    var interactMessageFetching by mutableStateOf(false)
        private set
    var interactMessageFetchEnd by mutableStateOf(false)
        private set
    var refreshInteractMessage = true
    private var interactType = ""
    private var interactLastMinId: Long? = null
    private val exposedMessageIds = mutableSetOf<String>()

    // 系统消息
    var systemMessageList by mutableStateOf<List<SystemMessage>>(emptyList())
        private set
    var systemMessageFetching by mutableStateOf(false)
        private set
    var systemMessageFetchEnd by mutableStateOf(false)
        private set
    private var systemLastMinId: Long? = null

    // 普通消息（邀请等）
    var normalMessageList by mutableStateOf<List<BasicMessageModel>>(emptyList())
        private set

    fun unreadCountOf(catalogue: String): Int = unreadCounts[catalogue] ?: 0

    suspend fun loadUnreadCount() {
        try {
            val response = messageApi.unreadCounts(MessagesRequest(CATALOGUES))
            if (response.code == 200) {
                unreadCounts = response.data ?: emptyMap()
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    suspend fun checkUnreadMessages() {
        loadUnreadCount()
    }

    suspend fun loadNormalMessage() {
        try {
            val response = messageApi.interactMessages(MessagePageRequest(catalogue = "normal"))
            if (response.code == 200) {
                normalMessageList = response.data?.list ?: emptyList()
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    suspend fun loadNewWatchMessages() {
        loadInteractMessage("follow")
    }

    /**
     * Loads the first page of the catalogue. With isRefresh the old list is cleared first;
     * otherwise it stays on screen until the new page arrives.
     */
    suspend fun loadInteractMessage(type: String, isRefresh: Boolean = true) {
        if (isRefresh || type != interactType) {
            interactMessageList = emptyList()
        }
        interactType = type
        interactLastMinId = null
        interactMessageFetchEnd = false
        fetchInteractMessage(refresh = true)
    }

    suspend fun refresh() {
        if (interactType.isNotEmpty()) {
            loadInteractMessage(interactType, false)
        }
    }

    fun loadMore(scope: CoroutineScope) {
        if (interactMessageFetching || interactMessageFetchEnd || interactType.isEmpty()) return
        scope.launch { fetchInteractMessage(refresh = false) }
    }

    /**
     * Asks for the next page once a visible row comes within three rows of the end.
     */
    fun onLoadInteractMessageIndex(index: Int, scope: CoroutineScope) {
        if (index >= interactMessageList.size - 3) {
            loadMore(scope)
        }
    }

    private suspend fun fetchInteractMessage(refresh: Boolean) {
        if (interactMessageFetching) return
        interactMessageFetching = true
        try {
            val type = interactType
            val response = messageApi.interactMessages(
                MessagePageRequest(lastMinId = interactLastMinId, catalogue = type)
            )
            val data = response.data
            if (response.code == 200 && data != null && type == interactType) {
                interactMessageList = if (refresh) data.list else interactMessageList + data.list
                interactLastMinId = data.minId
                interactMessageFetchEnd = data.list.isEmpty() || data.minId == null
            }
        } catch (e: Exception) {
            Timber.w(e)
        } finally {
            interactMessageFetching = false
        }
    }

    /**
     * 曝光即标记已读：每条未读消息只上报一次。
     */
    fun exposureInteractMessage(index: Int) {
        val message = interactMessageList.getOrNull(index) ?: return
        if (message.read || !exposedMessageIds.add(message.id)) return
        viewModelScope.launch {
            try {
                messageApi.readMessageWithId(message.catalogue, message.id)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * Marks the whole catalogue read, then reloads the unread counts.
     */
    fun readMessages(type: String) {
        viewModelScope.launch {
            try {
                messageApi.readMessage(type)
            } catch (e: Exception) {
                Timber.w(e)
            }
            loadUnreadCount()
        }
    }

    suspend fun loadSystemMessage(isRefresh: Boolean = true) {
        if (systemMessageFetching) return
        if (isRefresh) {
            systemLastMinId = null
            systemMessageFetchEnd = false
        } else if (systemMessageFetchEnd) {
            return
        }
        systemMessageFetching = true
        try {
            val response = messageApi.systemMessages(
                MessagePageRequest(lastMinId = systemLastMinId, catalogue = "system")
            )
            val data = response.data
            if (response.code == 200 && data != null) {
                systemMessageList = if (isRefresh) data.list else systemMessageList + data.list
                systemLastMinId = data.minId
                systemMessageFetchEnd = data.list.isEmpty() || data.minId == null
            }
        } catch (e: Exception) {
            Timber.w(e)
        } finally {
            systemMessageFetching = false
        }
    }

    suspend fun getPushMessage(contextId: String): PushMessageResponse? {
        return try {
            messageApi.getPushMessage(contextId).data
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    suspend fun follow(message: BasicMessageModel) {
        followInteractSender(this, message)
    }

    suspend fun followUser(request: FollowUserRequest) = usersRepository.followUser(request)

    suspend fun followUser(userId: String, mutationViewModel: MutationViewModel): Int =
        followUser(userId, true, mutationViewModel = mutationViewModel)

    fun updateLikeState(postId: String, likeNum: Long, isLike: Boolean) {
        interactMessageList = PostLikeUtils.updateMessageCommentsList(interactMessageList, postId, likeNum, isLike)
    }

    companion object {
        val CATALOGUES = listOf("like_collect", "comment_remix", "follow", "system")
    }
}
