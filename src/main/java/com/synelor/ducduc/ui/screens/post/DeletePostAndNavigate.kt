/*
 * Deletes a post by uid through the shared repository. On success it records the uid, leaves the
 * screen and shows a short toast; on failure it shows only a failure toast and stays.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel

suspend fun deletePostAndNavigate(
    sharedViewModel: SharedViewModel,
    uid: String,
    navController: NavController,
    current: Context
) {
    val result = sharedViewModel.postsRepository.deletePost(uid)
    if (result) {
        // The uid is added to deleteUpdateUids before navigateUp, so it is recorded even though
        // this screen is then left.
        sharedViewModel.deleteUpdateUids.add(uid)
        navController.navigateUp()
        Toast.makeText(current, "删除成功", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(current, "删除失败", Toast.LENGTH_SHORT).show()
    }
}
