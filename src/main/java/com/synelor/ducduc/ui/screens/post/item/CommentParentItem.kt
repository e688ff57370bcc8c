/*
 * Renders a fixed-height white card row that summarizes a parent post: an optional square
 * thumbnail, up to two lines of the post text, and a trailing action label. The label reads as
 * edit when isMine is true and as view otherwise. Tapping anywhere on the row hands the same
 * postModel to onClick, if one was given.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanHeavy
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.urlPrefix

@Composable
fun CommentsParentPost(
    postModel: PostModel,
    onClick: ((PostModel) -> Unit)? = null,
    modifier: Modifier = Modifier,
    isMine: Boolean = false
) {
    // Read once from the composition so the trailing label can resolve its string resources.
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth().height(56.dp)
            .clip(RoundedCornerShape(8.dp)).background(Color.White)
            .padding(horizontal = 8.dp, vertical = 8.dp).noEffectClickable {
                // onClick is nullable, so with no handler the row still takes taps but nothing
                // happens.
                onClick?.invoke(postModel)
            }
    ) {
        // Fall back to the first element's image when the post has no cover
        val cover = postModel.cover ?: postModel.elements?.run {
            // An empty elements list gives null here, and a null list also gives null through the
            // safe call, so in both cases no thumbnail is drawn.
            if (this.isNotEmpty()) {
                this[0].imageUrl
            } else {
                null
            }
        }
        // The thumbnail is drawn only when a cover was resolved, and the stored path is joined
        // onto urlPrefix to form the full URL.
        cover?.apply {
            DucDucImage(
                url = urlPrefix + cover,
                modifier = Modifier.clip(RoundedCornerShape(4.dp)).size(40.dp),
                contentScale = ContentScale.Crop
            )
        }
        // weight(1F) gives the text whatever width the thumbnail and label leave, so long text is
        // cut to two ellipsized lines instead of pushing the label out; a null text shows as
        // empty.
        Text(
            modifier = Modifier.weight(1F).padding(start = 8.dp).align(Alignment.CenterVertically),
            text = postModel.text ?: "",
            fontSize = 12.sp,
            lineHeight = 18.sp,
            maxLines = 2,
            fontFamily = sourceHanMedium,
            color = Color(0xFF101010),
            overflow = TextOverflow.Ellipsis,
        )
        // The label has no weight, so it is measured at its own width before the text takes the
        // remaining space.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically).padding(start = 12.dp),
            text = if(isMine) context.getString(R.string.mine_comments_edit_post) else
                context.getString(R.string.mine_comments_view_post),
            fontSize = 12.sp,
            lineHeight = 18.sp,
            fontFamily = sourceHanHeavy,
            color = Color(0xFF09B4FE),
        )
    }
}
