/*
 * Shows a blocking dialog with a spinner and a "发布中…" label while visible is true. The caller must
 * pass false to close it, because back press and outside taps do nothing.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun PublishingDialog(
    visible: Boolean, // 用于控制弹窗是否显示
) {
    // When false nothing is composed, so hiding the dialog means recomposing with visible false.
    if (visible) {
        // The empty onDismissRequest, together with both dismiss properties set false, means no
        // user action closes the dialog.
        Dialog(
            onDismissRequest = {
                // 加载弹窗不允许用户通过点击外部或按返回键关闭。
            },
            properties = DialogProperties(
                dismissOnBackPress = false, // 禁止用户按返回键关闭
                dismissOnClickOutside = false // 禁止用户点击外部区域关闭
            )
        ) {
            // Dialog 的内容
            Surface(
                modifier = Modifier
                    .size(width = 280.dp, height = 280.dp) // 可以根据需要调整大小
                    .background(Color.Black,),
                shape = RoundedCornerShape(16.dp)
            ) {
                // Centers the spinner, a 16dp gap and the label inside the 280dp square after 24dp
                // padding.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // 加载指示器
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp)
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // 文本提示
                    Text(
                        text = "发布中…",
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }
}
