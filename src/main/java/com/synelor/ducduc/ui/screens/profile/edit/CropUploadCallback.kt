/*
 * Handles image upload events by switching the crop loading flag, saving a successful remote path
 * as the user's background and popping back to the profile route. Each handler launches on
 * Dispatchers.Main in the given scope, so state writes, toasts and navigation run on the main
 * thread whichever thread the uploader calls from. Loading is set on start and cleared only on a
 * failure path.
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

internal class CropUploadCallback(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val viewModel: SharedViewModel,
    private val navController: NavController,
    private val tag: String,
    private val context: Context
) : CosImageUploader.UploadCallback {
    override fun onStart() {
        scope.launch(Dispatchers.Main) {
            showCropLoading(loading)
        }
    }

    override fun onSuccess(remotePath: String, localUri: Uri) {
        // The loading flag is not cleared here on success; the screen stays busy while it
        // navigates away.
        scope.launch(Dispatchers.Main) {
            try {
                // If this call throws, popBackStack is skipped and the catch path runs instead.
                viewModel.updateUserBackground(remotePath)
                // Return to the profile screen.
                navController.popBackStack(NavigationItem.Profile.route, inclusive = false)
            } catch (e: Exception) {
                Log.e(tag, "更新背景失败: ${e.message}")
                Toast.makeText(context, "更新背景失败: ${e.message}", Toast.LENGTH_SHORT).show()
                // Clearing the flag here keeps the screen usable after a failed background update.
                hideCropLoading(loading)
            }
        }
    }

    override fun onFail(message: String) {
        scope.launch(Dispatchers.Main) {
            hideCropLoading(loading)
            Log.e(tag, "上传失败: $message")
            Toast.makeText(context, "上传失败: $message", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nothing to do here; loading is handled in onStart, onSuccess and onFail.
     */
    override fun onComplete() {}
}
