package com.synelor.ducduc.ui.screens.message

import androidx.activity.ComponentActivity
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.navigateSafely

/**
 * 消息中心：点赞收藏、评论二创、新增关注三个入口与系统消息入口，各带未读角标。
 * Unread counts are reloaded each time the screen enters composition, e.g. on coming back.
 */
@Composable
fun MessageScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: MessageViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
) {
    LaunchedEffect(Unit) {
        viewModel.loadUnreadCount()
    }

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
                    contentDescription = stringResource(id = R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.message_center),
                    fontSize = 14.sp,
                    color = textDefaultColor,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item(content = MessageListSpacers.top)
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White)
                            .padding(vertical = 16.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        MessageEntry(
                            icon = R.drawable.like_collect_icon,
                            title = stringResource(R.string.likes_and_collects),
                            count = viewModel.unreadCountOf("like_collect"),
                            onClick = { navController.navigateSafely("${NavigationItem.InteractMessages.route}?type=like_collect") }
                        )
                        MessageEntry(
                            icon = R.drawable.comment_remix_icon,
                            title = stringResource(R.string.comments_and_posts),
                            count = viewModel.unreadCountOf("comment_remix"),
                            onClick = { navController.navigateSafely("${NavigationItem.InteractMessages.route}?type=comment_remix") }
                        )
                        MessageEntry(
                            icon = R.drawable.new_follow_icon,
                            title = stringResource(R.string.new_followers),
                            count = viewModel.unreadCountOf("follow"),
                            onClick = { navController.navigateSafely("${NavigationItem.InteractMessages.route}?type=follow") }
                        )
                    }
                }
                item { Spacer(modifier = Modifier.height(12.dp)) }
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White)
                            .clickable { navController.navigateSafely("system_message") }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.system_message_icon),
                            contentDescription = null,
                            modifier = Modifier.size(40.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = stringResource(R.string.tab_notification),
                            modifier = Modifier.weight(1f),
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                        MessageBadge(messageCount = viewModel.unreadCountOf("system"))
                    }
                }
                item(content = MessageListSpacers.bottom)
            }
        }
    }
}

@Composable
private fun MessageEntry(
    icon: Int,
    title: String,
    count: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            Image(
                painter = painterResource(id = icon),
                contentDescription = title,
                modifier = Modifier.size(48.dp)
            )
            MessageBadge(
                messageCount = count,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 6.dp, y = (-4).dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = title,
            color = textDefaultColor,
            fontSize = 12.sp,
            fontFamily = sourceHanMedium
        )
    }
}
