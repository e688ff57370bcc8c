/*
 * Renders a white, rounded, bordered card in the magic-publish bottom panel that shows a hint line
 * above an AI material tree for the view model's current template. Before drawing, it fills the
 * passed PostElement with the template's materials, so the tree below reads that freshly built
 * element. Tapping a material of type "input" opens the single-image picker, and selections are
 * passed to the caller through onItemClick.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_AIMAGIC
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.AiMaterialTree
import com.synelor.ducduc.ui.components.common.FillType
import com.synelor.ducduc.ui.components.common.LockType
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.theme.textSubColor
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator

/**
 * Emits nothing when the view model has no current template; otherwise it rebuilds postElement on
 * every call, so that element is changed as a side effect each time the row composes.
 */
@Composable
fun MaterialTreeGifRow(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
    postElement: PostElement,
    onItemClick: (AIMaterials) -> Unit = {},
) {
    // Runs on every recomposition, not only the first composition.
    Log.e("MaterialTreePanel", "MaterialTreeGifRow  update")

    // The early return happens before any layout is emitted, so no card and no spacer appear.
    val currentTemplate = viewModel.curTemplate ?: return

    // 根据当前模板构建素材树并写入 postElement
    PostObjectCreator.aiMaterialMaker().templateMaterial(currentTemplate).createInto(postElement)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(
                width = 0.5.dp,
                color = Color(0x1A101010), // 带透明度 (#101010 at ~10%)
                shape = RoundedCornerShape(16.dp)
            ),
    ) {
        Text(
            text = stringResource(R.string.input_tips_gifify),
            modifier = Modifier.padding(
                start = 10.dp,
                top = 10.dp,
                end = 10.dp,
                bottom = 0.dp,
            ),
            color = textSubColor,
            fontSize = 11.sp,
            fontFamily = rubikRegular,
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 10.dp,
                    top = 10.dp,
                    end = 10.dp,
                    bottom = 10.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            // Only the "input" type is acted on in onClick; clicks on materials of any other type
            // do nothing here. Selection goes straight to onItemClick, which does nothing by
            // default.
            AiMaterialTree(
                modifier = Modifier,
                postElement = postElement,
                showTemplate = true,
                lockType = LockType.Unlock,
                fillType = FillType.NOFULL,
                onClick = { material ->
                    if (material.type == "input") {
                        // Only the join type is passed, and no result is read back in this
                        // function.
                        DialogHelper.showSingleImageSelectDialog(joinType = SELECTIMAGE_JOINTYPE_AIMAGIC)
                    }
                },
                onSelected = onItemClick
            )
        }
        // This sits inside the card, adding empty space below the tree within the rounded border.
        Spacer(modifier = Modifier.height(30.dp))
    }
}
