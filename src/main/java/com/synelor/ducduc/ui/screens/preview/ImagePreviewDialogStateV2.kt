/*
 * Singleton state shared between the code that opens the second preview dialog and the dialog
 * itself. Only isVisible is Compose state. Assign the plain fields before setting it to true,
 * because changing them alone triggers no recomposition.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

object ImagePreviewDialogStateV2 {
    var isVisible by mutableStateOf(false)

    var post: IPostModel? = null

    var basePostViewModel: BasePostViewModel? = null

    var onDismiss: (() -> Unit)? = null

    var selectIndex = 0

    var isLocalComment = false

    var elements: List<PostElement>? = null

    // 显示重做和参考做同款的按钮
    var isShowRedoAndDoTheSame: Boolean = false
}
