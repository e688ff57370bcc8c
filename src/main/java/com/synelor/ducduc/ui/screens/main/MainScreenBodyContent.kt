/*
 * Builds the main screen as one full-size Box whose children are declared in stacking order, so
 * content declared later draws above content declared earlier. The navigation host sits at the
 * bottom, with the publish-mode and image-select dialogs and the toast layer next to it. The
 * snackbar host, the animated bottom bar and the app-wide dialogs come after. One visibility flag,
 * built from `currentRoute` and `sharedViewModel`, drives both the bottom bar and
 * `AppBarGeneratingToast`. Closing the complete-profile sheet calls `dialogViewModel.popNext()`
 * through a lambda remembered per `dialogViewModel`, so that lambda stays the same object across
 * recompositions.
 */
package com.synelor.ducduc.ui.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController

import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.feature.invitecode.InviteCodeDialog
import com.synelor.ducduc.feature.upgrade.UpdateDialog
import com.synelor.ducduc.ui.AppNavHost
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.PublishModeSelectDialog
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.ToastManager
import com.synelor.ducduc.ui.components.checkin.CheckInDialogV2
import com.synelor.ducduc.ui.components.checkin.CongratulationDialogV2
import com.synelor.ducduc.ui.components.snackbar.SnackBarHost
import com.synelor.ducduc.ui.dialog.CommonPopupWindow
import com.synelor.ducduc.ui.dialog.JoinWechatGroupDialog
import com.synelor.ducduc.ui.dialog.MaterialTreeDialog
import com.synelor.ducduc.ui.dialog.OppoMediaPrivacyDialog
import com.synelor.ducduc.ui.dialog.PermissionExplanationDialog
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectDialog
import com.synelor.ducduc.ui.screens.magicpublish.AppBarGeneratingToast
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskDialogManager
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialog
import com.synelor.ducduc.ui.screens.profile.CompleteProfileBottomSheet
import com.synelor.ducduc.ui.screens.recommend.activity.ShareActivityTaskDialog
import com.synelor.ducduc.ui.tutorial.TutorialLauncher

/**
 * MainScreen 内容区域（Body + BottomBar + 业务 Dialog）
 */
@Composable
internal fun MainScreenBodyContent(
    sharedViewModel: SharedViewModel,
    topPadding: Dp,
    navController: NavHostController,
    dialogViewModel: DialogViewModel,
    bottomPadding: Dp,
    currentRoute: String?
) {

    // This outer Box has no padding, so the snackbar, bottom bar and overlays span the full width
    // of the screen.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Only the horizontal `layoutPaddings` apply here. The vertical insets are not padding;
        // they go into `AppNavHost` so each screen can inset its own content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = sharedViewModel.layoutPaddings.left,
                    end = sharedViewModel.layoutPaddings.right
                )
        ) {
            // The graph starts at "magic_graph". `topPadding` and `bottomPadding` are passed down
            // so screens can keep clear of the top area and the bottom bar.
            AppNavHost(
                navController = navController,
                topPadding = topPadding,
                bottomPadding = bottomPadding,
                startDestination = "magic_graph",
            )
            PublishModeSelectDialog(navController = navController)
            ImageSelectDialog(navController = navController)
            ToastManager()
        }
        // Declared after the padded box, so snackbars draw over the navigation content at full
        // width and are offset by `topPadding`.
        SnackBarHost(topPadding)

        // Plain prefix match against every entry in `mainRoutes`. If an entry's route is "x", then
        // "x", "x/1" and also "xy" all count as main routes. A null `currentRoute` gives false.
        val isMainRoute =
            mainRoutes.any { currentRoute?.startsWith(it.route) == true }
        // The bar hides while the model-select sheet is open, even on a main route. The same flag
        // is passed to `AppBarGeneratingToast` below.
        val visible = isMainRoute && !sharedViewModel.modelSelectSheetVisible

        // 主页面底部导航栏
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(animationSpec = tween(300)) { it },
            exit = slideOutVertically(animationSpec = tween(300)) { it }
        ) {
            // Anchored bottom-centre. It slides in from, and out to, one full bar height below its
            // place, over 300 ms each way.
            MainBottomBar(navController, bottomPadding)
        }
        // 升级
       UpdateDialog()

        // The two permission explanations and the WeChat group and Oppo privacy dialogs are shown
        // only when isOversea is false.
        if (!EnvironmentConfig.isOversea) {
            // 媒体访问权限使用说明弹窗（用于相册选择等）
            PermissionExplanationDialog(
                title = "媒体访问权限使用说明",
                description = "兔兔鸭APP需要获取您的授权访问相册，以实现以下功能：\n" +
                        "1. 选择相册中的图片/视频（用于发布动态、内容创作、设置头像与背景等场景）\n" +
                        "2. 保存创作内容至设备相册\n" +
                        "授权后您可随时在设置中管理权限；若不授权，仅影响相关功能使用，其他服务仍可正常操作\n" +
                        "请您确保所上传图片已获得本人授权同意",
                show = sharedViewModel.showGalleryPermissionExplanation
            )

            // 相机访问权限使用说明弹窗（用于相机拍摄）
            PermissionExplanationDialog(
                title = "相机访问权限使用说明",
                description = "兔兔鸭APP需要获取您的授权访问相机，以实现以下功能：\n" +
                        "1. 拍摄照片或视频（用于发布动态、内容创作等场景）\n" +
                        "2. 修改个人头像/背景图\n" +
                        "授权后您可随时在设置中管理权限；若不授权，仅影响相关功能使用，其他服务仍可正常操作\n" +
                        "请您确保所拍摄照片已获得本人授权同意",
                show = sharedViewModel.showCameraPermissionExplanation
            )
            // 微信社群加群弹窗
            JoinWechatGroupDialog()
            OppoMediaPrivacyDialog()
        }
        // From here on, dialogs are composed whether or not `isOversea` is set.
        InviteCodeDialog()
        ShareActivityTaskDialog()
        ImagePreviewDialog(navController)

        MaterialTreeDialog(sharedViewModel)
        CommonPopupWindow()
        // Gets the bottom bar's visibility flag, so this toast follows the same route and
        // model-sheet conditions as the bar.
        AppBarGeneratingToast(visible)
        GenerateTaskDialogManager()
        // The onboarding tutorial: loads its materials, and draws over the app when its turn in the
        // dialog queue comes.
        TutorialLauncher(topPadding, sharedViewModel, navController)

        // The check-in dialog and its congratulation follow-up are declared one after the other,
        // so the congratulation draws above the check-in layer when both are on screen.
        CheckInDialogV2()
        CongratulationDialogV2()
        
        // 补全资料弹窗
        CompleteProfileBottomSheet(
            visible = dialogViewModel.completeProfileDialogVisible,
            onDismiss = remember(dialogViewModel) { { dialogViewModel.popNext() } },
            navController = navController
        )
    }
}
