/*
 * Renders a system message as a Compose card and hosts the web page that a message can link to.
 * The card has a header row with an unread dot, the sender's avatar, the sender's name and a
 * relative time. Below it sits a rounded panel with a cover image scaled to the cover's aspect
 * ratio, a title, a small action pill and a description. Tapping the pill routes on message.type
 * and target.topicType: url messages go to the encoded WebView route, and album or update topics
 * go to openAlbumDetail or openPostDetail in coroutines. Every tap then marks the message read on
 * the server and sets message.read locally. WebViewScreen shows a platform WebView below a white
 * strip that is headerHeight tall, and SystemMessages and SystemMessagesBody have empty bodies.
 */
package com.synelor.ducduc.ui.screens.message

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

@Composable
fun SystemMessages(viewModel: MessageViewModel) {
}

/**
 * Only url navigation needs controller, so with a null controller a url tap only marks the message
 * read. controller is also passed unchanged to openAlbumDetail and openPostDetail. The two view
 * models default to Hilt-provided instances.
 */
@Composable
fun SystemMessage(
    controller: NavController? = null,
    message: SystemMessage,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    messageViewModel: MessageViewModel = hiltViewModel(),
) {
    // The scope is tied to this composition, so coroutines launched from the pill's click handler
    // are cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()
    val sender = message.sender
    // The leading space is part of the string and comes before the relative time from
    // formatTimeDifference.
    val createAt = " ${formatTimeDifference(message.timestamp)}"

    var clickedUrl by remember { mutableStateOf<String?>(null) }
    Column {
        Row(

            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(start = 10.dp, top = 12.dp, end = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // This 6dp slot is always laid out, even with no dot, so the avatar and name keep the
            // same x position for read and unread messages. The 17dp top padding lowers the dot
            // toward the name line.
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .padding(top = 17.dp)
            ) {
                // The dot is shown only if message.read was false at composition time.
                if (!message.read) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(Color(0xFFFD3B31), CircleShape)
                    )
                }
            }
            // The URL is joined from urlPrefix, the avatar path and a webp format query. If sender
            // or its avatar is null, Kotlin string concatenation inserts the text "null" into the
            // URL.
            AsyncImage(
                model = com.synelor.ducduc.ui.components.sheets.urlPrefix + sender?.avatar + "?imageMogr2/format/webp",
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
            // weight(1f) gives the name and time column all the width left after the dot slot, the
            // avatar and the 8dp gaps.
            Column(
                modifier = Modifier.weight(1f)
            ) {


                // The column is 40dp high to match the avatar, and the two rows inside it (21dp +
                // 19dp) fill it exactly.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Row(
                        modifier = Modifier.height(21.dp),
                    ) {
                        Text(
                            text = sender?.userName ?: "",
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Row(
                        modifier = Modifier.height(19.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = createAt,
                            color = textDefaultColor.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontFamily = sourceHanMedium,
                        )
                    }
                }
            }
        }

        // The panel has 16dp padding on each side, so its content width is the screen width minus
        // 32dp, the value the cover height calculation uses.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp)),
        ) {
            message.cover
            // The height keeps the cover's aspect ratio at the panel width. For example, a 392dp
            // screen and a 1080×540 cover give (392 − 32) × 540 / 1080 = 180dp. If coverHeight or
            // coverWidth is null, the !! throws during composition.
            val coverHeight = (LocalConfiguration.current.screenWidthDp.toFloat() - 32) *
                    message.coverHeight!! / message.coverWidth!!
            // FillWidth scales the image to the full width, and the explicit height computed above
            // fixes the card's height before the image loads.
            AsyncImage(
                model = com.synelor.ducduc.ui.components.sheets.urlPrefix + message.cover + "?imageMogr2/format/webp",
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(coverHeight.dp),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // The Box stacks the title and the pill row in the same 21dp area. The pill row's
                // End arrangement pins the pill to the right edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(21.dp)
                ) {
                    Text(
                        text = message.title,
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium,
                        lineHeight = 21.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(21.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {


                        // The pill is a fixed 52×18dp. Clipping before the click modifier keeps
                        // the ripple inside the rounded shape.
                        Row(
                            modifier = Modifier
                                .width(52.dp)
                                .height(18.dp)
                                .clip(
                                    RoundedCornerShape(
                                        11.dp
                                    )
                                )
                                .background(Color(0xFF4BC23B), RoundedCornerShape(11.dp))
                                .clickable {
                                    // Uri.encode escapes characters such as '?', '&' and '/' in
                                    // the target URL, so they cannot split the route's own query
                                    // string.
                                    if (message.type == "url") {
                                        // 通过NavController前往WebView页面
                                        if (controller != null) {
                                            // The target URL is encoded into the route's uri
                                            // argument. Without a controller, the click only
                                            // marks the message read.
                                            controller.navigate("WebView?uri=${Uri.encode(message.target.url)}")
                                        }
                                    }
                                    // The album and update checks are independent ifs. Any other
                                    // topicType, or any other message type, skips navigation and
                                    // only marks the message read.
                                    if (message.type == "topic") {
                                        if (message.target.topicType == "album") {
                                            scope.launch {
                                                openAlbumDetail(sharedViewModel, message, controller)
                                            }
                                        }
                                        if (message.target.topicType == "update") {
                                            scope.launch {
                                              openPostDetail(message, sharedViewModel, controller)
                                            }
                                        }
                                    }

                                    // This launch runs for every tap, whatever the type. It is
                                    // started after any navigation coroutine but does not wait for
                                    // it.
                                    scope.launch {
                                        markSystemMessageRead(message, messageViewModel)
                                    }
                                    // The local flag is set right away, without waiting for the
                                    // server call started above.
                                    message.read = true
                                },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "立即参与",
                                color = Color(0xFFFFFFFF),
                                fontSize = 10.sp,
                                fontFamily = sourceHanMedium,
                                lineHeight = 10.sp
                            )
                        }
                    }
                }
                // The description may use up to four 18sp lines and is ellipsized after that. The
                // title above is limited to one line.
                Text(
                    text = message.description,
                    color = textDefaultColor.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
            }

        }
    }
}

/**
 * If url is null, only the white header strip is drawn. AndroidView runs factory once, so the page
 * is loaded from the url value present when the view is created.
 */
@Composable
fun WebViewScreen(navController: NavHostController, headerHeight: Dp, url: String?) {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.fillMaxSize()
    ) {
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .padding(top = headerHeight)
        ) {
            if (url != null) {
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            // MATCH_PARENT makes the WebView fill the padded Box beneath the
                            // header.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // With a WebViewClient set, links the user taps load inside this
                            // WebView instead of being handed to an external browser.
                            webViewClient = WebViewClient()
                            loadUrl(url)
                        }
                    }
                )
            }
        }

        // This Box comes last, so it is drawn above the content. The content's top padding of
        // headerHeight places the WebView just below this strip.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .background(Color.White)
        )
    }
}

@Composable
fun SystemMessagesBody(
    viewModel: MessageViewModel = hiltViewModel()
) {
}
