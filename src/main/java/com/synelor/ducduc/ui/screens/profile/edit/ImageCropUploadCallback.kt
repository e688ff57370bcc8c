/*
 * Turns upload events into UI effects: a loading flag, the stored avatar path and navigation back
 * to Profile. Each handler launches on Dispatchers.Main in the given scope, so state and
 * navigation run on the main thread whichever thread the uploader reports from.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.net.Uri
import android.util.Log
import androidx.navigation.NavController
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.CosImageUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageCropUploadCallback(
    private val scope: CoroutineScope,
    private val setLoading: (Boolean) -> Unit,
    private val viewModel: SharedViewModel,
    private val navController: NavController
) : CosImageUploader.UploadCallback {

    override fun onStart() {
        scope.launch(Dispatchers.Main) {
            setLoading(true)
        }
    }

    override fun onSuccess(remotePath: String, localUri: Uri) {
        scope.launch(Dispatchers.Main) {
            viewModel.updateUserAvatar(remotePath)
            setLoading(false)
            // Pops the entries above the Profile route, and false keeps Profile itself on the
            // stack.
            navController.popBackStack(NavigationItem.Profile.route, false)
        }
    }

    override fun onFail(message: String) {
        scope.launch(Dispatchers.Main) {
            setLoading(false)
            Log.e("ImageCropScreen", "上传失败: $message")
        }
    }

    override fun onComplete() {}
}
