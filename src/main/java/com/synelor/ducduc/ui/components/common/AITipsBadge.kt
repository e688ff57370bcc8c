/*
 * Draws a small dark pill-shaped "灵感" badge (icon plus text) only for posts whose isAI flag is
 * set. A SizeType preset picks one consistent set of dimensions. A tap opens the AI material tree
 * dialog, launches a coroutine that passes the element uid to taskViewModel.reportTaskSuccess, and
 * logs an ingredient-shown event.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.utils.reportShowIngredient
import kotlinx.coroutines.launch

/**
 * 灵感按钮，仅对 AI 作品显示，点击展示 AI 素材弹窗
 */
@Composable
fun AITipsBadge(
    type: SizeType = SizeType.Big,
    postElement: PostElement,
    model: PostModel? = null,
    modifier: Modifier = Modifier.fillMaxSize(),
    taskViewModel: TaskViewModel = hiltViewModel()
) {
    // This scope is tied to the composition, so the report launched from a tap is cancelled if the
    // badge leaves the screen.
    val scope = rememberCoroutineScope()
    // The defaults serve Big and any other preset: h is height, r is corner radius, i is icon
    // size, f is font size, p is outer padding, pp is inner horizontal padding. The radius is half
    // the height (22dp and 11dp), which gives fully rounded ends.
    var h = 22.dp
    var r = 11.dp
    var i = 14.dp
    var f = 14.sp
    var p = 10.dp
    var pp = 7.dp
    // Small overrides all six values, keeping the radius at half the height (15dp and 7.5dp).
    if (type == SizeType.Small) {
        h = 15.dp
        r = 7.5.dp
        i = 8.dp
        f = 9.sp
        p = 5.dp
        pp = 5.dp
    } else if (type == SizeType.Xsmall) {
        // Xsmall keeps the same half-height radius ratio (12dp and 6dp).
        h = 12.dp
        r = 6.0.dp
        i = 6.dp
        f = 7.sp
        p = 4.dp
        pp = 3.dp

    }
    // Non-AI posts emit nothing, so the badge takes no space at all.
    if (postElement.isAI) {
        // The outer padding p goes onto the caller's modifier, which fills the parent by default.
        Box(modifier = modifier.padding(p)) {
            // Clip comes before background, so the translucent black fill follows the rounded
            // shape.
            Row(modifier = Modifier
                .height(h)
                .wrapContentWidth()
                .clip(RoundedCornerShape(r))
                .background(Color.Black.copy(alpha = 0.6f))
                .padding(horizontal = pp)
                .noEffectClickable {
                    if (postElement != null) {
                        // The dialog receives the element and the optional model. The task report
                        // is skipped when uid is null.
                        DialogHelper.showAiMaterialTreeDialog(postElement, model)
                        scope.launch {
                           postElement.uid?.let { taskViewModel.reportTaskSuccess(it) }
                        }
                    }
                    // An empty template uid is turned into null, so only a real id is sent as
                    // templateId.
                    val templateId = postElement.template?.uid?.takeIf { it.isNotEmpty() }
                    // This event runs on every tap. A missing uid is sent as an empty string, and
                    // missing materials as a count of 0.
                    reportShowIngredient(
                        elementId =  postElement.uid?: "",
                        elementType = postElement.type,
                        materialCount = postElement.materials?.size ?: 0,
                        templateId = templateId
                    )
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative, so contentDescription is null. Its size comes from the
                // preset.
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_tips),
                    contentDescription = null,
                    modifier = Modifier.Companion
                        .size(i)
                )
                // Setting lineHeight equal to fontSize keeps the text inside the short pill, for
                // example 9sp text in a 15dp Small badge.
                Text(
                    text = "灵感",
                    color = Color.White,
                    fontSize = f,
                    lineHeight = f,
                )
            }
        }
    }

}
