/*
 * A Compose bottom sheet lets the user pick how to start a post: AI generation or image upload. It
 * is shown only while SharedViewModel.modelSelectSheetVisible is true. An effect keyed on that
 * flag reports entering the sheet and, on hiding, reports leaving it with the seconds it stayed
 * open. Each choice first hides the sheet. A logged-out user is then sent to phone login;
 * otherwise the choice is reported and either the multi-image picker opens or navigation goes to
 * the AI magic page.
 */
package com.synelor.ducduc.ui

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_HOME
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.ui.components.atoms.CreateSelectListDialog
import com.synelor.ducduc.ui.components.atoms.ImmersiveModalBottomSheet
import com.synelor.ducduc.ui.components.atoms.SelectListDialogItem
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.utils.creator.AIParamsCreator
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.EnterCreationPageType
import com.synelor.ducduc.utils.ReportEnterCreationPage
import com.synelor.ducduc.utils.ReportEnterPreCanvas
import com.synelor.ducduc.utils.ReportExitPreCanvas
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportCreationButton

/**
 * 选择发布帖子模式的弹窗
 */
@Composable
fun PublishModeSelectDialog(navController: NavController, sharedViewModel: SharedViewModel = hiltViewModel()) {
  // Holds the open time in milliseconds; 0 means no open visit, so the first run with the sheet
  // hidden reports no exit.
  val visibleTimestamp = remember { mutableStateOf(0L) }
  LaunchedEffect(key1 = sharedViewModel.modelSelectSheetVisible) {
    // Opened at 10000 ms and hidden at 12500 ms gives an exit report of 2.5f seconds, plus whether
    // a remix target is set.
    if (sharedViewModel.modelSelectSheetVisible) {
      visibleTimestamp.value = System.currentTimeMillis()
      ReportEnterPreCanvas()
    } else if (visibleTimestamp.value != 0L) {
      // 上报退出二创页
      ReportExitPreCanvas((System.currentTimeMillis() - visibleTimestamp.value) / 1000f, sharedViewModel.currentRemixTargetInfo != null)
      // Reset so the next exit is only reported after a new enter.
      visibleTimestamp.value = 0L
    }

  }
  if (sharedViewModel.modelSelectSheetVisible) {
    // Login state is a key of the remembered lambdas below, so they are rebuilt when it changes.
    val isLogin = sharedViewModel.me != null
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val onClose = remember (sharedViewModel) {
      {
        sharedViewModel.modelSelectSheetVisible = false
      }
    }
    val onPureImageText = remember(sharedViewModel, isLogin, navController) {
      {
        // Hidden before branching, so both the login redirect and the picker leave the sheet
        // closed.
        sharedViewModel.modelSelectSheetVisible = false
        if (!isLogin) {
          navController.navigateSafely("PHONE_LOGIN")
        } else {
          // 上传图片发帖
          reportCreationButton("upload")
          // Allows up to 9 images in total; with 3 already counted, 6 more can be picked. A null
          // preselection becomes an empty list.
          DialogHelper.showMultiImageSelectDialog(
            sharedViewModel.modelSelectImageJoinType,
            9 - sharedViewModel.calcSelectCount(),
            sharedViewModel.pushImageToSelectImageModel() ?: emptyList()
          )
        }

      }
    }

    val onGeneralCreate = remember(sharedViewModel, isLogin, navController) {
      {
        sharedViewModel.modelSelectSheetVisible = false
        if (!isLogin) {
          navController.navigateSafely("PHONE_LOGIN")
        } else {
          // 普通模式
          reportCreationButton("ai_generate")
          // The creation-page entry report is sent only when the sheet was opened with the home
          // join type.
          if (sharedViewModel.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_HOME) {
            ReportEnterCreationPage(EnterCreationPageType.MAIN_BUTTON)
          }
          GlobalNavigator.navigateAIMagicSafely(
            navController,
            SceneToOpenAIMagic.PublishPost,
            AIParamsCreator.generateAIMagicDeeplink()
          )
        }
      }
    }

    ImmersiveModalBottomSheet(state = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
        onDismissRequest = remember(onClose) {
          {
            onClose()
          }
        }
    ) {
      // Item order decides the index passed back: 0 is AI generate and 1 is upload, matching the
      // when below.
      val dataList = listOf(
        SelectListDialogItem(
          R.drawable.icon_ai_generate,
          R.string.publish_dialog_item_ai_generate
        ),
        SelectListDialogItem(
          R.drawable.icon_push_pic,
          R.string.publish_dialog_item_upload_image
        )
      )
      CreateSelectListDialog(
        onClose,
        dataList,
        remember(onPureImageText, onGeneralCreate) {
          { i ->
            when (i) {
              // Any other index does nothing.
              0 -> onGeneralCreate()
              1 -> onPureImageText()
            }

          }
        }
      )
    }
  }
}
