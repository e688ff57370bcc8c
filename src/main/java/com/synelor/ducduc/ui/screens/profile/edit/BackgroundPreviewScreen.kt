/*
 * Shows the signed-in user's profile background full-screen on black and offers two actions:
 * replace the background, or save a watermarked copy to the gallery. BackgroundPreviewScreen
 * builds the image URL from urlPrefix plus the background path held by SharedViewModel. The change
 * button opens a bottom sheet hosting BackgroundPickerContent, which sends a picked or captured
 * image URI to a crop route. The save button runs downloadBackground in the screen's coroutine
 * scope. That function checks the URL and storage permission, then fetches, watermarks and stores
 * the bitmap on the IO dispatcher, and reports the outcome with a toast.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.checkStoragePermission
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.saveBitmapToGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * Screen state is local: the sheet flag lives here, while user data is read from the shared view
 * model on every recomposition, so a changed background path shows up without extra wiring.
 */
@Composable
fun BackgroundPreviewScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    model: SharedViewModel = hiltViewModel()
) {
    // Falls back to an empty path when there is no user or no background, so fullUrl is never
    // null; in that case it is just urlPrefix.
    val backgroundUrl =
        model.me?.background ?: ""
    val fullUrl = urlPrefix + backgroundUrl
    val sheetState = rememberModalBottomSheetState()
    // Every way out of the sheet (dismiss, select, cancel) sets this back to false, and only the
    // change-cover button sets it to true.
    var showBottomSheet by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The scope follows this composition, so a save still running when the screen leaves
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState,
            containerColor = Color.White,
            content = {
                BackgroundPickerContent(
                    onSelectBackground = { showBottomSheet = false },
                    onCancel = { showBottomSheet = false },
                    sharedViewModel = model,
                    navController = navController
                )
            }
        )
    }
    CommonLayout(
        modifier = Modifier.background(Color.Black),
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top padding is applied outside the fixed 50dp height, so the bar takes
                // topPadding plus 50dp, with the horizontal inset inside that.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = topPadding)
                        .height(50.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.back_icon_light),
                        contentDescription = "back icon",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { navController.popBackStack() }
                    )
                    Text(
                        text = stringResource(id = R.string.edit_cover),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium
                    )
                    // An empty 24dp box mirrors the back icon's width, so SpaceBetween keeps the
                    // title centred.
                    Box(
                        modifier = Modifier.size(24.dp),
                        contentAlignment = Alignment.TopStart,
                        content = {

                        }
                    )
                }
                // Weight 1 gives the image all vertical space left between the top bar and the
                // button row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The image is drawn only when the user has a background path; otherwise this
                    // area stays black.
                    if (model.me?.background != null) {
                        AsyncImage(
                            model = fullUrl,
                            contentDescription = "Background Image",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
                // Both buttons take weight 1, so they split the row's width equally with 16dp
                // between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = {
                            showBottomSheet = true
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFEDFFFB).copy(alpha = 0.2f)
                        ),
                        modifier = Modifier.weight(1f)
                    ) {
                        ChangeCoverLabel()
                    }
                    // The composition local is read here, during composition, because its current
                    // value cannot be read inside the non-composable onClick lambda.
                    val isOversea = LocalIsOversea.current
                    Button(
                        onClick = {
                            scope.launch {
                                // A missing user name is passed as an empty string to the
                                // watermark step.
                                downloadBackground(context,fullUrl,model.me?.userName?:"",isOversea)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFEDFFFB).copy(alpha = 0.2f)
                        ),
                        modifier = Modifier.weight(1f)
                    ) {
                        SavePictureLabel()
                    }
                }
            }
        }
    )
}
/**
 * Downloads, watermarks and saves the image at imageUrl, then shows exactly one toast: success,
 * failure (fetch returned null, permission missing or exception), or invalid link.
 */
