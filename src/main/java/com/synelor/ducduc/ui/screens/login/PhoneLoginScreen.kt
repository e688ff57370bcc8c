/*
 * A two-step SMS login: a form collects an 11-digit phone number and a 6-digit code, and a
 * full-screen WebView loads a captcha page with a JavaScript bridge. The form never contacts a
 * server itself. Each of its two buttons checks the input lengths, wraps a bridge object in a
 * JsBridgeHolder, stores it in the caller-owned jsBridge state and sets jsBridgeVisible to true.
 * CaptchaWebView takes a JsBridge and exposes it to the loaded page under the name "jb". The
 * phone, code and countdown state holders are handed to the bridge objects themselves, so the form
 * and the bridges share the same state instances.
 */
package com.synelor.ducduc.ui.screens.login

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.delay

/**
 * Renders the phone and code inputs, the get-code button with its countdown, and the confirm
 * button. The function owns the phone, code and countdown state and passes the MutableState
 * objects themselves, not their current values, to PhoneLoginSmsBridge or PhoneLoginSubmitBridge.
 * Any write to those holders outside this function therefore recomposes the screen. When
 * controller is null, no LoginViewModel is created and the bridges receive null for it.
 */
@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
@RequiresApi(Build.VERSION_CODES.Q)
@Composable
fun PhoneLoginScreen(
    controller: NavController?,
    jsBridge: MutableState<JsBridgeHolder?>,
    jsBridgeVisible: MutableState<Boolean>,
    model: MessageViewModel = hiltViewModel(),
    extraSpacing: Dp = 0.dp,
) {
    val context = LocalContext.current
    // Countdown seconds shown on the get-code button. Zero means idle, and nothing in this
    // function sets it above zero; it can only change from outside through the holder passed to
    // the SMS bridge.
    val remainingTimeState = remember { mutableStateOf(0) }
    var remainingTime by remainingTimeState
    val isCountingState = remember { mutableStateOf(false) }
    var isCounting by isCountingState
    // 验证码倒计时
    LaunchedEffect(isCounting) {
        // The effect restarts whenever isCounting changes. With isCounting true and remainingTime
        // at 60, the loop runs 60 times, about one per second, and reaches 0. It then clears
        // isCounting, which relaunches the effect with false; that run skips the loop and writes
        // false again, which changes nothing.
        while (isCounting && remainingTime > 0) {
            delay(1000)
            remainingTime--
        }
        isCounting = false
    }

    // The ViewModel is requested only when a NavController is present, so a screen built without
    // one passes null to both bridges.
    val loginModel = if (controller != null) hiltViewModel<LoginViewModel>() else null
    val validCodeState = remember { mutableStateOf("") }
    var validCode by validCodeState
    val phoneState = remember { mutableStateOf("") }
    var phone by phoneState

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 输入框
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .width(345.dp)
                    .height(48.dp)
                    .background(Color(0x0D3F3C44), shape = RoundedCornerShape(24.dp))
            ) {
                Text(
                    text = "+86",
                    color = Color(0xFF3F3C44),
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                    modifier = Modifier.padding(start = 16.dp).width(36.dp)
                )

                BasicTextField(
                    value = phone,
                    onValueChange = { value ->
                        val newValue = value.filter { it.isDigit() }.take(11)
                        phone = newValue
                    },
                    modifier = Modifier
                        .width(184.dp)
                        .height(22.dp)
                        .background(Color.Transparent),
                    textStyle = LocalTextStyle.current.copy(
                        color = Color(0xFF3F3C44),
                        fontSize = 14.sp,
                        lineHeight = 22.sp,
                        fontFamily = sourceHanRegular
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = false,
                    decorationBox = { innerTextField ->
                        if (phone.isEmpty()) {
                            Text(
                                "请输入手机号",
                                modifier = Modifier.width(150.dp),
                                color = Color(0x993F3C44),
                                fontSize = 14.sp,
                                lineHeight = 22.sp,
                                fontFamily = sourceHanRegular
                            )
                        }
                        innerTextField()
                    }
                )
                // When idle, the 8dp spacer plus the 94dp button equals the 102dp countdown
                // button, so the row stays 16+36+184+102 = 338dp in both states.
                if (remainingTime == 0) {
                    Spacer(Modifier.width(8.dp))
                }


                Button(
                    onClick = {
                        if (phone.length != 11) {
                            Toast.makeText(context, "手机号长度应为11位", Toast.LENGTH_SHORT).show()
                        } else {
                            // The holder and the visibility flag are written in the same click
                            // callback, so the next recomposition sees the new bridge and the
                            // visible flag together.
                            jsBridge.value = JsBridgeHolder(
                                PhoneLoginSmsBridge(
                                    jsBridgeVisible,
                                    loginModel,
                                    context,
                                    phoneState,
                                    remainingTimeState,
                                    isCountingState
                                )
                            )
                            jsBridgeVisible.value = true
                        }
                    },
                    shape = RoundedCornerShape(18.dp),
                    modifier = Modifier
                        .padding(0.dp)
                        .width(
                            if (remainingTime > 0) {
                                102.dp
                            } else {
                                94.dp
                            }
                        )
                        .height(36.dp)
                        .background(
                            if (phone.length == 11 && remainingTime <= 0) {
                                Color(0xFF4BC23B)
                            } else {
                                Color(0x664BC23B)
                            },
                            shape = RoundedCornerShape(18.dp)
                        )
                        .padding(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent
                    ),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
                ) {
                    Text(
                        if (remainingTime <= 0) {
                            "获取验证码"
                        } else {
                            "重新获取 ($remainingTime)"
                        },
                        color = Color.White,
                        fontSize = 12.sp,
                        fontFamily = sourceHanMedium
                    )
                }

            }
        }
        Spacer(Modifier.height(24.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .width(345.dp)
                    .height(48.dp)
                    .background(Color(0x0D3F3C00), shape = RoundedCornerShape(24.dp))
            ) {
                Spacer(Modifier.width(16.dp))
                BasicTextField(
                    value = validCode,
                    onValueChange = { value ->
                        val newValue = value.filter { it.isDigit() }.take(6)
                        validCode = newValue
                    },
                    modifier = Modifier
                        .width(184.dp)
                        .height(22.dp)
                        .background(Color.Transparent),
                    textStyle = LocalTextStyle.current.copy(
                        color = Color(0xFF3F3C44),
                        fontSize = 14.sp,
                        lineHeight = 22.sp,
                        fontFamily = sourceHanRegular
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = false,
                    decorationBox = { innerTextField ->
                        if (validCode.isEmpty()) {
                            Text(
                                "请输入验证码",
                                modifier = Modifier.width(150.dp),
                                color = Color(0x993F3C44),
                                fontSize = 14.sp,
                                lineHeight = 22.sp,
                                fontFamily = sourceHanRegular
                            )
                        }
                        innerTextField()
                    }
                )
            }
        }

        Spacer(Modifier.height(24.dp))
        Button(
            onClick = {
                if (phone.length != 11) {
                    Toast.makeText(context, "手机号长度应为11位", Toast.LENGTH_SHORT).show()
                } else if (validCode.length != 6) {
                    Toast.makeText(context, "请填写正确验证码", Toast.LENGTH_SHORT).show()
                } else {
                    // The submit bridge gets the navigation controller and the MessageViewModel in
                    // addition to the phone and code holders.
                    jsBridge.value = JsBridgeHolder(
                        PhoneLoginSubmitBridge(
                            jsBridgeVisible,
                            loginModel,
                            context,
                            controller,
                            model,
                            phoneState,
                            validCodeState
                        )
                    )
                    jsBridgeVisible.value = true
                }
            },
            shape = RoundedCornerShape(24.dp),
            modifier = Modifier
                .width(345.dp)
                .height(48.dp)
                .background(
                    if (phone.length == 11 && validCode.length == 6) {
                        Color(0xFF4BC23B)
                    } else {
                        Color(0x664BC23B)
                    },
                    shape = RoundedCornerShape(24.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            Text(
                "确认登录",
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = sourceHanMedium
            )
        }
    }
}

/**
 * Fills its parent with a transparent WebView that loads the captcha page and exposes the given
 * bridge to its scripts. The AndroidView factory runs once when the view is created. A later
 * recomposition builds a new timestamped URL, but the already created WebView does not reload it.
 */
@Composable
@SuppressLint("SetJavaScriptEnabled")
fun CaptchaWebView(bridge: JsBridge) {
    // 获取屏幕的尺寸
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val screenHeight = LocalConfiguration.current.screenHeightDp

    // 使用 Box 让 WebView 占据整个屏幕，并且与顶部首尾相接
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 使用时间戳来禁用缓存
        val url = "https://static.captcha-host.example/assets/html/js.html?" +
                System.currentTimeMillis()
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // Software layering together with a transparent background colour and a
                    // zero-alpha background drawable lets the Compose content behind show through
                    // the page.
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    setBackgroundColor(Color.Transparent.toArgb())
                    // 背景透明（使用 setAlpha 来设置透明度）
                    background?.setAlpha(0)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 占据屏幕宽度
                        ViewGroup.LayoutParams.MATCH_PARENT  // 占据屏幕高度
                    )

                    // 设置 WebViewClient 来处理页面加载事件
                    webViewClient = WebViewClient()

                    // 启用 JavaScript
                    settings.javaScriptEnabled = true
                    // The Chrome client is set after JavaScript is enabled and before the page
                    // loads.
                    webChromeClient = PhoneLoginWebChromeClient()

                    // 启用 DOM 存储
                    settings.domStorageEnabled = true

                    // 注册 JavaScript 与 Kotlin 的交互
                    addJavascriptInterface(bridge, "jb")
                    // addJavascriptInterface takes effect on the next page load. Because it is
                    // called before loadUrl, scripts on this first load can already reach the
                    // bridge as window.jb; on current Android versions only the bridge's methods
                    // annotated with JavascriptInterface are callable.
                    loadUrl(url)
                }
            }
        )
    }
}

@Preview
@Composable
fun preViewPhoneLogin() {
}
