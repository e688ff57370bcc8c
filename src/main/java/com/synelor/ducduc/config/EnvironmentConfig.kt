package com.synelor.ducduc.config

import com.synelor.ducduc.R

/**
 * 环境配置管理
 * 统一管理 debug/release 环境的所有配置
 */
object EnvironmentConfig {
    
    // 当前构建类型
    val isDebug: Boolean = false

    // 区分是海外还是国内渠道
    val isOversea: Boolean = false

// ================================
// 🎛️ 环境变量和功能开关
// ================================

    /**
     * 分享平台配置
     * 根据环境配置可用的分享平台
     */
    val defaultSharePlatforms: List<SharePlatformConfig> = if (isOversea) {
        // 海外版本不使用第三方分享
        emptyList()
    } else {
        // These ids are what getAvailableSharePlatforms returns; an entry with enabled = false is
        // filtered out there. isOversea is fixed to false, so this list is the one in use. Setting
        // isOversea to true empties it and also turns off push, third-party login, WeChat and QQ
        // features.
        listOf(
            // 微信好友
            SharePlatformConfig(
                id = "wechat_session",
                name = "wechat",
                text = "微信",
                drawResId = R.drawable.ic_share_dialog_weixin,
                enabled = true
            ),
            // 微信朋友圈
            SharePlatformConfig(
                id = "wechat_timeline",
                name = "wechat_timeline",
                text = "朋友圈",
                drawResId = R.drawable.ic_share_dialog_weixin_pyq,
                enabled = true
            ),
            // QQ好友
            SharePlatformConfig(
                id = "qq",
                name = "qq",
                text = "QQ",
                drawResId = R.drawable.ic_share_dialog_qq,
                enabled = true
            ),
            // QQ空间
            SharePlatformConfig(
                id = "qqzone",
                name = "qqzone",
                text = "QQ空间",
                drawResId = R.drawable.ic_share_dialog_qqzone,
                enabled = true
            )
        )
    }
    
    // 兔币不足提示文本
    val currencyRunOutTip = if (isOversea) {
        "Oops! No more credits...Do tasks, get more bonus credits!"
    } else {
        "兔币不足，做任务可领取更多兔币哦"
    }
    
    // 推送服务开关（海外版本关闭）
    val enablePushService = !isOversea
    
    // 第三方登录开关
    val enableThirdPartyLogin = !isOversea
    
    // 微信功能开关
    val enableWechatFeatures = !isOversea

    // QQ功能开关
    val enableQQFeatures = !isOversea


    
    // ================================
    // 🔗 API 配置
    // ================================
    
    // Each host below is read from a Java system property whose default is the given value, so a
    // test or a local run can point the app at a server on 127.0.0.1 (-Dducduc.apiBaseUrl=...).

    // API基址
    val apiBaseUrl: String = System.getProperty("ducduc.apiBaseUrl", "https://api.app-host.example/")
    
    // 资源基址
    val assetsUrlPrefix: String = System.getProperty("ducduc.assetsUrlPrefix", "https://assets.app-host.example/")

    // 贴纸列表 (StickerApi.getStickers)
    val stickersUrl: String = System.getProperty("ducduc.stickersUrl", "https://storage.example/ducduc/assets/list/stickers.json")

    // 审核模式配置 (ExamineManager)
    val examineConfigUrl: String = System.getProperty("ducduc.examineConfigUrl", "https://config-host.example/rabbit/sys_cfg/mode.json")
}
