/*
 * Draws a static settings page with three parts: a header with a back arrow, an identity block
 * showing the launcher icon, the app name and the version, and a rounded card of link rows that
 * open web documents. Apart from the remembered version string, the screen holds no state of its
 * own. Every action goes through the passed NavController, which either pops the back stack or
 * navigates to a WebView route. The private AboutLinkItem draws each link row, so the card's look
 * and tap area are defined in one place. The caller can push the header down by any inset through
 * topPadding, which is drawn as a white spacer.
 */
package com.synelor.ducduc.ui.screens.settings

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
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.getAppVersion
import com.synelor.ducduc.utils.navigateSafely

/**
 * 关于：应用标志、名称与版本号，以及用户协议和隐私政策的网页入口。
 */
@Composable
fun AboutScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
) {
    val context = LocalContext.current
    // remember calls getAppVersion once when the screen enters composition, not on every
    // recomposition. A null result and a null versionName both become an empty string, so the
    // version line then shows only the label followed by a space.
    val versionName = remember { getAppVersion(context)?.versionName ?: "" }

    CommonLayout(includeNavigationBarPadding = true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8))
        ) {
            // The spacer is painted white like the header below it, so the inset and the header
            // read as one strip above the page background. With the default of 0.dp it takes no
            // space.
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
                // Tapping the icon pops one entry off the back stack. The Boolean that
                // popBackStack returns is not checked.
                Image(
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.about_22duck),
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                    color = textDefaultColor
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The launcher mipmap is shown at 72 dp and clipped to a square with 16 dp rounded
                // corners.
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher),
                    contentDescription = stringResource(R.string.app_name),
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(16.dp))
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.app_name),
                    fontSize = 16.sp,
                    fontFamily = sourceHanBold,
                    color = textDefaultColor
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The label and the version are joined with one space. For example, a label of
                // "Version" and a versionName of "1.2.3" give "Version 1.2.3".
                Text(
                    text = "${stringResource(R.string.version_number)} $versionName",
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    color = textDefaultColor.copy(alpha = 0.6f)
                )
            }
            // Padding comes before clip, so the card sits 16 dp in from both screen edges. Clip
            // comes before background, so the white fill itself gets the rounded corners.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                // The localized title is read once and used twice: as the row label and as the
                // title query parameter. This makes the WebView title match the row that was
                // tapped.
                val terms = stringResource(R.string.terms_of_uses)
                AboutLinkItem(terms) {
                    // The route carries the document address in its uri parameter and the row text
                    // in its title parameter. navigateSafely receives the whole string.
                    navController.navigateSafely("WebView?uri=https://assets.app.example/doc/agreement.html&title=$terms")
                }
                val privacy = stringResource(R.string.privacy_policy)
                AboutLinkItem(privacy) {
                    navController.navigateSafely("WebView?uri=https://assets.app.example/doc/privacy.html&title=$privacy")
                }
            }
        }
    }
}

/**
 * The whole Column is clickable, so the tap area covers the text, the arrow and the divider
 * beneath them.
 */
@Composable
private fun AboutLinkItem(title: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = Color(0xFF333333),
                fontSize = 14.sp
            )
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                tint = Color(0xFFAAAAAA)
            )
        }
        // Every row ends with a hairline divider, including the last row in the card.
        HorizontalDivider(color = textDefaultColor.copy(alpha = 0.1f), thickness = 0.5.dp)
    }
}
