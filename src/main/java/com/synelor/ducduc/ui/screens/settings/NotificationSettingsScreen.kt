/*
 * Shows a notification settings page with one on/off row for each of six categories, backed by the
 * config held in the view model's notificationModel, plus helpers that check whether the app may
 * post notifications and open the system notification page. On entry the screen loads data through
 * initData and bumps a local version counter so the rows re-read the config. Each toggle writes
 * its field into that config in place, calls updateNotification, then bumps version again so the
 * switch redraws. NotificationItem draws a switch only when its value is non-null, so switches
 * appear once a config exists. The permission check combines NotificationManagerCompat with a
 * reflective AppOpsManager query, and a negative result sends the user to the system settings
 * page.
 */
package com.synelor.ducduc.ui.screens.settings

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

//region === 通知设置界面（Screen）：负责页面布局、通知状态交互 ===
@Composable
fun NotificationSettingsScreen(
  navController: NavController?,
  view: NotificationSettingsModelView = hiltViewModel(),
  topPadding: Dp = 0.dp
) {
  // ---------------------- 页面核心状态管理 ----------------------
  // 协程作用域：用于初始化数据加载
  val scope = rememberCoroutineScope()
  // Recomposition trigger: the block at the version check reads this state, so each increment
  // makes every row re-read the config fields, which are changed in place rather than replaced.
  var version by remember { mutableStateOf(0) }
  // 页面初始化：加载通知配置数据
  LaunchedEffect(Unit) {
    // version++ runs only after initData returns, so the rows refresh with the loaded values
    // rather than the empty first pass.
    scope.launch {
      view.initData()
      version++
    }
  }
  // 权限检测：无配置且未开启通知 → 跳转系统通知设置
  val context = LocalContext.current
  // Runs once when the screen enters composition, which may be before initData has finished.
  LaunchedEffect(Unit) {
    // The check runs only while no model is present; channelId is passed as null, and if
    // notifications are off the system page opens with no prompt first.
    if (view.notificationModel.value == null) {
      val enable = isNotificationEnabled(context, null)
      if (!enable) {
        openNotificationSettings(context)
      }
    }
  }

  CommonLayout {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFF8F8F8)),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // With the default topPadding of 0 this draws nothing; otherwise it paints the space above
      // the header white so it matches the header row.
      Spacer(modifier = Modifier.height(topPadding).fillMaxWidth().background(Color.White))
      //region 头部
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .height(50.dp)
          .background(Color.White)
          .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Popping the back stack is skipped when navController is null, as in the preview.
        Image(
          painter = painterResource(id = R.drawable.back_icon),
          contentDescription = stringResource(id = R.string.go_back),
          modifier = Modifier
            .size(24.dp)
            .clickable(onClick = {
              navController?.popBackStack()
            })
        )
        Text(
          text = stringResource(id = R.string.notifications),
          color = textDefaultColor,
          fontSize = 14.sp,
          fontFamily = sourceHanBold,
          lineHeight = 21.sp
        )
        // Empty box the same size as the back icon, so SpaceBetween leaves the title centred in
        // the row.
        Box(modifier = Modifier.size(24.dp))
      }
      //endregion

      Spacer(modifier = Modifier.height(16.dp))

      // Always true, since version starts at 0 and only increments; the condition exists so this
      // subtree reads version and recomposes when it changes.
      if (version >= 0) {
        //region 顶部通知设置
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // Null when the model or its config is missing, and NotificationItem then shows the
          // title with no switch.
          val remixLock = view.notificationModel.value?.config?.remix
          // Order in the callback matters: the field is written before updateNotification so the
          // update sees the new value, and version is bumped last so the switch redraws with it.
          NotificationItem(
            title = stringResource(id = R.string.notifications_remix),
            checked = remixLock,
            callback = {
              view.notificationModel.value?.config?.remix = it
              view.updateNotification()
              version++
            }
          )
          val likeLock = view.notificationModel.value?.config?.like
          NotificationItem(
            title = stringResource(id = R.string.notifications_like),
            checked = likeLock,
            callback = {
              view.notificationModel.value?.config?.like = it
              view.updateNotification()
              version++
            }
          )
          val collectLock = view.notificationModel.value?.config?.collect
          NotificationItem(
            title = stringResource(id = R.string.notifications_collect),
            checked = collectLock,
            callback = {
              view.notificationModel.value?.config?.collect = it
              view.updateNotification()
              version++
            }
          )
          val commentLock = view.notificationModel.value?.config?.comment
          NotificationItem(
            title = stringResource(id = R.string.notifications_comment),
            checked = commentLock,
            callback = {
              view.notificationModel.value?.config?.comment = it
              view.updateNotification()
              version++
            }
          )
          val followLock = view.notificationModel.value?.config?.follow
          NotificationItem(
            title = stringResource(id = R.string.notifications_follow),
            checked = followLock,
            callback = {
              view.notificationModel.value?.config?.follow = it
              view.updateNotification()
              version++
            }
          )
        }
        //endregion
        Spacer(modifier = Modifier.height(16.dp))
        //region 底部通知设置
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // Same write, update and refresh pattern as the rows above, placed in a separate rounded
          // card.
          val followUpdateLock = view.notificationModel.value?.config?.followUpdate
          NotificationItem(
            title = stringResource(id = R.string.notifications_following_update),
            checked = followUpdateLock,
            callback = {
              view.notificationModel.value?.config?.followUpdate = it
              view.updateNotification()
              version++
            }
          )
        }
        //endregion
      }
    }
  }
}



