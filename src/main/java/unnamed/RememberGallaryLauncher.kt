/*
 * Builds a Compose gallery picker that asks for media-read permissions, opens a GetContent picker,
 * copies the chosen item into app storage and hands back its Uri. Two activity-result launchers
 * are registered first. A wrapper is then built around them together with the context, the shared
 * view model and the current user id. The permission callback reaches that wrapper through a
 * remembered state holder, because the wrapper is created after the callback. The wrapper's
 * explanation flag is copied into the shared view model whenever it changes.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.XMaxLog
import com.synelor.ducduc.utils.copyUriToAppStorage
import kotlinx.coroutines.launch

/**
 * 记住相册选择器的 Composable 函数。
 * 它返回一个GalleryLauncherWrapper实例，该实例提供了启动相册选择器和处理UI状态的方法。
 *
 * @param model 共享的ViewModel，用于显示Toast等。
 * @param onImageSelected 图片选择成功后的回调。
 * @param onPermissionDenied 权限被拒绝时的回调。
 * @return 一个用于控制相册启动的处理器实例。
 */
@Composable
fun rememberGalleryLauncher(
    model: SharedViewModel = hiltViewModel(),
    onImageSelected: ((Uri) -> Unit)? = null,
    onPermissionDenied: ((GalleryPermissionDenialType) -> Unit)? = null
): GalleryLauncherWrapper {
    val context = LocalContext.current
    // findActivity walks the ContextWrapper chain, so a wrapped or themed Compose context still
    // resolves to its ComponentActivity; a null result is only logged, and the launchers and
    // wrapper are still built.
    val activity = context.findActivity()
    if (activity == null) {
        // 如果上下文不是ComponentActivity，则无法正常工作，这里只记录错误。
        XMaxLog.e("GalleryLauncherWrapper", "上下文不是一个有效的 Activity，无法请求权限")
    } else {
        XMaxLog.e("GalleryLauncherWrapper", "${activity::class.java.name}")
    }
    // 创建一个协程作用域，用于在后台执行文件拷贝等操作。
    val scope = rememberCoroutineScope()

    // 使用 remember 来持有 wrapper 实例，供权限回调访问。
    val wrapperState = remember { mutableStateOf<GalleryLauncherWrapper?>(null) }

    // ActivityResultLauncher 用于处理从相册返回的图片。
    val photoPickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // 协程作用域用于拷贝文件，避免阻塞UI线程。
                scope.launch {
                    try {
                        // copyUriToAppStorage returns a nullable Uri; a null result falls back to
                        // the picker's Uri on the next line, while a thrown exception goes to the
                        // catch below and the callback is not called.
                        val localUri = copyUriToAppStorage(context, uri)
                        // 如果拷贝成功，则调用回调函数，传递本地文件 URI；如果失败，则传递原始 URI。
                        onImageSelected?.invoke(localUri ?: uri)
                    } catch (e: Exception) {
                        // This catch also receives exceptions thrown inside onImageSelected, since
                        // that callback runs in the same try block.
                        e.printStackTrace()
                        model.toast(R.string.enabled_photo_permission) // 显示错误Toast
                    }
                }
            }
        }

    // ActivityResultLauncher 用于请求权限。
    XMaxLog.d("GalleryLauncherWrapper", "permissionLauncher create")

    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            XMaxLog.d("GalleryLauncherWrapper", "权限是否授予: $permissions")
            // 检查是否所有必需的权限都已授予。
            val isGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 要求同时授予 READ_MEDIA_IMAGES 和 READ_MEDIA_VIDEO
                permissions[Manifest.permission.READ_MEDIA_IMAGES] == true &&
                        permissions[Manifest.permission.READ_MEDIA_VIDEO] == true
            } else {
                // Android 12 及以下版本只需要 READ_EXTERNAL_STORAGE
                permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true
            }
            XMaxLog.d("GalleryLauncherWrapper", "rememberGalleryLauncher All permissions granted permissions: $permissions")
            XMaxLog.d("GalleryLauncherWrapper", "rememberGalleryLauncher All permissions granted isGranted: $isGranted")

            // The state is read when the result arrives, not when this lambda was created, so it
            // reaches the wrapper built below; if no wrapper is stored yet, the result is dropped.
            // The lambda passed here calls launch on whichever wrapper the state holds at that
            // moment.
            wrapperState.value?.requestPermissionResult(isGranted) {
                wrapperState.value?.launch()
            }
        }

    XMaxLog.d("GalleryLauncherWrapper", "galleryLauncherWrapper create")
    // 使用 remember 创建 GalleryLauncherWrapper 的实例。
    val galleryLauncherWrapper = remember(photoPickerLauncher, permissionLauncher, onImageSelected) {
        val instance = GalleryLauncherWrapper(
            context,
            photoPickerLauncher,
            permissionLauncher,
            model,
            model.me?.userId,
            onPermissionDenied = onPermissionDenied
        )
        // Storing the instance inside the remember block keeps the state holder and the returned
        // wrapper pointing at the same object.
        wrapperState.value = instance // 更新 state 以持有最新的 wrapper 实例
        instance
    }
    val explanationState = galleryLauncherWrapper.showPermissionExplanation
    // Keyed on the value read in this composition, so the copy into the view model runs at first
    // composition and again whenever that value changes.
    LaunchedEffect(explanationState) {
        model.showGalleryPermissionExplanation = galleryLauncherWrapper.showPermissionExplanation
    }
    XMaxLog.d("GalleryLauncherWrapper", "galleryLauncherWrapper new")

    return galleryLauncherWrapper
}

/**
 * 沿 ContextWrapper 链查找 ComponentActivity，找不到时返回 null。
 */
fun Context.findActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
