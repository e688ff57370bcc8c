/*
 * Shows the user's current avatar on a black page and offers three sources for a new one: a grid
 * of bundled default avatars, the camera and the gallery. Every source goes through one callback,
 * onImageSelected, which closes the picker sheet and navigates to the image_crop route with the
 * chosen URI in the query string. The camera and gallery launchers can only be reached through a
 * modal bottom sheet. A remembered showBottomSheet flag controls that sheet: the upload button
 * sets it, and the sheet's cancel and dismiss handlers clear it. Nothing is uploaded here; the
 * screen only picks a URI and hands it on.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import com.synelor.ducduc.ui.components.atoms.SelectPicView
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.navigateSafely
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * The order and count set the grid: chunked(4) below turns these eight entries into two rows of
 * four, so a ninth entry would start a third row holding a single avatar.
 */
private val DEFAULT_AVATARS = listOf(
    R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4,
    R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8
)

/**
 * 头像选择：预览当前头像，可拍照、从相册选择或选用默认头像；选中的图片进入 image_crop 裁剪并上传。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileImagePickerScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    model: SharedViewModel = hiltViewModel()
) {
    // Read only for packageName, when the android.resource URI of a default avatar is built.
    val context = LocalContext.current
    // Held with plain remember, not rememberSaveable, so the sheet starts closed again after the
    // activity is recreated, for example on rotation.
    var showBottomSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()

    // The URI goes into the route's query string encoded, like the background picker, so escapes
    // such as a documents provider's %3A reach the crop screen unchanged.
    val onImageSelected: (Uri) -> Unit = remember {
        { uri ->
            showBottomSheet = false
            // The flag is cleared before navigating, so when the user comes back from image_crop
            // this page shows without the picker sheet open.
            navController.navigateSafely("image_crop?uri=${Uri.encode(uri.toString())}")
        }
    }
    // Both launchers get the same callback, so a gallery pick and a camera shot follow the same
    // path to the crop screen as a default avatar.
    val openGallery = rememberGalleryLauncher(onImageSelected = onImageSelected)
    val takePicture = rememberCameraLauncher(key = null, onImageCaptured = onImageSelected)

    // The sheet is only in composition while the flag is true; clearing the flag removes it from
    // composition.
    if (showBottomSheet) {
        // With a transparent container and no drag handle, all visible chrome comes from
        // SelectPicView inside the 16dp padding.
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState,
            containerColor = Color.Transparent,
            dragHandle = null
        ) {
            Box(modifier = Modifier.padding(16.dp)) {
                // Starting the camera or gallery does not close the sheet by itself. The sheet
                // closes only through onImageSelected, onCancel or dismissal.
                SelectPicView(
                    onCancel = { showBottomSheet = false },
                    onTakePhoto = { takePicture.launch() },
                    onChooseFromLibrary = { openGallery.launch() }
                )
            }
        }
    }

    // From top to bottom: a 50dp title bar below topPadding, the current avatar in the remaining
    // height, then the default grid and the upload button.
    CommonLayout(modifier = Modifier.background(Color.Black)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = topPadding)
                    .height(50.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back pops the back stack directly, with no result and no confirmation.
                Image(
                    painter = painterResource(id = R.drawable.back_icon_light),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.avatar),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            // weight(1f) gives this box whatever height the title bar and the bottom column leave,
            // and the square preview is centred in it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // If me or its avatar is null, the box stays empty. Otherwise the avatar string is
                // appended to urlPrefix to form the load address, and the image is cropped to a
                // full-width square.
                model.me?.avatar?.let {
                    AsyncImage(
                        model = urlPrefix + it,
                        contentDescription = stringResource(R.string.avatar),
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = stringResource(R.string.choose_default_avatar),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium
                )
                // Default avatars are app resources; their android.resource URI goes to the same
                // crop screen as a picked photo.
                DEFAULT_AVATARS.chunked(4).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        row.forEach { avatar ->
                            Image(
                                painter = painterResource(id = avatar),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .clickable {
                                        // The URI carries the numeric resource id, not the
                                        // resource name. onImageSelected then encodes it like any
                                        // picked photo.
                                        onImageSelected(Uri.parse("android.resource://${context.packageName}/$avatar"))
                                    }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // This pill button is the only way to open the sheet, and so the only way to reach
                // the camera and gallery.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFEDFFFB).copy(alpha = 0.2f))
                        .clickable { showBottomSheet = true },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.upload_picture),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium
                    )
                }
            }
        }
    }
}
