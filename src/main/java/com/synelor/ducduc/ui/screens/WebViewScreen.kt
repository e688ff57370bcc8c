/*
 * Builds a full-screen white column: a spacer of topPadding, a 50 dp header row, and then an
 * android.webkit.WebView hosted through AndroidView. The back icon pops the NavController's stack.
 * The screen keeps no Compose state of its own.
 */
package com.synelor.ducduc.ui.screens

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * In-app web page under a white header with a back button and the page title.
 */
@Composable
fun WebViewScreen(navController: NavController, title: String, topPadding: Dp, url: String?) {
    // The white background also fills the area left blank when url is null.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The spacer takes the caller's topPadding, so the header starts below whatever height the
        // caller reserves.
        Spacer(
            modifier = Modifier
                .height(topPadding)
                .fillMaxWidth()
        )
        // With SpaceBetween and a weighted title, the title takes all the width left over after
        // the two 24 dp pieces at the ends.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // This uses plain clickable, so the icon shows the default press indication, unlike
            // noEffectClickable. It pops the whole screen rather than going back a page inside the
            // WebView.
            Image(
                painter = painterResource(id = R.drawable.back_icon),
                contentDescription = stringResource(id = R.string.go_back),
                modifier = Modifier
                    .size(24.dp)
                    .clickable { navController.popBackStack() }
            )
            // The title stays on one line, ellipsized when too long, and is centred in the
            // leftover width.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
                fontSize = 14.sp,
                color = textDefaultColor,
                lineHeight = 21.sp,
                fontFamily = sourceHanBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center
            )
            // This empty 24 dp box balances the back icon, so the centred title sits in the middle
            // of the row.
            Box(modifier = Modifier.size(24.dp))
        }
        // A null url leaves the area below the header empty.
        if (url != null) {
            // The factory runs once when the view is created. A later change to url does not
            // reload the page.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    WebView(context).apply {
                        // MATCH_PARENT makes the WebView fill the space the AndroidView's
                        // fillMaxSize modifier gives it.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // With a WebViewClient set, links followed inside the page stay in
                        // this WebView instead of being handed to another app.
                        webViewClient = WebViewClient()
                        // The url is captured when the view is created. Page history stays inside
                        // the WebView, and the header's back button never consults it.
                        loadUrl(url)
                    }
                }
            )
        }
    }
}
