package com.synelor.ducduc.ui.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanMedium

/**
 * 手机登录页面中复用的 Composable lambda
 * Composable lambdas reused by the phone login screen
 */
object PhoneLoginButtonLabels {
    /**
     * 登录按钮的内容
     * Content of the login button
     */
    internal val login: @Composable RowScope.() -> Unit = {
        Text(
            text = "登录",
            color = Color(0xFFFFFFFF),
            fontSize = 14.sp,
            fontFamily = sourceHanMedium,
        )
    }
}
