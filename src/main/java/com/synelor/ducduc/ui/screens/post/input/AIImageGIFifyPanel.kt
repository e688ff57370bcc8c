/*
 * Builds the GIFify input panel for a post. The post's image URL goes to the AI material maker,
 * which creates a new preview element. When cached GIF templates exist, the selected one is
 * written into that element and into the view model. Tapping a thumbnail in the template row
 * changes the selection, which updates the view model and unlocks the AI generate button for the
 * GIFify tab. Below the row, a tip with a coins button sits above a preview that shows the
 * template.
 */
package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_GIFIFY
import com.synelor.ducduc.R
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.components.common.AiMaterialTree
import com.synelor.ducduc.ui.components.common.CoinsButton
import com.synelor.ducduc.ui.components.common.FillType
import com.synelor.ducduc.ui.components.common.LockType
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textSubColor
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import com.synelor.ducduc.urlPrefix

/**
 * Requires element.imageUrl to be non-null; the !! below throws a NullPointerException otherwise.
 */
@Composable
fun AIImageGIFifyPanel(controller:NavController,element: PostElement,model: PostDetailViewModel)
{
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, Color(0x1A101010), RoundedCornerShape(16.dp))
        ,
        verticalArrangement = Arrangement.Top, // 子项顶部对齐
        horizontalAlignment = Alignment.Start // 子项左对齐
    )
    {

        var tempElement = element
        // The image URL goes to the maker before the next step, which creates the element the
        // preview shows; the passed-in element only supplies this URL.
        PostObjectCreator.aiMaterialMaker()
            .imageMaterial(element.imageUrl!!)

        tempElement = PostObjectCreator.aiMaterialMaker().createIntoNewPostElement()

        //初始化
        val gifTempList= GlobalCacheManager.getGifTemplateList()
            // With no cached templates, no template is chosen, the view model's template is left
            // as it was and the thumbnail row is skipped, but the tip row and preview still show.
            if(gifTempList!=null&&gifTempList.isNotEmpty())
            {
                // Remembered without keys, so the first template is only the starting choice; with
                // templates [A, B], tapping B keeps B selected through later recompositions.
                var selectedTemplate= remember {
                    mutableStateOf<Template>(gifTempList[0])
                }

                // Runs on every recomposition, so the view model always holds the current
                // selection, including the default first template before any tap.
                model.selectedGifTemplate=selectedTemplate.value

                // Writes the selected template into the preview element so AiMaterialTree, with
                // showTemplate set, can draw it.
                PostObjectCreator.aiMaterialMaker()
                    .templateMaterial(selectedTemplate.value)
                    .createInto(tempElement)
                // The uid check ignores a tap on the template already selected, so only a change
                // of template reaches unlockAIGenerateButton here.
                HorizontalEmojiList(list = gifTempList, onClick = {
                    tmpl->
                    if(selectedTemplate.value.uid!=tmpl.uid)
                    {
                        // Changing the state value causes recomposition, which applies the new
                        // template to the preview element above.
                        selectedTemplate.value=tmpl
                        model.selectedGifTemplate=selectedTemplate.value

                        //选择后解锁AI生成按钮
                        model.unlockAIGenerateButton(AIIMAGE_TAB_INDEX_GIFIFY)
                    }
                })
            }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The weight lets the coins button keep its own size at the end of the row.
            Text(
                text = stringResource(id = R.string.input_tips_gifify),
                modifier = Modifier.weight(1f), // 文本占满剩余宽度
                color = textSubColor,
                fontSize = 11.sp,
                fontFamily = rubikRegular
            )

            // 图标按钮
            CoinsButton(controller, backgroundColor = commonGrayColor)
        }

        // Same reference as tempElement, so the preview shows the image and, when templates exist,
        // the applied template.
        var previewElement=  tempElement
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            contentAlignment= Alignment.Center
        )
        {
            AiMaterialTree(
                modifier = Modifier,
                postElement = previewElement,
                showTemplate = true,
                fillType = FillType.NOFULL,
                lockType = LockType.Input
            )

        }
        Spacer(
            modifier = Modifier
                .height(20.dp)
            , // 设置上下间距
        )

    }
}


/**
 * Shows templates as a horizontal row of 30dp thumbnails spaced 40dp apart, draws nothing for a
 * null or empty list, and passes the tapped template to onClick.
 */
@Composable
fun HorizontalEmojiList(
    list:List<Template>?,
    onClick: (Template) -> Unit
) {
    if (list != null && list.isNotEmpty()) {
        LazyRow(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 15.dp),
            horizontalArrangement = Arrangement.spacedBy(40.dp)
        ) {
            // Each thumbnail is loaded by Coil from urlPrefix followed by the template's
            // thumbnailImage.
            itemsIndexed(list)
            { index, template ->
                val painter = rememberAsyncImagePainter("$urlPrefix${template.thumbnailImage}")
                Image(
                    painter = painter,
                    contentDescription = "Emoji",
                    modifier = Modifier
                        .size(30.dp)
                        .clickable {
                            // list[index] is the same item as template in this slot, so the
                            // callback gets the tapped template.
                            onClick(list[index])
                        },
                    contentScale = ContentScale.Crop
                )
            }
        }

    }
}
