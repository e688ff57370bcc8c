/*
 * Renders one system message as a rounded card: an optional cover image, a header row with an
 * unread dot, the sender's avatar, name and relative time, then the title, the description and an
 * action button. Tapping the cover or the button launches clickMessage in a coroutine tied to the
 * composition. The button first routes a few message types itself. clickMessage reports the click,
 * marks the message read on the server, sets the local read flag, and then navigates according to
 * the message type. The read flag on the message object is the state the card and clickMessage
 * share.
 */
package com.synelor.ducduc.ui.screens.message.system

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.message.formatTimeDifference
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textTitleColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.ReportClickSystemMessage
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

/**
 * The view models default to hiltViewModel, so each resolves to the instance of the nearest
 * ViewModelStoreOwner, not one per card. The controller can be null, and every navigation call
 * then does nothing.
 */
@Composable
fun SystemMessageItem(
    controller: NavController? = null,
    message: SystemMessage,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    messageViewModel: MessageViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel()
) {
    // This scope is cancelled when the item leaves composition, so a pending clickMessage that is
    // still waiting on the network stops if the card is disposed.
    val coroutineScope = rememberCoroutineScope()
    val sender = message.sender
    // The label is recomputed only when this composable recomposes, so it does not advance on its
    // own while the card stays on screen.
    val time = formatTimeDifference(message.timestamp)
    // The background is drawn with the rounded shape first. The clip then trims the children, such
    // as the cover image, to the same 12dp corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp)
            .background(
                Color.White,
                RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            if (message.cover != null) {
                val configuration = LocalConfiguration.current
                val screenWidth = configuration.screenWidthDp
                // The width in dp is the screen width minus 64. For example, a 360dp screen gives
                // 296.
                val width = screenWidth - 16 * 4
                // Scale the cover to the card width, keeping its aspect ratio
                val height = (message.coverHeight!! * width / message.coverWidth!!).toFloat()
                // The cover URL is urlPrefix joined to the stored path. With a fixed height and
                // FillWidth, the image spans the card width and the box height follows the
                // computed aspect ratio.
                DucDucImage(
                    url = urlPrefix + message.cover,
                    contentDescription = "Message cover",
                    modifier = Modifier
                        .background(
                            Color(0xffeeeeee),
                            RoundedCornerShape(16.dp)
                        )
                        .fillMaxWidth()
                        .height(height.dp)
                        .noEffectClickable {
                            // A tap on the cover does no direct routing. All navigation for it
                            // happens in clickMessage, after the read call succeeds.
                            coroutineScope.launch {
                                clickMessage(
                                    message,
                                    sharedViewModel,
                                    controller,
                                    messageViewModel
                                )
                            }
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The red dot is shown only while read is false. clickMessage sets read to true
                // after the server call succeeds.
                if (!message.read) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(
                                Color(0xfffd3b31),
                                shape = CircleShape,
                            )

                    )
                }
                AsyncImage(
                    model = urlPrefix + sender?.avatar + "?imageMogr2/format/webp",
                    contentDescription = "User avatar",
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape),
                )
                Text(
                    text = sender?.userName ?: "",
                    color = textDefaultColor,
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular
                )
                // weight(1f) gives the time the rest of the row, and TextAlign.End pushes it to
                // the right edge after the avatar and the name.
                Text(
                    text = time,
                    modifier = Modifier.weight(1f),
                    color = textTitleColor.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    textAlign = TextAlign.End
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
            ) {
                Text(
                    text = message.title,
                    modifier = Modifier.padding(bottom = 0.dp),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium
                )
                // Long descriptions are cut at four lines and end with an ellipsis.
                Text(
                    text = message.description,
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = textDefaultColor,
                    fontSize = 12.sp,
                    maxLines = 4,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    fontFamily = sourceHanRegular
                )
                // The button handler routes some types directly, then also runs clickMessage in a
                // coroutine, whose single-top navigation lands on the page already open.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth()
                        .background(
                            commonButtonColor,
                            RoundedCornerShape(20.dp),
                        )
                        .noEffectClickable {
                            // clickMessage reports the click again, so each button tap sends two
                            // reports. A cover tap sends one.
                            ReportClickSystemMessage(
                                messageId = message.id,
                                read = message.read,
                                timestamp = System.currentTimeMillis()
                            )
                            // Uri.encode escapes the target URL and the title, so characters such
                            // as & or / inside them cannot break the route's query string.
                            if (message.type == "url") {
                                controller?.navigate("WebView?uri=${Uri.encode(message.target.url)}&title=${Uri.encode(message.title)}")
                            }
                            // AIMagic opens only if guardMagicPublish calls the next lambda.
                            // clickMessage then treats "complex" like any other type that has no
                            // branch of its own.
                            if (message.type == "complex" && message.target.buttonNavigate == "image_text_publish") {
                                sharedViewModel.guardMagicPublish(next = {
                                    controller?.navigateSafely("AIMagic")
                                })

                            }
                            // A template message with a null templateId is not routed here.
                            // clickMessage skips it too.
                            if (message.type == "template") {
                                val tid = message.target.templateId
                                if (tid != null) {
                                    controller?.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=$tid")
                                }

                            }
                            // This runs after the direct routing for every button tap, whatever
                            // the type.
                            coroutineScope.launch {
                                clickMessage(
                                    message,
                                    sharedViewModel,
                                    controller,
                                    messageViewModel
                                )
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label falls back to the join_now string when style is null or has no
                    // buttonText.
                    Text(
                        text = message.style?.buttonText ?: stringResource(R.string.join_now),
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = sourceHanMedium
                    )
                }
            }
        }
    }
}


