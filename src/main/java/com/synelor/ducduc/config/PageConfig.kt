/*
 * Holds fixed feature and login flags, several of them taken from EnvironmentConfig so that they
 * switch together with isOversea. It builds the list of enabled login method keys and the list of
 * share platform ids from these flags. All values are vals set once when the object is first used,
 * so none can change while the app runs.
 */
package com.synelor.ducduc.config

/**
 * 页面级组件设置
 * 统一管理所有UI组件、功能页面、登录选项等的显示状态
 */
object PageConfig {
    
    // ================================
    // 🎯 主要功能模块
    // ================================
    
    // 社区功能 (主要页面)
    val enableCommunity: Boolean = true
    
    // 任务中心
    val enableTask: Boolean = true
    
    // 兔币系统
    val enableCurrency: Boolean = true
    
    // 积分活动
    val enableActivity: Boolean = !EnvironmentConfig.isOversea
    
    // ================================
    // 🔐 登录相关功能
    // ================================
    
    // 邀请码功能
    val enableInviteCode: Boolean = !EnvironmentConfig.isOversea
    
    // 每日签到功能
    val enableCheckIn: Boolean = !EnvironmentConfig.isOversea
    
    // 第三方登录功能
    val enableThirdPartyLogin: Boolean = EnvironmentConfig.enableThirdPartyLogin
    
    // 微信登录
    val enableWechatLogin: Boolean = EnvironmentConfig.enableWechatFeatures

    // QQ登录
    val enableQQLogin: Boolean = EnvironmentConfig.enableQQFeatures
    
    // 手机号登录
    val enableMobileLogin: Boolean = true
    
    // 邮箱登录
    val enableEmailLogin: Boolean = EnvironmentConfig.isOversea
    
    // 第三方OAuth/SDK登录 (海外常用)
    val enableGoogleLogin: Boolean = EnvironmentConfig.isOversea  // Google OAuth 海外常用
    val enableFacebookLogin: Boolean = EnvironmentConfig.isOversea  // Facebook SDK 海外常用
    val enableAppleLogin: Boolean = EnvironmentConfig.isOversea     // Apple Sign-In 海外常用
    
    // ================================
    // 📱 协议相关
    // ================================
    
    // 隐私政策
    val enablePrivacyPolicy: Boolean = true
    
    // 用户协议
    val enableUserAgreement: Boolean = true
    
    // ================================
    // 🔧 其他页面
    // ================================
    
    // 关于我们
    val enableAboutUs: Boolean = true
    
    // 帮助中心
    val enableHelpCenter: Boolean = true
    
    // 意见反馈
    val enableFeedback: Boolean = true
    
    // 设置页面
    val enableSettings: Boolean = true
    
    // 个人资料
    val enableProfile: Boolean = true
    
    // 画作管理 (创作功能)
    val enableArtworkManagement: Boolean = true
    
    // 收藏功能
    val enableFavorites: Boolean = true
    
    // 历史记录
    val enableHistory: Boolean = true
    
    // ================================
    // 🎨 UI组件控制
    // ================================
    
    /*
     * 获取当前可用的登录方式列表
     * 根据启用状态动态生成
     */
fun getAvailableLoginMethods(): List<String> {
    // Keys follow the order of these checks; with isOversea false, mobile is on, wechat and qq
    // follow EnvironmentConfig and are on, and email, google, facebook and apple are off, giving
    // ["mobile", "wechat", "qq"].
    return buildList {
        if (enableMobileLogin) add("mobile")
        if (enableEmailLogin) add("email")
        if (enableWechatLogin) add("wechat")
        if (enableQQLogin) add("qq")
        if (enableGoogleLogin) add("google")
        if (enableFacebookLogin) add("facebook")
        if (enableAppleLogin) add("apple")
    }
}
    
    /*
     * 获取当前可用的分享平台列表
     * 根据启用状态动态生成
     */
    fun getAvailableSharePlatforms(): List<String> {
        // Keeps only enabled entries and returns their ids in declared order; with isOversea false
        // all four are enabled, giving wechat_session, wechat_timeline, qq and qqzone, and with
        // isOversea true the list is empty.
        return EnvironmentConfig.defaultSharePlatforms
            .filter { it.enabled }
            .map { it.id }
    }
}
