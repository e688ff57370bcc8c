/*
 * Shows a right-aligned card holding a horizontal strip of thumbnails for the images cached for
 * the post-detail comment input. The list is read from GlobalCacheManager on every composition and
 * is also handed to CreationTaskChecker, whose update callback writes new elements back into that
 * same list by index. Tapping a thumbnail opens the image preview dialog at that image's position,
 * with all cached images wrapped in one PostModel. Tapping the close badge removes the image at
 * that position through GlobalCacheManager. Nothing is drawn when the list is null or empty.
 */
package com.synelor.ducduc.ui.screens.post.input.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.R
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.feature.task.CreationTaskChecker
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

/**
 * Only the modifier passed in is applied, and only to the outer column. The viewModel is forwarded
 * to the preview dialog.
 */
@Composable
fun CommentImagePreviewer(
    sharedViewModel: SharedViewModel,
    viewModel: PostDetailViewModel,
    post: PostModel, modifier: Modifier
) {
    // The same list object feeds both the checker's write-back and the LazyRow, so elements
    // replaced by index show up in the thumbnails once the composable recomposes.
    val imageItems         = GlobalCacheManager.getPostDetailPreviewItems()
    // Returning here, before the checker call, means CreationTaskChecker is only registered while
    // at least one image is cached.
    if (imageItems.isNullOrEmpty()) return
    // The callback replaces the element in place rather than rebuilding the list, so the list
    // keeps its size and order.
    CreationTaskChecker(
        name = "评论预览",
        list = imageItems,
        onElementUpdate = { index, newElement ->
            // 更新逻辑
            imageItems[index] = newElement
        }
    )
    // End alignment pushes the card to the right edge, while the horizontal padding keeps it 10dp
    // from the screen sides.
    Column(
        modifier = modifier
            .padding(horizontal = 10.dp, vertical = 0.dp)
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        if (!imageItems.isNullOrEmpty()) {
            // wrapContentWidth(End) shrinks the card to the width of its thumbnails and keeps it
            // on the right. Clip, background and border all use the same 16dp radius so their
            // corners line up.
            Column (
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(color = Color.White, shape = RoundedCornerShape(16.dp))
                    .border(
                        width = 1.dp, color = Color(0x1A101010),
                        shape = RoundedCornerShape(16.dp)
                    )
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ){
                Box(
                    modifier = Modifier
                        .wrapContentWidth(),
                    contentAlignment = Alignment.TopStart
                ){
                    // These offsets become the inner padding between the card border and the row
                    // of thumbnails.
                    val horizontalOffset = 15.dp
                    val verticalOffset = 10.dp
                    LazyRow(
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(horizontal = horizontalOffset, vertical = verticalOffset),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Each cell is a 70dp box with a 64dp framed tile centred in it, leaving
                        // 3dp on every side. That spare space is where the close badge overlaps
                        // the tile's corner.
                        itemsIndexed(imageItems!!) { index, item ->
                            Box(
                                modifier = Modifier
                                    .size(60.dp + 10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // 主内容区域
                                Box(
                                    modifier = Modifier
                                        .size(60.dp + 4.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .border(
                                            width = 2.dp,
                                            color = Color(0x1A101010),
                                            shape = RoundedCornerShape(12.dp)
                                        )
                                        .padding(2.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // A fresh PostModel wrapping every cached image is built for
                                    // each cell. Because of this, the dialog opened with this
                                    // cell's index starts on that image but can page through all
                                    // of them.
                                    val previewPost = PostModel(uid = "", elements = imageItems)
                                    PostElementImage(
                                        model = previewPost,
                                        postElement = item,
                                        width = 64.dp,
                                        height = 64.dp,
                                        sizeType = SizeType.Xsmall,
                                        onClick = {
                                            DialogHelper.showImagePreviewDialog(
                                                index,
                                                viewModel,
                                                previewPost,
                                                scene = SceneToShowImagePreview.PostDetail
                                            )
                                        },
                                        cornerRadius = 10.dp,
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(10.dp))
                                    )
                                }
                                // The 16dp badge sits at the cell's top end and is shifted up 5dp,
                                // so it spans from -5dp to 11dp and straddles the frame. Its click
                                // removes by the index captured when the cell was composed.
                                Image(
                                    painter = painterResource(R.drawable.ic_ai_materialtree_close),
                                    contentDescription = "Icon",
                                    modifier = Modifier
                                        .size(16.dp)
                                        .align(Alignment.TopEnd)
                                        .offset(x = 0.dp, y = -5.dp)
                                        .clickable(
                                            onClick = {
                                                // 删除
                                                GlobalCacheManager.removePostDetailPreviewItemAt(index)
                                            }
                                        ),
                                )
                            }
                        }
                    }
                }
            }
            // This 5dp gap below the card is only added when there are images to show.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
            )
        }
    }
}
