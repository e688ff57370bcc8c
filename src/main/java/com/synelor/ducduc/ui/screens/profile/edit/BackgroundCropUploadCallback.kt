/*
 * Tracks the upload of the cropped background image. onStart raises the loading flag. onSuccess
 * records the file type, saves the remote path as the user's background and returns to the profile
 * screen. onFail clears the flag and shows a toast. State and UI work runs in the scope on the
 * main dispatcher.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.reportUploadFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackgroundCropUploadCallback internal constructor(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val viewModel: SharedViewModel,
    private val croppedUri: Uri,
    private val context: Context,
    private val navController: NavController,
    private val tag: String
) : CosImageUploader.UploadCallback {
    override fun onStart() {
        scope.launch(Dispatchers.Main) {
            setLoadingTrue(loading)
        }
    }

    override fun onSuccess(remotePath: String, localUri: Uri) {
        // Runs on the calling thread, before the coroutine launches, and takes the file type from
        // croppedUri rather than localUri.
        reportUploadFile(viewModel.getFileType(viewModel.getFileExtensionFromUri(croppedUri, context)))
        scope.launch(Dispatchers.Main) {
            try {
                viewModel.updateUserBackground(remotePath)
                // Pops back to the profile route and keeps it on the stack; this is skipped if the
                // background update throws.
                navController.popBackStack(route = NavigationItem.Profile.route, inclusive = false)
            } catch (error: Exception) {
                Log.e(tag, "更新背景失败: ${error.message}")
                viewModel.toast(R.string.update_background_failure)
            } finally {
                // Clears loading after either outcome.
                setLoadingFalse(loading)
            }
        }
    }

    override fun onComplete() {
    }

    override fun onFail(message: String) {
        scope.launch(Dispatchers.Main) {
            setLoadingFalse(loading)
            Log.e(tag, "上传失败: $message")
            viewModel.toast(R.string.update_background_failure)
        }
    }
}
