/*
 * Shows a white header over a scrolling column of two remote images, each in a box as tall as the
 * padded screen width. The back icon pops the navigation back stack. Tapping an image passes the
 * navController and that image's own URL to ImagePreviewHelper.showPreview.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.theme.textDefaultColor
import unnamed.ImagePreviewHelper

/**
 * topPadding sets the height of a white spacer above the header, so the reserved space matches the
 * header's colour; with the default 0.dp the header starts at the very top.
 */
@Composable
fun ContactUsScreen(
    navController: NavController,
    topPadding : Dp = 0.dp,
    model: SharedViewModel = hiltViewModel()
) {
    CommonLayout(
        hasBottomBar = false,
        includeNavigationBarPadding = true
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 顶部padding
            Spacer(
                modifier = Modifier.height(topPadding)
                    .fillMaxWidth()
                    .background(Color.White)
            )
            // 顶部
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
                        .clickable {
                            navController.popBackStack()
                        }
                )
                Text(
                    text = stringResource(R.string.contact_us),
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                    color = textDefaultColor
                )
                // The empty box is the same 24dp size as the back icon, so SpaceBetween puts the
                // title in the middle of the row rather than at its right edge.
                Box(modifier = Modifier.size(24.dp)) {

                }
            }

            // Subtracting 120 takes off the column's 60dp start padding and 60dp end padding,
            // giving the content width in dp. For example, a 360dp-wide configuration gives 240,
            // so each image box is 240dp wide and 240dp tall.
            val screenWidth = LocalConfiguration.current.screenWidthDp - 120

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 60.dp, top = 32.dp, end = 60.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The t parameter takes the current time in milliseconds each time this line runs,
                // so the URL string can differ from one composition to the next.
                val wxUrl = "https://cdn.example/app/assets/contact/contact_us_wx.png?imageMogr2/format/webp&t=${System.currentTimeMillis()}"
                AsyncImage(
                    model = wxUrl,
                    contentDescription = stringResource(R.string.contact_us_qrcode),
                    modifier = Modifier.fillMaxWidth().height(screenWidth.dp).clickable {
                        // The same wxUrl string goes to both AsyncImage and the preview, so the
                        // preview gets exactly the URL this image was given.
                        ImagePreviewHelper.showPreview(navController, "",wxUrl)
                    }
                )
                Spacer(modifier = Modifier.height(32.dp))
                // Built like wxUrl but with its own System.currentTimeMillis() call, so its t
                // value can differ from the one in wxUrl.
                val qqUrl = "https://cdn.example/app/assets/contact/contact_us_qq.png?imageMogr2/format/webp&t=${System.currentTimeMillis()}"
                AsyncImage(
                    model = qqUrl,
                    contentDescription = stringResource(R.string.contact_us_qrcode),
                    modifier = Modifier.fillMaxWidth().height(screenWidth.dp).clickable {
                        ImagePreviewHelper.showPreview(navController, "",qqUrl)
                    }
                )
            }
        }
    }
}
