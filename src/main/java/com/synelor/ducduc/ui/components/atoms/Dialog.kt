/*
 * Provides Compose dialog building blocks: centered dialogs gated by a visible flag (a generic
 * container and two confirm-style variants), immersive wrappers around Dialog and
 * ModalBottomSheet, and two action-list panels. The confirm dialogs hold no state and never hide
 * themselves. The caller owns visibility and must set it to false from its callbacks. Both
 * immersive wrappers call rememberImmersiveEffect from inside their content, so it can find the
 * hosting dialog window and reconfigure its system bars. The list panels are plain columns, which
 * the caller places inside one of the dialogs or sheets.
 */
package com.synelor.ducduc.ui.components.atoms

import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor

/**
 * Shows caller content in a white card with 16dp rounded corners inside a platform dialog,
 * composed only while visible is true. The caller's modifier comes before the clip, so sizes or
 * padding passed in shape the card itself. A null onDismissRequest makes back presses and outside
 * taps do nothing, which leaves visible as the only way to close it.
 */
@Composable
fun CommonDialog(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onDismissRequest: (() -> Unit)?,
    content: @Composable () -> Unit,
) {
    if (visible) {
        Dialog(onDismissRequest = { onDismissRequest?.invoke() }) {
            Column(
                modifier = modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                content()
            }
        }
    }
}

/**
 * Two-button confirmation dialog with a 50dp title row, a 1dp rule and a 44dp button row. Neither
 * button closes the dialog; the caller reacts in onCancel or onConfirm and then sets visible to
 * false.
 */
