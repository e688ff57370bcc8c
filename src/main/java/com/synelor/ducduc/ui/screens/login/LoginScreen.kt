/*
 * Builds the login screen and runs the login that follows a successful credential exchange. The
 * layout has a 390dp header image, a back button, the phone login section, an agreement checkbox
 * with terms links, and WeChat and QQ buttons at the bottom. The `agreed` state is shared: the
 * checkbox writes it, and `PhoneLogin` and `OtherLoginOption` read it. `handleLoginRequest` calls
 * the login API, saves the tokens, runs four follow-up loads in parallel and then calls
 * `completeLogin`, which picks where to navigate. Two effects collect values from the WeChat and
 * QQ event channels for as long as the screen is composed; `showCaptcha` and `jsBridgeState`
 * decide whether a captcha overlay is drawn on top.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.synelor.ducduc.R
import com.synelor.ducduc.config.qqConfig
import com.synelor.ducduc.config.qqInstance
import com.synelor.ducduc.config.wxApi
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.components.atoms.CustomCheckbox
import com.synelor.ducduc.ui.dialog.PlainText
import com.synelor.ducduc.ui.dialog.UrlText
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.utils.ReportLogin
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The view models default to Hilt instances, and `controller` may be null, as in the preview, so
 * every navigation call goes through `?.` and does nothing without a controller.
 */
@Composable
fun LoginScreen(
    controller: NavController?,
    inset: Dp = 0.dp,
    messageViewModel: MessageViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    loginViewModel: LoginViewModel = hiltViewModel()
) {
    // For a new user this goes to Recommend, pops everything above the start destination and
    // restores no saved state. For example, Start > Profile > Login becomes Start > Recommend. For
    // a returning user it only pops back to the screen that opened login.
    val completeLogin: (Boolean) -> Unit = { newUser ->
        if (newUser) {
            controller?.navigate("Recommend") {
                launchSingleTop = true
                restoreState = false
                // `inclusive = false` keeps the start destination on the stack, and `saveState =
                // false` discards the state of the popped screens, so going back from Recommend
                // lands on the start screen.
                controller.graph.findStartDestination().id.let { route ->
                    popUpTo(route) {
                        saveState = false
                        inclusive = false
                    }
                }
            }
        } else {
            controller?.navigateUp()

        }
    }
    // Loads the tutorial materials only while they are still null, so repeated logins in one
    // session do not fetch them again.
    val checkAndGotoTutorial = suspend {
        if (tutorialViewModel.materials == null) {
            tutorialViewModel.getTutorialMaterials()
        }
    }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Both states are handed to `PhoneLogin`. They decide together whether `CaptchaWebView` is
    // composed at the end of this function.
    var showCaptcha = remember { mutableStateOf(false) }
    // The holder is created once and kept across recompositions. Its type is nullable, and the
    // overlay is skipped when the holder or its `jsBridge` is null.
    var jsBridgeState = remember {
        mutableStateOf<JsBridgeHolder?>(JsBridgeHolder())
    }

    val flag = remember { mutableStateOf(false) }

    // This is the callback `PhoneLogin` receives. The Int is passed on to `ReportLogin`. Because
    // `handleLoginRequest` catches ordinary exceptions itself, the tutorial check runs after
    // failed logins too; only cancellation skips it.
    val handleLogin: suspend (LoginRequest, Int) -> Unit = { request, i ->
        handleLoginRequest(loginViewModel, context, sharedViewModel, completeLogin, messageViewModel, request, i)
        // Recommend starts the tutorial for a new login once its materials are there.
        checkAndGotoTutorial()
    }

    // `LaunchedEffect(Unit)` starts once when the screen enters composition and is cancelled when
    // it leaves. `collect` suspends for that whole time, and each emitted code goes to a collector
    // built with the same dependencies as `handleLoginRequest`.
    LaunchedEffect(Unit) {
        WxCodeEventChannel.receivedCode.collect(
            TokenLoginCollector(
                loginViewModel,
                context,
                sharedViewModel,
                completeLogin,
                messageViewModel
            )
        )
    }
    // Same pattern as the WeChat effect, for the QQ openid channel. It needs its own effect
    // because each `collect` never returns while the screen is shown.
    LaunchedEffect(Unit) {
        QQOpenidEventChannel.openid.collect(
            OpenIdLoginCollector(
                loginViewModel,
                context,
                sharedViewModel,
                completeLogin,
                messageViewModel
            )
        )
    }

    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Starts false whenever the screen is newly composed, so the user has to tick the box again on
    // each visit before the WeChat or QQ buttons do anything.
    val agreed = remember { mutableStateOf(false) }

    Box(modifier = Modifier.background(commonGrayColor))
    // Composed before the Column, so the Column's content is drawn over this header image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(390.dp),
        contentAlignment = Alignment.Center
    ) {
        // Background image
        Image(
            painter = painterResource(id = R.drawable.bg_login),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(390.dp),
            contentScale = ContentScale.FillBounds
        )
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = LocalStatusBarHeight.current,
                bottom = LocalNavigationBarHeight.current
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_top_back),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 13.dp)
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable {
                            controller?.navigateUp()
                        },
                )
            }

            // The Column is already padded by the status bar height, and the back row above takes
            // 50dp, so this spacer puts the next content at the image's bottom edge. For example,
            // with a 24dp status bar the spacer is 316dp, and 24 + 50 + 316 = 390.
            Spacer(
                modifier = Modifier.height(
                    390.dp - 50.dp - LocalStatusBarHeight.current
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Gets the captcha states, the agreement flag and `handleLogin`, so the phone path
            // shares the navigation and follow-up loads with the third-party paths.
            PhoneLogin(
                jsBridgeState,
                showCaptcha,
                agreed,
                handleLogin,
                loginViewModel
            )

            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp)
                    .height(22.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Writes the shared `agreed` state that gates both phone and third-party login.
                CustomCheckbox(
                    agreed.value,
                    {
                        agreed.value = it
                    },
                    modifier = Modifier.padding(end = 4.dp),
                    true,
                    16.dp,
                    Color(0xFF202020),
                    Color.Transparent,
                    Color.White,
                    0.dp,
                    Color(0),
                    Color(0x101010).copy(alpha = 0.5f)

                )

                PlainText(stringResource(R.string.agree_terms_privacy))
                UrlText(
                    stringResource(R.string.terms_of_uses),
                    "https://assets.app.example/doc/agreement.html",
                    controller,
                    Color(0xFF09B4FE)
                )
                PlainText(stringResource(R.string.and))
                UrlText(
                    stringResource(R.string.privacy_policy),
                    "https://assets.app.example/doc/privacy.html",
                    controller,
                    Color(0xFF09B4FE)
                )
            }
        }

        // Sits outside the weighted inner Column, so `SpaceBetween` pushes it to the bottom above
        // the navigation bar padding.
        OtherLoginOption(agreed, sharedViewModel)
    }
    // Composed last, so the overlay is drawn above everything else on the screen.
    if (showCaptcha.value) {
        jsBridgeState.value?.jsBridge?.let {
            CaptchaWebView(it)
        }
    }
}