/**
 * 通知设置项（复用组件）
 * 功能：单个通知类型的开关控制，自带系统通知权限检测
 * 设计：封装 Switch 开关 + 标题 + 分割线，支持权限自动拉起
 * @param title 通知类型名称
 * @param checked 开关状态（为 null 时不显示开关）
 * @param callback 开关切换回调
 */
@Composable
fun NotificationItem(title: String, checked: Boolean?, callback: (Boolean) -> Unit) {
  // Read during composition so the switch's change handler can use it later for the permission
  // check and the settings launch.
  val context = LocalContext.current
  // 整体容器：白色背景 + 顶部对齐
  Column(
    modifier = Modifier.fillMaxWidth().background(Color.White),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // 标题 + 开关行（左右分布）
    Row(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // 通知类型标题
      Text(
        text = title,
        color = Color(0xFF3F3C44),
        fontSize = 14.sp,
        fontFamily = sourceHanMedium
      )
      // 开关容器（配置按钮颜色）
      val colors = SwitchDefaults.colors()
      // Green used for the checked track, border and icon.
      val primaryColor = Color(0xFF3CD157)
      // Black at low alpha for the unchecked track, border and icon; the unchecked thumb reuses
      // the default checked thumb colour, so only the track shows the state.
      val checkTrackColor = Color(0x0D000000)
      // Disabled-checked track is the same green at partial alpha; the other disabled colours come
      // from SwitchDefaults.
      val disCheckTrackColor = Color(0x663CD157)
      // A null value removes the switch entirely; the title and divider still render, so the row
      // keeps its layout.
      checked?.let {
        Switch(checked = it,
          onCheckedChange = {
            // 自动检测权限：未开启则跳转系统设置
            if (!isNotificationEnabled(context, null)) {
              // The callback below still runs after the settings page is opened, so the preference
              // is stored even when system notifications are off.
              openNotificationSettings(context)
            }
            callback(it)
          },
          colors = SwitchColors(
            checkedThumbColor = colors.checkedThumbColor,
            checkedTrackColor = primaryColor,
            checkedBorderColor = primaryColor,
            checkedIconColor = primaryColor,
            uncheckedThumbColor = colors.checkedThumbColor,
            uncheckedTrackColor = checkTrackColor,
            uncheckedBorderColor = checkTrackColor,
            uncheckedIconColor = checkTrackColor,
            disabledCheckedThumbColor = colors.disabledCheckedThumbColor,
            disabledCheckedTrackColor = disCheckTrackColor,
            disabledCheckedBorderColor = colors.disabledCheckedBorderColor,
            disabledCheckedIconColor = colors.disabledCheckedIconColor,
            disabledUncheckedThumbColor = colors.disabledUncheckedThumbColor,
            disabledUncheckedTrackColor = colors.disabledUncheckedTrackColor,
            disabledUncheckedBorderColor = colors.disabledUncheckedBorderColor,
            disabledUncheckedIconColor = colors.disabledUncheckedIconColor
          ))
      }
    }
    // 底部分割线
    HorizontalDivider(thickness = 0.5.dp, color = textDefaultColor.copy(alpha = 0.1f))
  }
}
//endregion

