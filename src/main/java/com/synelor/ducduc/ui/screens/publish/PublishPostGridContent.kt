/*
 * Lays out a post-composing screen as a three-column staggered grid: a full-width text entry item
 * first, then one square thumbnail per entry of the shared view model's current publish image
 * list, then an add-image cell. Cell width is derived from the enclosing BoxWithConstraints'
 * maxWidth, so invoke needs that box's scope. The caller owns the content text, publishing flag
 * and toast message as MutableState objects, and this class only hands them down to the items and
 * click actions it builds.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.modifiers.noEffectClickable

import kotlinx.coroutines.CoroutineScope

/**
 * Content of a BoxWithConstraints: invoke it with that box's scope. Widths are then measured from
 * that box's maxWidth.
 */
class PublishPostGridContent(
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val postViewModel: PublishPostViewModel,
    private val coroutineScope: CoroutineScope,
    private val contentState: MutableState<String>,
    private val isPublishingState: MutableState<Boolean>,
    private val toastMessageState: MutableState<String>,
) {
    /**
     * Must run inside a BoxWithConstraints, because the box's maxWidth fixes every image and add
     * cell to the same square size.
     */
    @Composable
    operator fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(3), // Number of columns
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(), // Allow the grid to fill available space
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp
            )
        ) {

            // Spanning the full line puts the text entry above the images across all three
            // columns, rather than in a single column.
            item(span = StaggeredGridItemSpan.FullLine) {
                PublishPostContentItem(
                    sharedViewModel,
                    context,
                    contentState,
                    isPublishingState,
                    toastMessageState
                ).run { Content() }
            }

            val imageSize: SizeType = SizeType.Small
            // Subtracts the 32dp of start and end content padding and a further 30dp, then divides
            // by three; with a maxWidth of 392dp that gives (392 - 32 - 30) / 3 = 110dp per cell.
            val screenWidth: Dp = (boxWithConstraintsScope.maxWidth - 32.dp - (10 * 3).dp) / 3

            // Lazy grid keys must be unique, so an item's uid is used when present and an
            // index-based key when it is null; an item keyed by uid keeps its key when earlier
            // images are removed.
            itemsIndexed(
                items = sharedViewModel.currentPublishImageList,
                key = { index: Int, imageItem: PostElement ->
                    imageItem.uid ?: "postElement_$index"
                },
            ) { index: Int, imageItem: PostElement ->
                Box(
                    Modifier
                        .width(screenWidth)
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Built on each composition of each cell, with a toList copy of the whole
                        // current image list, and then passed to PostElementImage as both model
                        // and postModel.
                        val publishPost = PostModel(
                            uid = "",
                            elements = sharedViewModel.currentPublishImageList.toList()
                        )
                        // Width and height are both the computed cell width, so thumbnails are
                        // square; the click handler receives this cell's index in the list.
                        PostElementImage(
                            model = publishPost,
                            postModel = publishPost,
                            postElement = imageItem,
                            width = screenWidth,
                            height = screenWidth,
                            sizeType = imageSize,
                            onClick = PublishImagePreviewAction(
                                index,
                                postViewModel = postViewModel,
                                sharedViewModel = sharedViewModel,
                                isPublishingState
                            ),
                            modifier = Modifier
                        )
                        // The grid sets no vertical item spacing, so this spacer separates rows
                        // and leaves room under the image.
                        Spacer(modifier = Modifier.Companion.height(15.dp))
                    }

                    // Right Top Corner
                    Image(
                        painter = painterResource(id = R.drawable.icon_select_image_delete),
                        contentDescription = stringResource(id = R.string.close),
                        modifier = Modifier.Companion
                            .size(20.dp)
                            .align(Alignment.TopEnd)
                            .offset(y = (-5).dp)
                            .noEffectClickable(
                                onClick = RemoveImageAction(
                                    coroutineScope,
                                    isPublishingState,
                                    sharedViewModel,
                                    imageItem
                                )
                            )
                    )
                }
            }

            // The add cell is shown only while fewer than nine images are held; at eight it still
            // appears, and at nine it is left out.
            if (sharedViewModel.currentPublishImageList.size < 9) {
                item {
                    // The cell object is built with the same square size, then invoked with the
                    // grid item scope.
                    PublishAddImageCell(
                        screenWidth,
                        screenWidth,
                        sharedViewModel,
                        isPublishingState
                    )(this)
                }
            }

        }
    }
}