/**
 * The login succeeds only when the response has code 200 and non-null data. Any other response
 * shows its message, or a generic error if the message is null. A success reports the login, saves
 * the tokens, stores the registration time for new users, runs the follow-up loads and then
 * navigates.
 */
suspend fun handleLoginRequest(
    loginViewModel: LoginViewModel,
    context: Context,
    sharedViewModel: SharedViewModel,
    completeLogin: (Boolean) -> Unit,
    messageViewModel: MessageViewModel,
    request: LoginRequest,
    i: Int
) {
    try {
        val resp = loginViewModel.usersApi.ducducLogin(request)
        // Both conditions are needed. A code 200 with null data takes the else branch and shows
        // `resp.message`.
        if (resp.code == 200 && resp.data != null) {
            val data = resp.data

            ReportLogin(i, data.is_new)
            // save token
            val loginState = LoginState(
                access_token = data.access_token,
                refresh_token = data.refresh_token,
                access_exp = data.access_exp,
                refresh_exp = data.refresh_exp,
                is_new = data.is_new
            )
            // `getInstance()` may return null; `?.` then skips saving, and the rest of the success
            // path still runs.
            StateRepository.getInstance()?.saveLoginSate(loginState)
            if (data.is_new) {
                StateRepository.getInstance()?.saveRegisterTimestamp(System.currentTimeMillis())
            }
            sharedViewModel.requestDialogControlInfo()
            val getSetGroupPhotoImmediate = sharedViewModel.setGroupPhotoImmediate
            // A one-shot handoff: the pending flag is moved into `groupPhotoImmediate` and
            // cleared, so it is applied once per login.
            if (getSetGroupPhotoImmediate) {
                sharedViewModel.groupPhotoImmediate = true
                sharedViewModel.setGroupPhotoImmediate = false
            }
            // refresh general info
            println("@@  start get basic")
            // `coroutineScope` returns only after all four loads finish. If one throws, the others
            // are cancelled and the exception reaches the catch below, which shows the error toast
            // and skips `completeLogin`.
            coroutineScope {
                launch { loadNormalMessageDelayed(messageViewModel) }
                launch { loadUnreadCountDelayed(messageViewModel) }
                launch { loadCurrentUserProfileDelayed(sharedViewModel) }
                launch { loadInviteInfoDelayed(sharedViewModel) }
            }
            println("@@  complete basic")
            // Navigation happens only after the tokens are saved and every follow-up load has
            // finished.
            completeLogin(data.is_new)
        } else {
            Toast.makeText(
                context,
                resp.message ?: context.getString(R.string.unknown_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: CancellationException) {
        // `CancellationException` is an `Exception`, so without this rethrow, leaving the screen
        // mid-login would be caught by the generic handler and show an error toast instead of
        // stopping.
        throw e
    } catch (e: Exception) {
        // Every other exception from the request or the follow-up loads ends here as a warning
        // log and the generic toast.
        Timber.w(e)
        Toast.makeText(
            context,
            context.getString(R.string.unknown_error),
            Toast.LENGTH_SHORT
        )
            .show()
    }
}

/**
 * Draws a 96dp square logo centred across the full width.
 */
@Composable
fun LoginLogo2() {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.login_main_logo2),
            contentDescription = null,
            modifier = Modifier
                .height(96.dp)
                .width(96.dp)
                .align(Alignment.CenterHorizontally),
        )
    }
}

