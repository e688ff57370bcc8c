/*
 * Builds the phone-number login form: a phone field, a verification-code field with a send-code
 * button and countdown, and a login button. Both sending a code and logging in go through a
 * captcha step. Each action first validates its input, then stores a fresh JsBridgeHolder in the
 * caller's jsBridge state and sets jsBridgeVisible to true. The bridge objects receive the
 * screen's state holders, so the captcha result can write back into them. Writing a positive value
 * into fixedTime, which CaptchaResultBridge receives as targetTime, starts the resend countdown.
 * CaptchaWebView hosts the captcha page in a WebView and exposes a bridge to its JavaScript.
 */
package com.synelor.ducduc.ui.screens.login

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.bytedance.applog.tracker.Tracker
import com.synelor.ducduc.R
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.delay

/**
 * Keeps all form state in remember, so it is lost when the composable leaves composition.
 * jsBridge, jsBridgeVisible and agreement belong to the caller, and this screen writes the first
 * two.
 */
@Composable
fun PhoneLogin(
    jsBridge: MutableState<JsBridgeHolder?>,
    jsBridgeVisible: MutableState<Boolean>,
    agreement: MutableState<Boolean>,
    handleLoginRequest: suspend (loginRequest: LoginRequest, delayInMillis: Int) -> Unit,
    loginViewModel: LoginViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    val ctx = LocalContext.current
    // Seconds left before another code can be sent. Zero or less means sending is allowed, and the
    // button label then drops the counter.
    val remainingTime = remember { mutableIntStateOf(0) }
    // Start value for the countdown. The LaunchedEffect below is keyed on it, so changing it to a
    // positive number restarts the count from that number.
    val fixedTime = remember { mutableIntStateOf(0) }
    val phone = remember { mutableStateOf("") }
    val validCode = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    // True while a login attempt is in progress. It disables the login button and switches its
    // label. It is set here and handed to LoginCaptchaBridge.
    val isLoginIng = remember { mutableStateOf(false) }
    // Blocks a second send while one is in flight. It is passed to CaptchaResultBridge as lock.
    val isSendingValidCode = remember { mutableStateOf(false) }
    // True only when the timer has run out, the phone has exactly 11 digits and no send is
    // pending. For example, 10 digits gives false even when the timer is at zero.
    val canSendPhone =
        remember { derivedStateOf { remainingTime.intValue <= 0 && phone.value.length == 11 && !isSendingValidCode.value } }

    // Checks run in a fixed order: agreement, then phone length, then timer and lock. While a
    // countdown or a send is running, a tap does nothing and shows no toast.
    val sendVerificationCode = {
        if (agreement.value.not()) {
            sharedViewModel.toast(ctx.getString(R.string.please_agree_terms_privacy))
        } else if (phone.value.length != 11) {
            sharedViewModel.toast(ctx.getString(R.string.phone_number_length_should_be_11))
        } else if (remainingTime.intValue <= 0 && !isSendingValidCode.value) {
            isSendingValidCode.value = true
            // A new holder is created on every send, so the captcha uses a bridge bound to the
            // current state. The bridge is stored before visibility is turned on, so it is already
            // in place when the captcha shows.
            jsBridge.value = JsBridgeHolder(
                CaptchaResultBridge(
                    jsBridgeVisible = jsBridgeVisible,
                    loginViewModel = loginViewModel,
                    current = ctx,
                    phoneState = phone,
                    lock = isSendingValidCode,
                    targetTime = fixedTime
                )
            )
            jsBridgeVisible.value = true
        }
    }
    // Validation order is agreement, then 11-digit phone, then 6-digit code. Only the first
    // failing check produces a toast.
    val verifyCodeLogin = {
        if (agreement.value.not()) {
            sharedViewModel.toast(ctx.getString(R.string.please_agree_terms_privacy))
        } else if (phone.value.length != 11) {
            sharedViewModel.toast(ctx.getString(R.string.phone_number_length_should_be_11))
        } else if (validCode.value.length != 6) {
            sharedViewModel.toast(ctx.getString(R.string.please_input_verification_code))
        } else {
            // The flag is set before the captcha is shown, so the login button is disabled at once
            // and cannot start a second attempt.
            isLoginIng.value = true
            jsBridge.value = JsBridgeHolder(
                LoginCaptchaBridge(
                    jsBridgeVisible = jsBridgeVisible,
                    loginViewModel = loginViewModel,
                    phoneState = phone,
                    validCodeState = validCode,
                    handleLoginRequest = handleLoginRequest,
                    isLoginIng = isLoginIng
                )
            )
            jsBridgeVisible.value = true
        }
    }


    // Counts the resend timer down once per second, starting from fixedTime
    LaunchedEffect(fixedTime.intValue) {
        // This guard matters because the reset to 0 below changes the key again. That relaunches
        // the effect, and without the guard the relaunch would try to count again. Trace:
        // fixedTime 60 gives remainingTime 60, then 60 one-second ticks down to 0, then fixedTime
        // becomes 0 and the relaunch does nothing. If fixedTime changes mid-count, the running
        // loop is cancelled and starts over.
        if (fixedTime.intValue > 0) {
            remainingTime.intValue = fixedTime.intValue
            while (remainingTime.intValue > 0) {
                delay(1000)
                remainingTime.intValue--
            }
            // Resetting lets a later send write the same start value again, for example 60, and
            // still change the key. An unchanged key would not relaunch the effect.
            fixedTime.intValue = 0
        }
    }

    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .height(48.dp)
                    .border(1.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(24.dp))
                    .background(Color(0xffffffff), RoundedCornerShape(24.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicTextField(
                    value = phone.value,
                    onValueChange = {
                        phone.value = it.filter { it.isDigit() }.take(11)
                    },
                    textStyle = LocalTextStyle.current.copy(
                        color = Color(0xff3f3c44),
                        fontSize = 14.sp,
                        fontFamily = sourceHanRegular,
                        lineHeight = 22.sp,
                    ),
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .height(22.dp)
                        .padding(start = 16.dp)
                        .background(Color.Transparent),
                    decorationBox = { innerTextField ->
                        if (phone.value.isEmpty()) {
                            // The placeholder is drawn only while the field is empty.
                            // innerTextField is still called after it, so the cursor and input
                            // stay visible.
                            Text(
                                text = ctx.getString(R.string.please_input_phone_number),
                                modifier = Modifier.width(150.dp),
                                color = Color(0x993f3c44),
                                fontSize = 14.sp,
                                fontFamily = sourceHanRegular,
                                lineHeight = 22.sp,
                            )
                        }
                        innerTextField()
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(48.dp)
                .border(1.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(24.dp))
                .background(Color(0xffffffff), RoundedCornerShape(24.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            BasicTextField(
                value = validCode.value,
                onValueChange = {
                    validCode.value = it.filter { it.isDigit() }.take(6)
                },
                textStyle = LocalTextStyle.current.copy(
                    color = Color(0xff3f3c44),
                    fontSize = 14.sp,
                    fontFamily = sourceHanRegular,
                    lineHeight = 22.sp,
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number
                ),
                modifier = Modifier
                    .weight(1f)
                    .height(22.dp)
                    .padding(start = 16.dp)
                    .background(Color.Transparent),
                decorationBox = { innerTextField ->
                    if (validCode.value.isEmpty()) {
                        Text(
                            text = ctx.getString(R.string.please_input_verification_code),
                            modifier = Modifier.width(150.dp),
                            color = Color(0x993f3c44),
                            fontSize = 14.sp,
                            fontFamily = sourceHanRegular,
                            lineHeight = 22.sp,
                        )
                    }
                    innerTextField()
                }
            )

            // The box is always clickable. Timer, lock and input checks all happen inside
            // sendVerificationCode.
            Box(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .noEffectClickable { sendVerificationCode() }
                    .border(1.dp, Color(0xff000000).copy(alpha = 0.1f), RoundedCornerShape(18.dp))
                    .background(commonButtonColor, RoundedCornerShape(18.dp))
                    .height(36.dp),
                contentAlignment = Alignment.Center
            ) {
                // While counting, the label shows the seconds remaining from remainingTime. It
                // updates on every tick because the label reads that state.
                Text(
                    text = if (remainingTime.intValue <= 0) "发送验证码"
                    else "重新发送验证码 (${remainingTime.intValue})",
                    modifier = Modifier
                        .padding(horizontal = 12.dp),
                    color = textDefaultColor,
                    fontSize = 12.sp,
                    fontFamily = sourceHanMedium,
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        // Only isLoginIng disables the button. Incomplete input just dims the background to the
        // translucent color, and a tap then reaches verifyCodeLogin, which shows the matching
        // toast.
        Button(
            onClick = verifyCodeLogin,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(48.dp)
                .background(color = (if (phone.value.length == 11 && validCode.value.length == 6 && agreement.value && !isLoginIng.value) Color(
                    0xff202020
                ) else Color(0x66202020)), shape = RoundedCornerShape(size = 24.dp)),
            enabled = !isLoginIng.value,
            shape = RoundedCornerShape(size = 24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            contentPadding = PaddingValues(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp)
        ) {
            // The label follows isLoginIng, so it switches as soon as verifyCodeLogin sets the
            // flag.
            Text(
                text = stringResource(id = if (isLoginIng.value) R.string.logining else R.string.login),
                color = Color(0xffffffff),
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
    }
}

/**
 * Shows the captcha page full-screen and wires the given bridge into it. JavaScript is enabled so
 * the page can run and call back through the bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun CaptchaWebView(bridge: JsBridge) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The current time is appended as a query string, so the URL differs on each load and no
        // cached copy of the page is reused. The factory runs only once per view, so URLs built on
        // later recompositions are never loaded.
        val htmlURL =
            "https://assets.captcha-host.example/aituya/assets/html/js.html?" + System.currentTimeMillis()

        AndroidView(factory = { context ->
            WebView(context).apply {
                // The software layer, transparent background color and zero background alpha keep
                // the WebView itself from painting, so only the page content appears over the
                // screen below.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                background?.alpha = 0
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Setting a WebViewClient keeps navigations inside this WebView instead of handing
                // them to an external browser.
                webViewClient = WebViewClient()
                settings.javaScriptEnabled = true
                webChromeClient = CaptchaWebChromeClient()
                settings.domStorageEnabled = true
                // The page's scripts reach the bridge as window.jb, and only its methods annotated
                // with JavascriptInterface are callable. It is added before loading so the
                // interface exists on this page.
                addJavascriptInterface(bridge, "jb")
                // The page loads through Tracker.loadUrl, and this happens last, after every
                // setting and the interface are in place.
                Tracker.loadUrl(this, htmlURL)
            }
        })
    }
}