//region === 通知权限工具方法（核心逻辑）- 处理系统通知权限检测与跳转 ===
/**
 * 打开系统通知设置页面
 * 功能：权限异常时跳转，引导用户手动开启
 * 适配：直接打开 App 通知设置页
 */
fun openNotificationSettings(context: Context) {
  // 构造通知设置 Intent
  val intent = Intent()
  // These literals match the platform's app notification settings action and package extra;
  // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity.
  intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"  // 系统通知设置 Action
  intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)  // 传递当前 App 包名
  // 启动系统设置页面（需添加新任务标记）
  context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * 综合检测 App 通知是否开启（入口方法）
 * 逻辑：先判 App 总开关 → 再检测通知发布权限
 * @param context 上下文  @param channelId 通知渠道 ID（当前未使用）
 * @return Boolean 最终通知开启状态
 */
fun isNotificationEnabled(context: Context?, channelId: String?): Boolean {
  // 第一步：判断 App 通知总开关（所有版本通用）
  if (!NotificationManagerCompat.from(context!!).areNotificationsEnabled()) return false
  // 第二步：检测通知发布权限
  return checkLegacyNotificationPermission(context)
}

/**
 * 检测 Android 8.0+ 通知渠道开关
 * 基于系统 NotificationChannel 状态判断
 * @param context 上下文  @param channelId 渠道 ID  @return Boolean 渠道开关状态
 */
@RequiresApi(Build.VERSION_CODES.O)
fun isChannelEnabled(context: Context, channelId: String?): Boolean {
  // 从系统管理器获取指定渠道
  val notificationManager = context.getSystemService(NotificationManager::class.java)
  // No channel found gives null, and the method then returns false; IMPORTANCE_NONE means the
  // channel is blocked.
  val channel = notificationManager?.getNotificationChannel(channelId)
  // 渠道存在且开启 → 返回 true；渠道不存在 → 返回 false
  return channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
}
//endregion

//region === 旧版通知权限检测 ===
/**
 * 检测通知发布权限
 * 基于 AppOpsManager 反射调用底层权限校验
 * @param context 上下文  @return Boolean 权限是否开启
 */
fun checkLegacyNotificationPermission(context: Context): Boolean {
  // Any exception in the lookup, invoke or casts falls to the catch, so in that case the caller's
  // result rests only on areNotificationsEnabled.
  return try {
    // 获取系统权限操作管理器
    val appOpsMgr = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // Looks the class up by its own name, giving the same AppOpsManager class used for the
    // getMethod and getDeclaredField calls below.
    val appOpsClass = Class.forName(AppOpsManager::class.java.name)
    // 反射调用隐藏 API：检查通知发布权限（OP_POST_NOTIFICATION）
    val mode = appOpsClass.getMethod(
      "checkOpNoThrow",  // 权限校验方法
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      String::class.java
    ).invoke(
      appOpsMgr, // 权限管理器实例
      appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaPrimitiveType) as Int, // 通知权限标识
      context.applicationInfo.uid, // 当前 App UID
      context.packageName  // 当前 App 包名
    ) as Int
    // 权限结果 0 = 允许
    mode == AppOpsManager.MODE_ALLOWED
  } catch (e: Exception) {
    true  // 反射失败默认视为已开启
  }
}
//endregion

//region === 预览方法 ===
@Preview
@Composable
fun NotificationSettingsScreenPreview() {
  // Passes a null navController, so the back icon does nothing here; the view model comes from the
  // default hiltViewModel argument.
  NotificationSettingsScreen(null)
}
//endregion