@SuppressLint("UseKtx")
private suspend fun downloadBackground(
    context: Context,
    imageUrl: String,
    userName: String = "",
    isOversea: Boolean = false
) {
    try {
        // Only non-blank URLs that begin with urlPrefix are fetched; anything else gets the
        // invalid-link toast without touching the network.
        if (imageUrl.isNotBlank() && imageUrl.startsWith(urlPrefix)) {
            if (checkStoragePermission(context)) {
                // Fetching, decoding, watermarking and writing all happen on IO, and the block
                // yields a Boolean so the toasts can run after it returns to the caller's
                // dispatcher.
                val success = withContext(Dispatchers.IO) {
                    val bitmap = getBitmapFromRemoteUri(context, Uri.parse(imageUrl))
                    if (bitmap != null) {
                        val watermarkedBitmap = addWatermark(
                            context = context,
                            source = bitmap,
                            user = userName,
                            isOversea = isOversea
                        )
                        // The display name carries the current time in milliseconds, so repeated
                        // saves get distinct names.
                        saveBitmapToGallery(
                            context,
                            watermarkedBitmap,
                            "ducduc_background_${System.currentTimeMillis()}"
                        )
                        true
                    } else {
                        false
                    }
                }
                // From the screen's scope this runs on the main thread again after withContext
                // returns, which Toast needs.
                if (success) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.save_picture_success),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.save_picture_failure),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A missing storage permission shows the same failure message as a failed
                // download.
                Toast.makeText(
                    context,
                    context.getString(R.string.save_picture_failure),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.invalid_image_link),
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        // The switch to Main makes the failure toast safe even if the exception was thrown while
        // still on the IO dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.save_picture_failure),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/**
 * Sheet body with take-photo, choose-from-library and cancel rows; both image sources feed the
 * same handler, and cropMode picks the crop route it navigates to.
 */
@Composable
fun BackgroundPickerContent(
    onSelectBackground: () -> Unit,
    onCancel: () -> Unit,
    cropMode: Int = 0,
    sharedViewModel: SharedViewModel,
    navController: NavController
) {
    val context = LocalContext.current
    // Remembered without keys, so the lambda keeps the cropMode, view model, controller and
    // callback from the first composition.
    val onImageSelected: (Uri) -> Unit = remember {
        { uri ->
            sharedViewModel.isBackgroundImage = true
            // The sheet is closed through the caller's callback before navigation starts.
            onSelectBackground()
            // cropMode 0 (the default, as used by the preview screen) goes to background_crop; any
            // other value, e.g. 1, goes to publish_crop.
            when (cropMode) {
                0 -> {
                    // The URI is put into the route's query string encoded, so navigation gives
                    // the crop screen the same URI back.
                    navController.navigateSafely("background_crop?uri=${Uri.encode(uri.toString())}")
                }

                else -> {
                    // Encoded the same way as the background route, so the URI survives as a
                    // single query value.
                    navController.navigateSafely("publish_crop?uri=${Uri.encode(uri.toString())}")
                }
            }
        }
    }
    // Both launchers report their result through onImageSelected, so gallery and camera share one
    // navigation path.
    val openGallery = rememberGalleryLauncher(onImageSelected = onImageSelected)
    val takePicture = rememberCameraLauncher(key = null, onImageCaptured = onImageSelected)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable {
                    // The camera opens only when this check returns false; otherwise the tap does
                    // nothing further here.
                    if (!sharedViewModel.checkOppoMediaPrivacyDialog(14)
                    ) {
                        takePicture.launch()
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(
                    R.string.take_photo
                ),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = textDefaultColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable {
                    // The gallery uses the same check and argument as the camera row, so both
                    // sources are gated alike.
                    if (!sharedViewModel.checkOppoMediaPrivacyDialog(14)
                    ) {
                        openGallery.launch()
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(
                    R.string.choose_from_library
                ),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = textDefaultColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable {
                    // Cancel only runs the caller's callback, which in the preview screen just
                    // hides the sheet.
                    onCancel()
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = textDefaultColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
    }
}
