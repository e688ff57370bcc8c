/*
 * Handles CosImageUploader events for a new profile background. It shows loading when the upload
 * starts, then saves the remote path through the view model and returns to the profile screen.
 * Each handler launches on the main dispatcher in the given scope, because it touches Compose
 * state, Toasts or navigation. The loading flag is cleared only on failure paths, and onComplete
 * does nothing.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.CosImageUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraUploadCallback(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val viewModel: SharedViewModel,
    private val navController: NavController,
    private val tag: String,
    private val context: Context
) : CosImageUploader.UploadCallback {
    override fun onStart() {
        scope.launch(Dispatchers.Main) { startCameraLoading(loading) }
    }

    override fun onSuccess(remotePath: String, localUri: Uri) {
        scope.launch(Dispatchers.Main) {
            try {
                viewModel.updateUserBackground(remotePath)
                // With inclusive set to false, the Profile destination stays on the stack as the
                // new top screen, and everything above it is removed.
                navController.popBackStack(NavigationItem.Profile.route, false)
            } catch (e: Exception) {
                Log.e(tag, "更新背景失败: ${e.message}")
                Toast.makeText(context, "更新背景失败: ${e.message}", Toast.LENGTH_SHORT).show()
                // Loading is reset only here, because on success the screen is left through
                // popBackStack instead.
                stopCameraLoading(loading)
            }
        }
    }

    override fun onFail(message: String) {
        scope.launch(Dispatchers.Main) {
            stopCameraLoading(loading)
            Log.e(tag, "上传失败: $message")
            Toast.makeText(context, "上传失败: $message", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onComplete() {}
}
