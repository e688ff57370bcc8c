/*
 * Lays out a post's image elements using the width measured by BoxWithConstraints: a single
 * element gets one cell sized by the flags and its aspect ratio, while any other count uses a
 * fixed three-by-three grid of equal square cells. Each cell is drawn by PostElementImage with the
 * same computed size and SizeType. Tapping a cell opens the image preview dialog at that cell's
 * index over the full element list, then reports the click with the show type and the post uid.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.reportClickPost

@Composable
fun DynamicNineGridScreen(
    navController: NavController,
    viewModel: BasePostViewModel,
    post: IPostModel,
    entryPointPost: PostModel? = null,

    modifier: Modifier,
    isOpenSound: Boolean = false,
    isAutoPlayVideo: Boolean = false,
    isTypeComment: Boolean = false, // 评论内容（或是本地评论后上报结果）
    isLocalComment: Boolean = false, // 本地评论
    isForceSmallSquareCell: Boolean = false, // 强制小正方形展示首图
    postItemType: PostItemType,
    showType: PostShowType
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // 动态计算行列数量
        val rows: Int
        val cols: Int
        // A null element list becomes empty, so the cell loops below find no index inside it and
        // draw no images.
        val imgs = post.elements ?: emptyList()
        val totalImages = imgs.size
        val spacing = 8.dp // 行列间距

        // 如果只有一张图片，则只显示一行一列
        val singleImageProcess = totalImages == 1
        // With two or more elements the grid is always 3 by 3, so only the first nine elements are
        // shown and any after the ninth are skipped.
        rows = if (singleImageProcess) 1 else 3
        cols = if (singleImageProcess) 1 else 3

        // These defaults are replaced in every branch below; they exist only because the vals are
        // assigned conditionally.
        var cellWidth = 0.dp
        var cellHeight = 0.dp
        var sizeType = SizeType.Small
        if (singleImageProcess){
            // Safe to read index 0 because this branch runs only when the list size is exactly 1.
            val singleImg = imgs[0]
            // 单图场景特殊处理
            val isHorizontalImage = singleImg.imageShape.width > singleImg.imageShape.height

            // The forced square layout takes priority over both the comment rule and the
            // aspect-ratio rule.
            if (isForceSmallSquareCell){
                // 正方形小图展示
                cellWidth = maxWidth / 3
                cellHeight = cellWidth
                sizeType = SizeType.Small
            } else {
                if (isTypeComment){
                    // 如果是评论图片，那么统一用小图展示
                    sizeType = SizeType.Small
                    // 正方形三分之一展示
                    cellWidth = maxWidth / 3
                } else {
                    // 横图（宽图）占满最大宽度，其余占三分之二
                    sizeType = SizeType.Big
                    // With a 360dp width, a landscape image gets 360dp and any other image gets
                    // 240dp.
                    cellWidth = if (isHorizontalImage) maxWidth else maxWidth * 2 / 3
                }
                // 按原图宽高比保持高度自适应
                cellHeight = if(isTypeComment) {
                    // Comment images stay square at one third of the width.
                    cellWidth
                } else {
                    val imageRatio = (singleImg.imageShape.width.toFloat() / singleImg.imageShape.height)
                    // The ratio is raised to at least 0.75 to cap the height of tall images. For
                    // example, a 600x1200 image has a ratio of 0.5, which becomes 0.75, so 240dp /
                    // 0.75 gives 320dp. A 1200x600 image has a ratio of 2, so 360dp gives a height
                    // of 180dp.
                    cellWidth / imageRatio.coerceAtLeast(0.75f)
                }
            }
        } else {
            // 计算单元格尺寸
            cellWidth = (maxWidth - spacing * (cols - 1)) / cols
            cellHeight = cellWidth
        }


        // 创建单元格内容
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start
        ) {
            repeat(rows) { rowIndex ->
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.Top
                ) {
                    repeat(cols) { colIndex ->
                        val index = rowIndex * cols + colIndex
                        // This skips the trailing cells when there are fewer than nine elements.
                        if (index < imgs.size) {
                            val imgData = imgs[index]
                            // 使用PostElementImage显示每张图片
                            PostElementImage(
                                entryPointPost,
                                post,
                                imgData,
                                cellWidth,
                                cellHeight,
                                sizeType,
                                onClick = {
                                    // 图片点击
                                    val isPlayMyCommentSound = isTypeComment && isLocalComment
                                    DialogHelper.showImagePreviewDialog(
                                        selectIndex = index,
                                        basePostViewModel = viewModel,
                                        post = post,
                                        isLocalComment = isPlayMyCommentSound,
                                        elements = imgs,

                                        scene = if (isPlayMyCommentSound) {
                                            // The MyComment scene is chosen only when the content
                                            // is a comment and also a local one. Every other case
                                            // uses Others.
                                            SceneToShowImagePreview.MyComment
                                        } else SceneToShowImagePreview.Others
                                    )

                                    reportClickPost(showType.value, post.uid)
                                },
                                allowVideoPlay = isAutoPlayVideo,
                                videoFlag = isOpenSound,
                                postItemType = postItemType,
                                showType = showType
                            )
                        }
                    }
                }
            }
        }
    }
}