@Composable
fun CustomDialog(
    title: String,
    visible: Boolean,
    cancelText: String? = null,//null默认显示cancel
    confirmText: String? = null,//null默认显示confirm
    onDismissRequest: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    confirmEnabled: Boolean = true,
    cancelEnabled: Boolean = true,
    dismissible: Boolean = true,
) {
    if (visible) {
        // When dismissible is false, back presses and outside taps are swallowed even if
        // onDismissRequest is set.
        Dialog(onDismissRequest = { if (dismissible) onDismissRequest?.invoke() }) {
            Column(
                modifier = Modifier
                    .width(345.dp)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color.White)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = sourceHanMedium,
                        textAlign = TextAlign.Center
                    )
                }

                // The rule spans the full 345dp width because the column has no horizontal
                // padding.
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))

                // The two buttons share this row by weight around a 1dp divider, so at the fixed
                // 345dp width each button gets (345 - 1) / 2 = 172dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    //取消
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .then(if (cancelEnabled) Modifier.noEffectClickable { onCancel?.invoke() } else Modifier),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null cancelText falls back to the cancel string resource. A disabled
                        // button keeps its label but turns gray and gets no click modifier at all,
                        // so tapping it does nothing.
                        Text(
                            text = cancelText ?: stringResource(R.string.cancel),
                            color = if (cancelEnabled) textDefaultColor else Color.Gray,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                    //分割线
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color(0xFFEEEEEE))
                    )
                    //确认
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .then(if (confirmEnabled) Modifier.noEffectClickable { onConfirm?.invoke() } else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Uses the same fallback and disabled handling as the cancel label, with
                        // the confirm string resource and a fixed accent color when enabled.
                        Text(
                            text = confirmText ?: stringResource(R.string.confirm),
                            color = if (confirmEnabled) Color(0xFF40B155) else Color.Gray,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Variant of the confirmation dialog on the common gray background, with an optional title, one
 * body text row and two pill buttons. Title and content default to empty strings. Only the title
 * row is dropped when its string is empty; the content row always takes its 50dp.
 */
@Composable
fun CustomDialog2(
    title: String = "",
    visible: Boolean,
    content: String = "",
    cancelText: String? = null,//null默认显示cancel
    confirmText: String? = null,//null默认显示confirm
    onDismissRequest: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    confirmEnabled: Boolean = true,
    cancelEnabled: Boolean = true,
    dismissible: Boolean = true,
) {
    if (visible) {
        Dialog(onDismissRequest = { if (dismissible) onDismissRequest?.invoke() }) {
            // padding(bottom) is applied before clip and background, so its 16dp sits outside the
            // rounded card as empty space below it.
            Column(
                modifier = Modifier
                    .width(345.dp)
                    .wrapContentHeight()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(commonGrayColor)
            ) {
                if (title.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth(),
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = sourceHanMedium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = content,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = textDefaultColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = sourceHanMedium,
                        textAlign = TextAlign.Center
                    )
                }

                // The pills have fixed widths: 100 + 60 + 100 = 260dp, centered in 345dp, which
                // leaves 42.5dp on each side.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.dp)
                        .align(Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    //取消
                    Box(
                        modifier = Modifier
                            .width(100.dp)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(30.dp))
                            .background(Color.White)
                            .padding(horizontal = 5.dp)
                            .then(if (cancelEnabled) Modifier.noEffectClickable { onCancel?.invoke() } else Modifier),
                        contentAlignment = Alignment.Center
                    ) {
                        // Padding comes before the click modifier, so the tappable part of each
                        // pill is its inner 90dp by 35dp rather than the whole 100dp pill.
                        // Disabled pills get no click modifier.
                        Text(
                            text = cancelText ?: stringResource(R.string.cancel),
                            color = if (cancelEnabled) textDefaultColor else Color.Gray,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                    // Empty 60dp gap between the pills; its 10dp height does not change the 35dp
                    // row height.
                    Box(
                        modifier = Modifier
                            .width(60.dp)
                            .height(10.dp)
                    )
                    //确认
                    Box(
                        modifier = Modifier
                            .width(100.dp)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(30.dp))
                            .background(Color(0xFFC5FF00))
                            .padding(horizontal = 5.dp)
                            .then(if (confirmEnabled) Modifier.noEffectClickable { onConfirm?.invoke() } else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The confirm text switches from black to gray when disabled, while the
                        // pill background keeps the same accent color either way.
                        Text(
                            text = confirmText ?: stringResource(R.string.confirm),
                            color = if (confirmEnabled) Color.Black else Color.Gray,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                }
                // Adds 16dp of gray under the buttons, inside the rounded card. This is separate
                // from the outer 16dp bottom padding.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .height(16.dp)
                        .background(commonGrayColor)
                )
            }
        }
    }
}

/**
 * Makes the dialog window that hosts the current composition edge-to-edge, with transparent system
 * bars and light icons, and can hide the navigation bar. It must be called from inside a dialog's
 * content so that LocalView belongs to that dialog.
 */
@Composable
fun rememberImmersiveEffect(hideNavBar: Boolean) {
    val view = LocalView.current
    // The as? cast yields null rather than throwing when the view's parent is not a
    // DialogWindowProvider; in that case every step below is skipped.
    val window = (view.parent as? DialogWindowProvider)?.window

    // Keyed on Unit, so the setup runs once when the content enters composition. A later change to
    // hideNavBar is not applied, and nothing is restored when the content leaves.
    LaunchedEffect(Unit) {
        window?.let { dialogWindow ->
            // 1. 基础背景透明
            dialogWindow.statusBarColor = Color.Transparent.toArgb()
            dialogWindow.navigationBarColor = Color.Transparent.toArgb()

            // 2. 确保内容延伸到边缘
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // With false, the window stops insetting its content for the system bars, so the
            // content draws behind the transparent bars.
            WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)

            // 3. 系统栏使用浅色图标
            val insetsController = WindowCompat.getInsetsController(
                dialogWindow, dialogWindow.decorView
            )
            // Setting the appearance flags to false draws the bar icons light, which suits dark
            // content behind the transparent bars.
            insetsController?.apply {
                // 状态栏
                isAppearanceLightStatusBars = false
                // 导航栏
                isAppearanceLightNavigationBars = false
                // 隐藏底部的导航条（手势条区域）
                if (hideNavBar) {
                    // Only the navigation bars are hidden; the status bar stays visible but
                    // transparent.
                    hide(WindowInsetsCompat.Type.navigationBars())
                }
                // 滑动时临时显示系统栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // This behavior is set only on API 29 and above. On older versions, hidden
                    // bars keep the controller's default behavior.
                    systemBarsBehavior =
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        }
    }
}

/**
 * 沉浸式 Dialog：系统栏透明，可选隐藏导航栏。
 */
@Composable
fun ImmersiveDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties,
    hideNavBar: Boolean = true,
    content: @Composable () -> Unit
) {
    // The effect runs inside the content lambda, before the caller's content, so it sees this
    // dialog's own view and window. The caller's properties are passed through unchanged.
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        rememberImmersiveEffect(hideNavBar)
        content()
    }
}

/**
 * Forwards every argument to ModalBottomSheet. Its defaults differ in two ways: dragHandle is an
 * empty lambda, so no handle is drawn, and tonalElevation is 0dp.
 */
@Composable
fun ImmersiveModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(),
    sheetMaxWidth: Dp = BottomSheetDefaults.SheetMaxWidth,
    shape: Shape = BottomSheetDefaults.ExpandedShape,
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentColor: Color = contentColorFor(containerColor),
    tonalElevation: Dp = 0.dp,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    dragHandle: @Composable (() -> Unit)? = {},
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    hideNavBar: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = state,
        sheetMaxWidth = sheetMaxWidth,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = tonalElevation,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        // 清空 Sheet 容器自带的窗口边距
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        properties = properties,
    ) {
        // Runs inside the sheet content so that LocalView is the sheet's own view. If that host is
        // not a DialogWindowProvider, the effect does nothing. Together with the zero
        // contentWindowInsets, the content gets no system bar padding and can reach the screen
        // bottom when the navigation bar is hidden.
        rememberImmersiveEffect(hideNavBar)
        content()
    }
}

