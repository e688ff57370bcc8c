package com.synelor.ducduc.ui.screens.task

/**
 * 任务类型枚举（全量 18 种）
 */
enum class TaskType {
    // ==================== 新手任务 ====================
    NEW_WELCOME,                  // 欢迎任务
    NEW_COMPLETE_BASIC_INFO,      // 完善基础资料
    NEW_FOLLOW_USERS,             // 关注用户
    NEW_PUBLISH_ONCE,             // 发布作品
    NEW_FORK_ONCE,                // 改编作品
    NEW_SHARE_ONCE,               // 分享（首次）

    // ==================== 每日任务 ====================
    DAILY_LOGIN,                  // 每日登录
    DAILY_LIKED_BY_OTHERS,        // 收获点赞
    DAILY_FOLLOW_USERS,           // 关注多名用户
    DAILY_COMMENT_BY_OTHER,       // 收获评论
    DAILY_COLLECTED_BY_OTHER,     // 收获收藏
    DAILY_FORKED_BY_OTHER,        // 收获Fork
    DAILY_PUBLISH_ONCE,           // 发布作品
    DAILY_SHARE,                  // 分享
    DAILY_USAGE_DURATION,         // 时长打卡

    // ==================== 更多任务 ====================
    MORE_INVITE_NEW_USER,         // 邀请新用户
    MORE_FILL_FEEDBACK,           // 填写反馈
    /**
     * The header's total of 18 is 6 new-user, 9 daily and 3 more tasks; adding or removing an
     * entry changes it, and inserting one shifts later ordinals.
     */
    MORE_JOIN_CHAT_GROUP          // 加入交流群
}
