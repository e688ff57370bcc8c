/*
 * Shows a bottom sheet where the user attaches, previews or clears a character ("ip") or style
 * reference image for the draw view model's generation state. A string mode chosen by the title
 * tabs decides which of two URL states is read. Each URL starts from the matching generationState
 * ref prefixed with urlPrefix, and a LaunchedEffect copies the refs again whenever they change.
 * The gallery launcher's result handler receives the mutable state objects themselves, not their
 * values, so it can read the mode and write loading and URLs after this composition has run. The
 * body shows a spinner while loading, otherwise the current mode's image or a sample card with
 * tips, and then buttons that clear the current ref or open the gallery.
 */
package com.synelor.ducduc.ui.components.sheets

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import coil.compose.SubcomposeAsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportAddReference
import kotlinx.coroutines.launch
import unnamed.rememberGalleryLauncher

/**
 * Each view model defaults to the instance saved on sharedViewModel when that is non-null and
 * falls back to hiltViewModel otherwise; canvasItemViewModel always comes from hiltViewModel.
 */
@SuppressLint("CheckResult", "LocalContextConfigurationRead")
@Composable
fun ReferenceImageSheet (
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel
        ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {

    // Only "ip" and "style" are ever assigned; "ip" means the character tab, and the mode resets
    // to "ip" whenever the sheet re-enters composition, because remember keeps it only while
    // composed.
    val typeState = remember {
        mutableStateOf("ip")
    }
    var type by typeState

    // Seeds the character URL from the view model, e.g. characterRef "a.png" gives urlPrefix +
    // "a.png"; an empty ref gives "", which every check below treats as no image.
    val ipImageUrlState = remember {
            mutableStateOf(
                if (drawViewModel.generationState.characterRef.isNotEmpty()) urlPrefix + drawViewModel.generationState.characterRef else ""
            )
        }
    var ipImageUrl by ipImageUrlState


    // Seeded like the character URL; the effect below tests isNotBlank rather than isNotEmpty, so
    // a whitespace-only ref that seeds a URL here is reset to "" when the effect first runs.
    val styleImageUrlState = remember {
        mutableStateOf(
            if (drawViewModel.generationState.styleRef.isNotEmpty()) urlPrefix + drawViewModel.generationState.styleRef else ""
        )
    }
    var styleImageUrl by styleImageUrlState


    // While true, the preview area shows a spinner whatever the URLs hold; this composable only
    // reads it, and changes arrive through loadingState.
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState

    // Three localized tips per mode, resolved on every composition; the sample card shows ipTips
    // or styleTips according to the mode.
    val ipTips = listOf(stringResource(R.string.clear_face), stringResource(R.string.single_figure), stringResource(R.string.simple_background))
    val styleTips = listOf(stringResource(R.string.rich_texture), stringResource(R.string.distinct_style), stringResource(R.string.clear_image))

    val handler = android.os.Handler(Looper.getMainLooper())

    val context = LocalContext.current

    // Keyed on both refs, so the block runs on first composition and again whenever a
    // recomposition reads a different styleRef or characterRef.
    LaunchedEffect(
        drawViewModel.generationState.styleRef,
        drawViewModel.generationState.characterRef
    ) {
        // Both URLs are rewritten from the view model each run, overwriting any local value, so
        // the preview follows whatever the refs currently hold.
        if (drawViewModel.generationState.styleRef.isNotBlank()) {
            styleImageUrl = urlPrefix + drawViewModel.generationState.styleRef
        } else {
            styleImageUrl = ""
        }

        if (drawViewModel.generationState.characterRef.isNotBlank()) {
            ipImageUrl = urlPrefix + drawViewModel.generationState.characterRef
        } else {
            ipImageUrl = ""
        }
    }
    // Order fixes the tab indices: 0 is CharacterRef and 1 is StyleRef, matching the mapping in
    // onTabSelected and in selectedTabIndex.
    val tabs = listOf(TabPage.CharacterRef, TabPage.StyleRef)

    // A picked image is uploaded through the shared uploader (see referenceImageGalleryResult);
    // the spinner shows while it runs and the result goes to the tab selected when it finishes.
    // A cancelled pick leaves the sheet unchanged.
    val launcher = rememberGalleryLauncher(
        onImageSelected = referenceImageGalleryResult(
            drawViewModel,
            loadingState,
            sharedViewModel,
            typeState,
            ipImageUrlState,
            styleImageUrlState
        )
    )

    // bumped on every tab switch so the sheet content recomposes
    var version by remember { mutableStateOf(0) }


    // The title slot holds the tabs; any mode other than "ip" selects index 1. Dismissing only
    // clears referenceSheetVisibleState, so the refs in generationState stay as they are.
    DucSheet2(
        modifier = Modifier,
        title = {

        CustomTabs(
            tabs = tabs.map { stringResource(it.title) },
            selectedTabIndex = if (type != "ip") 1 else 0,
            modifier = Modifier
                .width(22.dp)
                .height(4.dp)
                .background(tabIndicatorDefaultColor, RoundedCornerShape(8.dp)),
            textModifier = Modifier.height(36.dp),
            columnModifier = Modifier
                .zIndex(1f)
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,

            onTabSelected = {
                type = if (it == 0) "ip" else "style"
                version += 1
            },
        )
    }, onDismiss = {
        drawViewModel.referenceSheetVisibleState = false

    }) {
        // version starts at 0 and is only incremented, so in practice this return is not taken;
        // reading version here is what makes the content depend on tab switches.
        if (version < 0) {
            return@DucSheet2
        }
        Box (Modifier.fillMaxWidth()) {
            Column (Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,

            ) {
                Spacer(Modifier.height(28.dp))
                // Fixed at 169dp so the button row below keeps the same position whether the
                // spinner, the image or the sample card is shown.
                Row(Modifier.fillMaxWidth().height(169.dp),
                    horizontalArrangement =  Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Loading takes precedence, so a spinner replaces an existing image for either
                    // mode.
                    if (loading) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(167.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                Modifier
                                    .width(167.dp)
                                    .height(167.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .border(
                                        1.dp,
                                        Color(0xff3f3c44),
                                        RoundedCornerShape(12.dp)
                                    )
                                    .background(Color(0xfff0f0f0)),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()

                            }
                        }

                    } else {
                        // Only the current mode's URL counts: with mode "ip" and an empty
                        // ipImageUrl, the sample card shows even if styleImageUrl is set.
                        if (type == "ip" && ipImageUrl.isNotEmpty() || type == "style" && styleImageUrl.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .height(167.dp)
                                    .widthIn(max = 300.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Repeats the outer test per mode, so exactly one of the two
                                // images is composed when the outer condition holds.
                                if (type == "ip" && ipImageUrl.isNotEmpty()) {
                                    // Coil loads the URL asynchronously and composes the loading
                                    // slot's spinner until it resolves; ContentScale.Inside scales
                                    // large images down to fit within the 300x167dp bounds and
                                    // does not enlarge small ones.
                                    SubcomposeAsyncImage(
                                        model = ipImageUrl,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .heightIn(max = 167.dp)
                                            .widthIn(max = 300.dp)
                                            .clip(RoundedCornerShape(12.dp))
                                            .border(
                                                1.dp,
                                                Color(0xff3f3c44),
                                                RoundedCornerShape(12.dp)
                                            ),
                                        loading = {
                                            CircularProgressIndicator()
                                        },
                                        contentScale = ContentScale.Inside,

                                        )
                                } else if (type == "style" && styleImageUrl.isNotEmpty()) {
                                    // Same display as the character image but with clip applied
                                    // before the size limits in the modifier chain.
                                    SubcomposeAsyncImage(
                                        model = styleImageUrl,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(12.dp))
                                            .heightIn(max = 167.dp)
                                            .widthIn(max = 300.dp)
                                            .border(
                                                1.dp,
                                                Color(0xff3f3c44),
                                                RoundedCornerShape(12.dp)
                                            ),
                                        loading = {
                                            CircularProgressIndicator()
                                        },
                                        contentScale = ContentScale.Inside,

                                        )
                                }
                            }
                        } else {
                            // Sample card for an empty mode: a fixed 345x168dp frame with an
                            // illustration 161dp wide on the left and the title and tips centred
                            // in the remaining width.
                            Row(
                                modifier = Modifier
                                    .width(345.dp)
                                    .height(168.dp)
                                    .border(
                                        0.1.dp,
                                        Color(0x993f3c44),
                                        RoundedCornerShape(16.dp)
                                    ),
                                horizontalArrangement =   Arrangement.Start,
                                verticalAlignment =   Alignment.Top
                            ) {
                                // Picks the illustration for the current mode; any mode other than
                                // "ip" uses the style drawable.
                                Image(painter = painterResource(id = if (type == "ip") R.drawable.ip_reference else R.drawable.style_reference),
                                    null,
                                    contentScale = ContentScale.FillBounds,
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .width(161.dp)
                                )
                                Column(Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Center
                                ) {
                                    // Constrains the title and tips to a 120dp column so longer
                                    // strings wrap inside the card.
                                    Column(
                                        Modifier
                                            .width(120.dp)
                                            ,
                                        verticalArrangement =  Arrangement.Top,
                                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                                    ) {
                                        Text(stringResource(if (type == "ip") R.string.character_ref_sample else R.string.style_ref_sample),
                                            color = Color(0xff3f3c44),
                                            fontSize = 16.sp, lineHeight = 24.sp,
                                            fontFamily = sourceHanBold
                                        )


                                        // Each tip is preceded by an 8dp spacer, so three tips add
                                        // 24dp of spacing beneath the title.
                                        for (tip in (if (type == "ip") ipTips else styleTips)) {
                                            Spacer(Modifier.height(8.dp))
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(22.43.dp),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.Top
                                            ) {
                                                // Check icon drawn in the current mode's variant,
                                                // padded to line up with the first text line of its
                                                // tip.
                                                Image(painter = if (type == "ip") painterResource(
                                                    id = R.drawable.ok_ip
                                                ) else painterResource(id = R.drawable.ok_style),
                                                    null,
                                                    modifier = Modifier
                                                        .padding(top = 4.dp, end = 8.dp)
                                                        .width(14.dp)
                                                        .height(14.dp)
                                                )
                                                Text(tip,
                                                    color = Color(0x993f3c44),
                                                    fontSize = 14.sp, lineHeight = 22.43.sp,
                                                    fontFamily = sourceHanMedium
                                                )

                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Gap between the 169dp preview row and the action buttons.
                Spacer(Modifier.height(32.dp))
                Row(Modifier.fillMaxWidth(),
                    horizontalArrangement =  Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Same test as the preview, so the clear button appears exactly when an image
                    // is shown for the current mode and loading is false.
                    if (((type == "ip" && ipImageUrl.isNotEmpty()) || (type == "style" && styleImageUrl.isNotEmpty()))) {
                        Button(
                            onClick = {
                                if (type == "ip") {
                                    // Clears both the view model ref and the local URL, so the
                                    // image disappears at once and the later effect run, keyed on
                                    // the ref, also gives "".
                                    drawViewModel.generationState.characterRef = ""
                                    ipImageUrl = ""

                                }
                                else {
                                    drawViewModel.generationState.styleRef = ""
                                    styleImageUrl = ""
                                }
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                            ),
                            contentPadding = PaddingValues(12.dp, 5.dp, 12.dp, 7.dp),
                            shape =  RoundedCornerShape(20.dp),
                            modifier = Modifier
                                .width(167.dp)
                                .background(
                                    color = textDefaultColor.copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .height(40.dp)



                        ) {
                            Row(
                                Modifier
                                    .height(23.dp)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    stringResource(R.string.cancel_uploaded),
                                    color = textDefaultColor,
                                    fontSize = 14.sp, lineHeight = 23.sp,
                                    fontFamily = sourceHanMedium
                                )
                            }
                        }
                        // With the clear button present, the row is 167 + 11 + 167 = 345dp, the
                        // same width as the sample card.
                        Spacer(Modifier.width(11.dp))
                    }
                    // The upload button widens to 329dp when it is alone and shrinks to 167dp
                    // beside the clear button.
                    Button(
                        onClick = {
                            if (sharedViewModel.checkOppoMediaPrivacyDialog(3) != true) {
                                launcher.launch()
                                // Sent right after the picker opens, before any image is chosen,
                                // so a cancelled pick is still reported; the label is "Character"
                                // or "Style" from the mode at click time.
                                ReportAddReference(
                                    getToolProps(
                                        drawViewModel,
                                        paintBoardViewModel,
                                        canvasItemViewModel,
                                        sharedViewModel
                                    ), if (type == "ip") "Character" else "Style"
                                )
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xff56d36d),
                        ),
                        contentPadding = PaddingValues(12.dp, 5.dp, 12.dp, 7.dp),
                        shape =  RoundedCornerShape(20.dp),
                        modifier = Modifier
                            .width(if ((((type == "ip" && ipImageUrl.isNotEmpty()) || (type == "style" && styleImageUrl.isNotEmpty())))) 167.dp else 329.dp)
                            .background(
                                color = Color(0xff56d36d),
                                shape = RoundedCornerShape(20.dp)
                            )
                            .height(40.dp)

                    ) {
                        Row(
                            Modifier
                                .height(23.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The upload text fills one format argument with the mode-specific
                            // noun, the character reference or the style reference string.
                            Text(
                                stringResource(
                                    R.string.upload_image,
                                    stringResource(if (type == "ip") R.string.reference_image else R.string.style_reference_image)
                                ),
                                color = textDefaultColor,
                                fontSize = 14.sp, lineHeight = 23.sp,
                                fontFamily = sourceHanMedium
                            )
                        }
                    }
                }
            }
        }
    }
}