/**
 * Action panel with take-photo and choose-from-library rows, a 10dp gap and a cancel row, each row
 * 44dp high on white. The gap shows the column's gray background, which sets cancel apart from the
 * actions. The panel holds no state: each row only calls its callback, and a null callback leaves
 * that row inert.
 */
@Composable
fun SelectPicView(
    onCancel: (() -> Unit)? = null,
    onTakePhoto:(() -> Unit)? = null,
    onChooseFromLibrary:(() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(20.dp))
            .background(commonGrayColor)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .height(44.dp)
                .noEffectClickable { onTakePhoto?.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {

                Text(
                    text = stringResource(R.string.take_photo),
                    color = textMainColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold,
                    lineHeight = 20.sp
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
                .noEffectClickable { onChooseFromLibrary?.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {

                Text(
                    text = stringResource(R.string.choose_from_library),
                    color = textMainColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold,
                    lineHeight = 20.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Cancel uses the standard clickable rather than noEffectClickable, unlike the two action
        // rows above.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
                .clickable { onCancel?.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.cancel),
                color = textMainColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
    }
}

/**
 * Builds one 50dp white row per item in itemList, in list order. After the rows come a 10dp gray
 * gap, a cancel row and a 20dp white strip. An empty list leaves only the gap, cancel row and
 * strip.
 */
@Composable
fun CreateSelectListDialog(
    onDismiss: (() -> Unit)? = null,
    itemList: List<SelectListDialogItem>,
    onItemClick: ((Int) -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(20.dp))
            .background(commonGrayColor)
    ) {
        // onItemClick receives the row's position in itemList, not the item itself, so the caller
        // maps the index back to its own list.
        itemList.forEachIndexed { index, item ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .height(50.dp)
                    .clickable { onItemClick?.invoke(index) },
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // A drawableResId of 0 means no icon, since 0 is never a valid Android
                    // resource id. The row then shows only the centered text and also skips the
                    // 8dp spacer.
                    if (item.drawableResId != 0) {
                        Icon(
                            painter = painterResource(id = item.drawableResId),
                            contentDescription = "image",
                            modifier = Modifier
                                .size(20.dp),
                            tint = Color.Black
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    // stringResId must name an existing string resource, because it is looked up
                    // with stringResource every time the row composes.
                    Text(
                        text = stringResource(id = item.stringResId),
                        color = textMainColor,
                        fontSize = 14.sp,
                        fontFamily = sourceHanBold,
                        lineHeight = 20.sp
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White)
                .clickable { onDismiss?.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.cancel),
                color = textMainColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }

        // Plain white 20dp strip below cancel with no click handler, so taps on it do nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .background(Color.White)
        )
    }
}
