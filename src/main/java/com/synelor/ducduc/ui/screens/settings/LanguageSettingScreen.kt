/*
 * Renders the language picker: a header matching the other settings screens and a rounded card
 * with one row per supported language. The row for the current language carries a check mark. Both
 * the current language and the supported list come from rememberLanguageState as flows collected
 * into Compose state, so the rows and the check mark follow whatever the state holder emits. A tap
 * on a different language passes its code to one of two paths. If the host is a
 * LocaleAwareActivity, the code goes to it; otherwise the state holder stores it and the activity
 * is recreated. Either way, the new locale takes effect through an activity rebuild, not through
 * recomposition alone.
 */
package com.synelor.ducduc.ui.screens.settings

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocaleAwareActivity
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.rememberLanguageState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * 语言设置：列出当前版本支持的语言，选中后保存并重建界面以生效。
 */
@Composable
fun LanguageSettingScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
) {
    val context = LocalContext.current
    val languageState = rememberLanguageState()
    // collectAsState stays subscribed while this screen is composed. Each new emission triggers a
    // recomposition with the new value.
    val currentLanguage by languageState.currentLanguage.collectAsState()
    val supportedLanguages by languageState.supportedLanguages.collectAsState()

    CommonLayout(includeNavigationBarPadding = true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8))
        ) {
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
                    .background(Color.White)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Image(
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.language_settings),
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                    color = textDefaultColor
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                // Each entry is destructured into code and name, so the elements must provide
                // component1 and component2, for example a Pair. The list order is the display
                // order. An empty list leaves the card as an empty white box.
                supportedLanguages.forEach { (code, name) ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the language already in use returns at once, so choosing
                                // the same language causes no restart.
                                if (code == currentLanguage) return@clickable
                                // A LocaleAwareActivity saves the choice and restarts itself;
                                // any other activity saves it here and is recreated.
                                val activity = context as? Activity
                                if (activity is LocaleAwareActivity) {
                                    activity.restartWithLocale(code)
                                } else {
                                    languageState.changeLanguage(code)
                                    activity?.recreate()
                                }
                            }
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = name,
                                color = Color(0xFF333333),
                                fontSize = 14.sp
                            )
                            // At most one row shows the check: the row whose code equals
                            // currentLanguage. If no code matches, no row is marked.
                            if (code == currentLanguage) {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = null,
                                    tint = tabIndicatorDefaultColor
                                )
                            }
                        }
                        // The divider is inside each row's clickable Column, so it is part of the
                        // tap area and also appears under the last row.
                        HorizontalDivider(color = textDefaultColor.copy(alpha = 0.1f), thickness = 0.5.dp)
                    }
                }
            }
        }
    }
}