/**
 * This must run in a coroutine. The steps run in a fixed order: report the click, mark the message
 * read on the server, set the local flag, then navigate. If readSystem throws, the function
 * returns before the flag is set and before any navigation, so a failed read leaves the message
 * unread and the user stays on the list.
 */
private  suspend fun clickMessage(
    message: SystemMessage,
    sharedViewModel: SharedViewModel,
    navController: NavController?,
    messageViewModel: MessageViewModel
) {
    ReportClickSystemMessage(
        messageId = message.id,
        read = message.read,
        timestamp = System.currentTimeMillis()
    )
    try {
        messageViewModel.messageApi.readSystem(message.id)
    } catch (e: Exception) {
        return
    }
    // The flag changes only after the server has accepted the read, so the local state does not
    // run ahead of the server.
    message.read = true
    when (message.type) {
        "url" -> {

            // This uses the same route as the button's direct "url" branch.
            navController?.navigateSafely(
                "WebView?uri=${Uri.encode(message.target.url)}&title=${Uri.encode(message.title)}"
            )
            return

        }

        "template" -> {
            val tid = message.target.templateId
            if (tid != null) {
                navController?.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=$tid")
            }
            return
        }

        "topic" -> {
            // The album detail is fetched and stored in currentAlbum before navigating, so
            // ALBUM_DETAIL opens with it already set. It needs a topicId, and a failed request
            // ends the click.
            if (message.target.topicType == "album" && message.target.topicId != null) {
                val albumRsp = try {
                    // If the detail request fails, the click ends with the message marked read but
                    // no page opened.
                    sharedViewModel.albumApi.getAlbumDetail(message.target.topicId!!)
                } catch (e: Exception) {
                    return
                }
                // currentAlbum is set before the route is pushed, so ALBUM_DETAIL finds it when it
                // opens.
                sharedViewModel.setCurAlbum(albumRsp.data)
                navController?.navigateSafely("ALBUM_DETAIL/${message.target.topicId}")
            }

            if (message.target.topicType == "update" && message.target.topicId != null) {
                // If getUpdate returns null, nothing opens. Any exception from it is not caught in
                // this function.
                val post =
                    sharedViewModel.postsRepository.getUpdate(message.target.topicId!!)
                if (post != null) {
                    // currentPost is set before navigating, so the post detail page can read it
                    // from the shared view model.
                    sharedViewModel.currentPost = post
                    navController?.let { GlobalNavigator.navigatePostDetailSafely(it, post) }
                }
            }
            // topicType is one value compared against three different literals, so at most one of
            // these branches runs. A topic with a null topicId opens nothing.
            if (message.target.topicType == "common" && message.target.topicId != null) {
                navController?.navigateSafely("topic?topicId=${message.target.topicId}")
            }
        }

        else -> {
            // This covers every type other than url, template and topic, including "complex". It
            // opens the sender's profile only when bodyNavigate is "user" and a sender is present.
            if (message.target.bodyNavigate == "user" && message.sender != null) {
                navController?.navigateSafely("UserInfo?userId=${message.sender?.userId}")
            }
        }
    }


}
