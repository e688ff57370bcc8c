/*
 * Opens an image preview in one of two ways: it fills the shared ImagePreviewDialogState object
 * and marks it visible, or it navigates to a route that carries its data as query parameters. A
 * process-wide flag, set through setUseDialog, picks the path that showPreview takes.
 * showPreviewV2 clamps the starting index to the post's elements, hands off to
 * showImagePreviewV2Impl, and then hides the AI material tree dialog.
 */
package unnamed

import android.net.Uri
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogState
import com.synelor.ducduc.ui.screens.preview.showImagePreviewV2Impl
import com.synelor.ducduc.utils.navigateSafely

object ImagePreviewHelper {

    /**
     * Defaults to true, so the route path is used only after setUseDialog(false).
     */
    private var useDialog = true

    fun setUseDialog(value: Boolean) {
        useDialog = value
    }

    fun getPreviewRoute(
        user: String,
        url: String? = null,
        cap: Int? = null
    ): String {
        // Uri.encode keeps reserved characters in url from splitting the query. For example, user
        // "a", no url and cap 3 gives "general_image_preview?user=a&cap=3".
        val urlParam = url?.let { "&url=${Uri.encode(it)}" } ?: ""
        val capParam = cap?.let { "&cap=$it" } ?: ""
        return "general_image_preview?user=$user$urlParam$capParam"
    }

    fun showPreviewV2(
        selectIndex: Int,
        basePostViewModel: BasePostViewModel?,
        post: IPostModel? = null,
        elements: List<PostElement>? = null,
        onDismiss: (() -> Unit)? = null,
        isLocalComment: Boolean = false,
        isShowRedoAndDoTheSame: Boolean = false
    ) {
        var selectIndex = selectIndex

        if (post != null) {
            val postElements = post.elements
            if (postElements != null) {
                // The upper bound is raised to at least 0 so that an empty list gives the range
                // 0..0, and coerceIn does not throw on an inverted range. With 3 elements, index 5
                // becomes 2 and index -1 becomes 0. The elements parameter is never clamped.
                selectIndex = selectIndex.coerceIn(0, (postElements.size - 1).coerceAtLeast(0))
            }
        }

        showImagePreviewV2Impl(
            selectIndex,
            basePostViewModel,
            post,
            { onDismiss?.invoke() },
            elements,
            isLocalComment,
            isShowRedoAndDoTheSame
        )
        DialogHelper.hideAiMaterialTreeDialogIfExist()
    }

    fun showPreview(
        navController: NavController,
        user: String,
        url: String? = null,
        cap: Int? = null,
        ratio: Float? = null,
        post: PostModel? = null,
        videos: List<String>? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // The route path passes only user, url and cap. ratio, post, videos and onDismiss are
        // dropped.
        if (useDialog) {
            showImagePreview(user, url, cap, ratio, videos, post) { onDismiss?.invoke() }
        } else {
            navigateSafely(navController, getPreviewRoute(user, url, cap))
        }
    }

    fun showImagePreview(
        user: String,
        url: String? = null,
        cap: Int? = null,
        ratio: Float? = null,
        videos: List<String>? = null,
        post: PostModel? = null,
        onDismiss: () -> Unit = {}
    ) {
        ImagePreviewDialogState.user = user
        ImagePreviewDialogState.url = url
        ImagePreviewDialogState.cap = cap
        ImagePreviewDialogState.ratio = ratio
        ImagePreviewDialogState.videos = videos
        ImagePreviewDialogState.post = post
        ImagePreviewDialogState.onDismiss = onDismiss
        // Visibility is set last, after every field holds the new request's values.
        ImagePreviewDialogState.isVisible = true
    }
}
