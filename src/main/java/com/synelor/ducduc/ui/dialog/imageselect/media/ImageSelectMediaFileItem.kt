/*
 * Renders one square, rounded tile in the image picker grid and adds or removes that item in the
 * shared selection list on tap. The tile's checked flag and order number are local state, seeded
 * from sharedViewModel.currentSelectImageList and re-read when that list's size changes, so taps
 * on other tiles update this one. When selectImageCount is above one, taps add or remove items up
 * to that limit; otherwise a tap replaces the whole list with this item. The tile shows a dimmed
 * overlay, a check icon and, for local videos, a duration label.
 */
package com.synelor.ducduc.ui.dialog.imageselect.media

import android.annotation.SuppressLint
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.LocalMediaImage
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.utils.getVideoDuration

/**
 * DefaultLocale lint is suppressed for the String.format call in the over-limit toast.
 */
@SuppressLint("DefaultLocale")
@Composable
fun ImageSelectMediaFileItem(
    selectModel: SelectImageModel,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    Log.d("ImageSelectMediaFileItem", "selectModel: $selectModel")
    // Keyed on selectModel.id, so a reused grid slot showing a different item recomputes its state
    // instead of keeping the previous item's.
    var isCheckImage by remember(selectModel.id) { mutableStateOf(sharedViewModel.currentSelectImageList.find { it.id == selectModel.id } != null) }
    // Position in the shared list, or 0 when absent; for example, the third selected item gets 2
    // and is labelled 3.
    var selectIndex by remember(selectModel.id) { mutableIntStateOf(sharedViewModel.currentSelectImageList.find { it.id == selectModel.id }?.let { sharedViewModel.currentSelectImageList.indexOf(it) } ?: 0) }
    val context = LocalContext.current

    // Keyed on list size only, so an add or remove anywhere refreshes this tile's check and
    // number, but a change that keeps the size the same does not rerun it.
    LaunchedEffect(sharedViewModel.currentSelectImageList.size) {
        isCheckImage = sharedViewModel.currentSelectImageList.find { it.id == selectModel.id } != null
        selectIndex = sharedViewModel.currentSelectImageList.find { it.id == selectModel.id }?.let { sharedViewModel.currentSelectImageList.indexOf(it) } ?: 0
    }

    Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.dp))
        .noEffectClickable {
            // Multi-select: tapping a checked tile unchecks it and removes it by id; an unchecked
            // tile is added only while the list is below the limit, otherwise a toast formats the
            // limit into the tips string.
            if (sharedViewModel.selectImageCount > 1) {
                if (isCheckImage) {
                    isCheckImage = false
                    sharedViewModel.currentSelectImageList.apply {
                        this.remove(this.find { it.id == selectModel.id })
                    }
                } else if (sharedViewModel.currentSelectImageList.size < sharedViewModel.selectImageCount) {
                        isCheckImage = true
                        sharedViewModel.currentSelectImageList.add(selectModel)
                    } else {
                        Toast.makeText(context, String.format( context.getString(R.string.push_post_select_image_count_tips) ,sharedViewModel.selectImageCount), Toast.LENGTH_SHORT).show()
                    }

            } else {
                // Single-select: clearing first keeps at most one entry, so tapping another tile
                // moves the selection and tapping the same tile keeps it selected.
                sharedViewModel.currentSelectImageList.clear()
                isCheckImage = true
                sharedViewModel.currentSelectImageList.add(selectModel)
            }
        }) {
        // Items with a postElement draw through PostElementImage; the rest load from local media.
        if (selectModel.postElement != null) {
            PostElementImage(postElement = selectModel.postElement!!, modifier = Modifier.fillMaxSize())
        } else {
            LocalMediaImage(selectModel, modifier = Modifier.fillMaxSize())
        }
        // && binds tighter than ||, so the overlay appears when in multi-select and checked, or
        // whenever the id is in the shared list in either mode.
        if (sharedViewModel.selectImageCount > 1 && isCheckImage || (sharedViewModel.currentSelectImageList.find { it.id == selectModel.id } != null) ) {
            Box(modifier = Modifier.fillMaxSize()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF60101010))
                .padding(start = 10.dp, top = 5.dp)) {
                // the selection order number is only shown in multi-select mode
                if (sharedViewModel.selectImageCount > 1) {
                    Text((selectIndex + 1).toString(), color = Color.White, fontSize = 12.sp, fontFamily = sourceHanMedium)
                }
            }
        }
       // In single-select only the chosen tile shows a check icon; in multi-select every tile
       // shows a check or uncheck icon from the local flag.
       if (sharedViewModel.selectImageCount <= 1) {
           if ((sharedViewModel.currentSelectImageList.find { it.id == selectModel.id } != null)) {
               Image(painter = painterResource(id = R.drawable.icon_select_image_check),
                   contentDescription = stringResource(id = R.string.close),
                   modifier = Modifier
                       .size(28.dp)
                       .align(Alignment.TopEnd)
                       .padding(end = 10.dp, top = 10.dp))
           }
       } else {
           Image(painter = painterResource(id = if (isCheckImage) R.drawable.icon_select_image_check else R.drawable.icon_select_image_uncheck),
               contentDescription = stringResource(id = R.string.close),
               modifier = Modifier
                   .size(28.dp)
                   .align(Alignment.TopEnd)
                   .padding(end = 10.dp, top = 10.dp))
       }

        // duration
        if (selectModel.localUri != null && selectModel.type == "video") {
            // The duration is looked up on each recomposition; an empty result hides the label.
            val videoDurationText = getVideoDuration(context, selectModel.localUri)
            if (videoDurationText.isNotEmpty()) {
                Text(videoDurationText,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(end = 10.dp, top = 10.dp),
                    color = Color.White, fontSize = 12.sp, fontFamily = sourceHanMedium)
            }


        }

    }
}
