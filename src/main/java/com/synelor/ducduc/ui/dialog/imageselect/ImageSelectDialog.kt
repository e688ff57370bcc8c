/*
 * Shows the image-selection sheet only while the shared view model marks it visible, and reports
 * enter and exit events with how long it stayed open. A LaunchedEffect keyed on visibility records
 * a timestamp when the sheet opens and sends the exit report when it closes. Done caches the
 * selection for the post-detail, AI-magic and remix join types, then hides the sheet. A logged-out
 * user is then sent to the login route. When logged in, the selection moves to the push list for
 * publish and home, home also navigates to the post screen, and isCheckPushImageState is set.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_AIMAGIC
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_HOME
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_POSTDETAIL
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_POSTDETAIL_REMIX
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_PUBLISH
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportEnterPreCanvas
import com.synelor.ducduc.utils.ReportExitPreCanvas
import com.synelor.ducduc.utils.navigateSafely

@Composable
fun ImageSelectDialog(
    navController: NavController,
    model: SharedViewModel = hiltViewModel()
) {
    val context = LocalContext.current;
    Log.e("ImageSelectDialog121","isVisible：${model.modelSelectImageSheetVisible}")
    // remember keeps the start time across recompositions; null means no open session, so an exit
    // report follows only a recorded enter.
    val visibleTimestamp = remember { mutableStateOf<Long?>(null) }
    LaunchedEffect(model.modelSelectImageSheetVisible) {
        if (model.modelSelectImageSheetVisible) {
            // 弹窗即将显示，记录当前时间戳并上报进入预览事件
            visibleTimestamp.value = System.currentTimeMillis()
            ReportEnterPreCanvas()
        } else {
            // 弹窗即将关闭，计算时长并上报
            val start = visibleTimestamp.value
            if (start != null) {
                // Elapsed milliseconds become float seconds, e.g. 2500 ms gives 2.5.
                val duration = (System.currentTimeMillis() - start) / 1000f
                // Counts as an edit whenever a remix target is set on the model.
                val isEdit = model.currentRemixTargetInfo != null
                ReportExitPreCanvas(duration,isEdit)
                // Cleared so that each later exit report pairs with a new enter timestamp.
                visibleTimestamp.value = null
            }
        }
    }
    if (model.modelSelectImageSheetVisible){
        val loginInfo = model.me;
        // Read at composition; the Done lambda uses this captured value rather than rereading
        // model.me.
        val isLoggedIn = loginInfo != null;

        ImageSelectDialogScreen(
            onClose = {
                model.hideImageSelectDialog()
                model.executeCloseCallback()
            },
            onDoneClick = {
               if (model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_POSTDETAIL){
                   // Each cache receives a new mutable copy of the current selection, not the
                   // model's list itself.
                   GlobalCacheManager.cachePostDetailPreviewItems(context,model.currentSelectImageList.toMutableList());
               }else if (model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_AIMAGIC){
                   GlobalCacheManager.cacheAIMagicSelectImage(model.currentSelectImageList.toMutableList());
               }else if (model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_POSTDETAIL_REMIX){
                   GlobalCacheManager.cachePostDetailRemixSelectImage(model.currentSelectImageList.toMutableList());
               }
                model.hideImageSelectDialog();
                //跳转逻辑 =》 force login流程
                if (!isLoggedIn){
                    //跳转到登陆页
                    navController.navigateSafely("PHONE_LOGIN");
                    // Caching above still runs when logged out; the push-list step and
                    // isCheckPushImageState are skipped.
                    return@ImageSelectDialogScreen;
                }
                //如果已登陆，则直接cover后跳转。
                if (model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_PUBLISH || model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_HOME){
                    // Only the publish and home join types move the selection into the push image
                    // list.
                    model.selectImageToPushImageList();
                }
                if (model.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_HOME) {
                    // The current route, possibly null, is passed to navigateSafely along with the
                    // target route and the model.
                    var currRoutePath = navController.currentBackStackEntry?.destination?.route;
                    navController.navigateSafely(
                        "PUSHPOST",
                        currRoutePath,
                        false,
                        model
                    )
                }
                model.isCheckPushImageState = true;
            }
        )
    }
}
