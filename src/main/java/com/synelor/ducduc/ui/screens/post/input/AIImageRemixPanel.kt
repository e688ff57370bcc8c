/*
 * Shows a post's template material tree for remixing, and writes media or text the user picks back
 * into the input material that asked for it. A tap on an input material opens a picker, the
 * multi-input dialog or the input bar, passing that material's UDID. A picked image or video comes
 * back through the shared global cache, and typed text comes back through the view model's
 * input-bar pair. One LaunchedEffect handles each result. Each rebuilds the material list,
 * replacing only the input or multi_input material whose UDID equals
 * sharedViewModel.inputMaterialUDID. Previewing a filled material turns it back into an empty
 * input and unlocks the generate button. The only state the panel edits is
 * viewModel.selectedRemixPostElement, and it replaces it with copies.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.util.Log
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_REMIX
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_POSTDETAIL_REMIX
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.AiMaterialTree
import com.synelor.ducduc.ui.components.common.CoinsButton
import com.synelor.ducduc.ui.components.common.LockType
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.MaterialMultiInputDialog
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textSubColor
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator

@Composable
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
fun AIImageRemixPanel(
    navController: NavController,
    isActive: Boolean,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel
) {
    // An inactive panel works on a disabled placeholder element
    if (!isActive) {
        // This assignment runs during composition, not in an effect, so every recomposition while
        // inactive replaces the element again and drops any materials filled in. It also keeps
        // selectedRemixPostElement non-null for the force-unwrap passed to AiMaterialTree below.
        viewModel.selectedRemixPostElement = PostObjectCreator.postElementMaker().disableElement().create()
    }

    val contentPaddingHorizontal = 10.dp
    val contentPaddingVertical = 10.dp

    // Read once here so the effect below can key on the cached pick.
    val globalCache = sharedViewModel.globalCache

    // Put the picked image or video into the input material that requested it
    LaunchedEffect(globalCache.postDetailRemixSelectedImage) {
        if(sharedViewModel.globalCache.postDetailRemixSelectedImage != null && viewModel.selectedRemixPostElement != null){
                val newMaterials = mutableListOf<AIMaterials>()
                val selectedRemixPostElement = viewModel.selectedRemixPostElement!!
                val selectItem = sharedViewModel.globalCache.postDetailRemixSelectedImage!!

                Log.e("AIImageRemixPanel", "selectItem:  ${selectItem}")

                Log.e("AIImageRemixPanel", "sharedViewModel.inputMaterialUDID: ${sharedViewModel.inputMaterialUDID}")
                // Requires materials to be non-null. The rebuilt list keeps the original order:
                // every material that is not the requested input is copied across unchanged.
                selectedRemixPostElement.materials!!.forEach {
                    Log.e("AIImageRemixPanel", "materials: ${it}")
                    if(it.type == "input" || it.type == "multi_input"){
                        if(sharedViewModel.inputMaterialUDID == it.UDID){
                            Log.e("AIImageRemixPanel", "MATERIAL_TYPE_INPUT")

                            // A local URI takes priority over a post element. In both cases the
                            // active media filter must match the material. For example, filter
                            // IMAGE with inputType "video" gives null, and the material is then
                            // left out of the new list.
                            val material = if (selectItem.localUri != null) {
                                if(sharedViewModel.fliterMediaType == MediaType.VIDEO && it.inputType == "video"){
                                    Log.e("AIImageRemixPanel", "fliterMediaType VIDEO")
                                    PostObjectCreator.aiMaterialMaker().videoMaterial(selectItem.localUri!!).create()
                                } else if(sharedViewModel.fliterMediaType == MediaType.IMAGE && (it.inputType == "image" || it.inputTypeArray?.contains("image") == true)){
                                    Log.e("AIImageRemixPanel", "fliterMediaType IMAGE")
                                    PostObjectCreator.aiMaterialMaker().imageMaterial(selectItem.localUri!!).create()
                                } else{
                                    null
                                }
                            } else if(selectItem.postElement != null){
                                if(sharedViewModel.fliterMediaType == MediaType.VIDEO && it.inputType == "video"){
                                    // A video taken from a post element keeps both its cover image
                                    // URL and its content URL.
                                    PostObjectCreator.aiMaterialMaker().videoMaterial(selectItem.postElement!!.imageUrl, selectItem.postElement!!.contentUrl).create()
                                } else if(sharedViewModel.fliterMediaType == MediaType.IMAGE && (it.inputType == "image" || it.inputTypeArray?.contains("image") == true)){
                                    PostObjectCreator.aiMaterialMaker().imageMaterial(selectItem.postElement!!.imageUrl).create()
                                } else{
                                    null
                                }
                            } else {
                                // With neither a local URI nor a post element, the original input
                                // material is kept as it is.
                                it
                            }

                            if(material != null){
                                Log.e("AIImageRemixPanel", "item.templateKey : ${it.templateKey}")

                                // Copying the templateKey keeps the new material bound to the same
                                // template slot as the input it replaces.
                                material.templateKey = it.templateKey
                                newMaterials.add(material)
                            }
                        } else {
                            Log.e("AIImageRemixPanel", "MATERIAL_TYPE_EMPTY NOT ")
                            newMaterials.add(it)
                        }

                    }  else {
                        Log.e("AIImageRemixPanel", "MATERIAL_TYPE_EMPTY NOT ")
                        newMaterials.add(it)
                    }
                }

                // Assigns a copy holding the rebuilt list rather than changing the old element's
                // list in place.
                viewModel.selectedRemixPostElement = viewModel.selectedRemixPostElement!!.copy(materials = newMaterials)

                Log.e("AIImageRemixPanel", "newMaterials: ${newMaterials}")

                // Clearing the cache stops the same pick from being applied again, and it lets a
                // later pick of the same item change the effect key.
                GlobalCacheManager.resetPostDetailRemixSelectImageCache()
            }
    }

    // Put the text from the input bar into the input material that requested it
    LaunchedEffect(viewModel.materialInputBarTextValue) {
        // The pair's first and second values must both be non-empty. For example, ("", "hello") is
        // discarded: the pair is reset and nothing changes.
        if(viewModel.materialInputBarTextValue.first.isNullOrEmpty() || viewModel.materialInputBarTextValue.second.isNullOrEmpty()){
            viewModel.resetMaterialInputBarTextValue()
            return@LaunchedEffect
        }

        // The text is the second value of the pair. The first value is only checked for emptiness.
        val inputText = viewModel.materialInputBarTextValue.second

        val newMaterials = mutableListOf<AIMaterials>()
        val selectedRemixPostElement = viewModel.selectedRemixPostElement!!

        selectedRemixPostElement.materials!!.forEach {
            if(it.type == "input" || it.type == "multi_input"){
                if(sharedViewModel.inputMaterialUDID == it.UDID){
                    if (inputText.isNullOrEmpty()) {
                        newMaterials.add(it)
                    } else{
                        // The text material replaces the input material and takes its templateKey,
                        // in the same way as the media branch above.
                        val material = PostObjectCreator.aiMaterialMaker().textMaterial(inputText).create()

                        if(material != null){
                            material.templateKey = it.templateKey
                            newMaterials.add(material)
                        }
                    }

                } else {
                    newMaterials.add(it)
                }
            } else {
                newMaterials.add(it)
            }
        }

        // Like the media effect, this assigns a copy of the element holding the rebuilt list.
        viewModel.selectedRemixPostElement = viewModel.selectedRemixPostElement!!.copy(materials = newMaterials)

        // Resetting the pair lets the same text be submitted again later and still change the
        // effect key.
        viewModel.resetMaterialInputBarTextValue()
    }

    // A rounded, bordered card holds the tips row and the material tree.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, Color(0x1A101010), RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = contentPaddingHorizontal, vertical = contentPaddingVertical),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.input_tips_remix),
                modifier = Modifier.weight(1F),
                color = textSubColor,
                fontSize = 11.sp,
                fontFamily = rubikRegular
            )

            // The coins button gets the NavController so it can navigate from this panel.
            CoinsButton(navController, backgroundColor = commonGrayColor)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            contentAlignment = Alignment.Center
        ) {
            // The tree is shown locked to its template. Taps are routed by type, and the
            // multi_input check comes first, before inputType is looked at.
            AiMaterialTree(
                modifier = Modifier,
                isLocked = true,
                postElement = viewModel.selectedRemixPostElement!!,
                showTemplate = true,
                lockType = LockType.Template,
                onClick = {
                    if (it.type == "multi_input") {
                        // The multi-input dialog gets the remix join type and the material's UDID,
                        // so its result can be matched to this material.
                        DialogHelper.showMaterialMultiInputDialog(
                            joinType = SELECTIMAGE_JOINTYPE_POSTDETAIL_REMIX,
                            inputMaterialID = it.UDID,
                            inputComponentName = it.templateKey ?: ""
                        )
                    } else if (it.inputType == "video") {
                        // The picker is told the media type and the material's UDID. Its result
                        // comes back through postDetailRemixSelectedImage and the first effect.
                        DialogHelper.showSingleImageSelectDialog(4, MediaType.VIDEO, it.UDID)
                    } else if (it.inputType == "image") {
                        DialogHelper.showSingleImageSelectDialog(4, MediaType.IMAGE, it.UDID)
                    } else if (it.inputType == "text") {
                        // The input bar's text returns through materialInputBarTextValue and is
                        // applied by the second effect.
                        DialogHelper.showMaterialInputBar(it.templateKey ?: "", it.UDID)
                    }
                },
                onPreview = { clickMaterial ->
                    val selectedRemixPostElement = viewModel.selectedRemixPostElement!!
                    val newMaterials = mutableListOf<AIMaterials>()

                    // Turn the filled material back into an empty input material
                    selectedRemixPostElement.materials!!.forEach {
                        // Only filled materials (image, video or text) whose UDID matches the
                        // previewed one are reset. Every other material is copied unchanged.
                        if((it.type == "image" || it.type == "video" || it.type == "text") && it.UDID == clickMaterial.UDID){
                            // A freestyle template gets a generic input material. Otherwise the
                            // input is rebuilt from the form-schema component whose name equals
                            // the material's templateKey.
                            val material = if(selectedRemixPostElement.template?.freestyle == true){
                                PostObjectCreator.aiMaterialMaker().inputMaterial("").create()
                            } else {
                                val componentByTemplateKey = selectedRemixPostElement.template?.formSchema?.components?.firstOrNull { it.name == clickMaterial.templateKey }

                                // If no component has a matching name, material stays null and the
                                // filled material is removed from the list instead of being reset.
                                if (componentByTemplateKey != null) {
                                    PostObjectCreator.aiMaterialMaker().createInputMaterial(componentByTemplateKey)
                                } else {
                                    null
                                }
                            }

                            if (material != null) {
                                newMaterials.add(material)
                            }

                        } else {
                            newMaterials.add(it)
                        }
                    }

                    viewModel.selectedRemixPostElement = selectedRemixPostElement.copy(materials = newMaterials)
                    viewModel.unlockAIGenerateButton(AIIMAGE_TAB_INDEX_REMIX)
                }
            )
        }

        // Leaves space below the tree inside the card.
        Spacer(modifier = Modifier.height(20.dp))

    }

    // Composed on every pass after the card. It takes no arguments, so what it shows depends on
    // state held outside this function.
    MaterialMultiInputDialog()
}