/**
 * Draws the divider label and the two third-party buttons. Each button checks the shared agreement
 * flag before touching any SDK. `model` supplies the activity and the listener that the QQ login
 * uses.
 */
@Composable
fun OtherLoginOption(agreement: MutableState<Boolean>, model: SharedViewModel = hiltViewModel()) {
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = 22.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two weighted dividers share the row equally, and the 104dp outer paddings keep
            // them short, so the label sits centred with a short line on each side.
            HorizontalDivider(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 104.dp, end = 8.dp)
                    .height(1.dp),
                thickness = 0.5.dp,
                color = Color(0x10101033)
                    .copy(alpha = 0.1f)
            )

            Text(
                text = stringResource(R.string.other_login_methods),
                color = Color(0x10101033)
                    .copy(alpha = 0.2f), // 80% transparency
                fontSize = 10.sp,
                fontFamily = sourceHanRegular,

                )

            HorizontalDivider(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, end = 104.dp)
                    .height(1.dp),

                thickness = 0.5.dp,
                color = Color(0x10101033)
                    .copy(alpha = 0.1f)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .clip(
                        CircleShape
                    )
                    .border(
                        0.4.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(
                            24.dp
                        )
                    )
                    .clickable {
                        // Returns before any SDK call, so nothing is sent until the terms are
                        // accepted.
                        if (!agreement.value) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.please_agree_terms_privacy),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@clickable
                        }
                        // Comparing with `!= true` treats a null `wxApi` the same as WeChat not
                        // being installed.
                        if (wxApi?.isWXAppInstalled != true) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.wechat_not_installed),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // 发送授权请求
                            val req = SendAuth.Req().apply {
                                // `snsapi_userinfo` requests access to the user's profile.
                                // `sendReq` only hands the request to the WeChat app; this handler
                                // does nothing further with the result.
                                scope = "snsapi_userinfo"
                                state = "wechat_sdk_demo_test"
                            }
                            wxApi?.sendReq(req)
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.wx),
                    contentDescription = "wechat",
                    modifier = Modifier
                        .height(28.57.dp)
                        .width(28.57.dp)
                )
            }
            Spacer(modifier = Modifier.width(36.dp))
            Row(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .clip(
                        CircleShape
                    )
                    .border(
                        0.4.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(
                            24.dp
                        )
                    )
                    .clickable {
                        if (!agreement.value) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.please_agree_terms_privacy),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@clickable
                        }
                        // Runs on every click before the install check, so the Tencent SDK has the
                        // permission flag and a cleared app-info cache before `isQQInstalled`
                        // queries it.
                        Tencent.setIsPermissionGranted(true, Build.MODEL);
                        Tencent.resetTargetAppInfoCache()
                        // A null `qqInstance` counts as QQ not installed, so the toast is shown.
                        if (qqInstance?.isQQInstalled(context) != true) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.qq_not_installed),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // A new Tencent instance is created from `qqConfig` on every click,
                            // and login is started with scope "all". Results go to
                            // `model.baseUiListener`; the call's return value is only printed.
                            println(
                                "QQ Login Code: ${
                                    Tencent.createInstance(
                                        qqConfig.appId, model.componentActivity?.applicationContext,
                                        qqConfig.authorities
                                    ).login(
                                        model.componentActivity, "all",
                                        model.baseUiListener as IUiListener
                                    )
                                }"
                            )
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.qq),
                    contentDescription = "QQ",
                    modifier = Modifier
                        .height(28.57.dp)
                        .width(28.57.dp)
                )
            }
        }


        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Passes a null controller, so the preview renders with every navigation action doing nothing.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
fun preViewLogin() {

    LoginScreen(null, 20.dp)
}
