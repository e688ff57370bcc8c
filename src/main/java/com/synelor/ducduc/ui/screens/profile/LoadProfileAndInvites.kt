package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.SharedViewModel

/**
 * 加载用户资料和邀请信息
 * 
 * 该函数执行完整的用户数据加载流程：
 * 1. 加载当前用户资料信息
 * 2. 在用户资料加载成功后，加载邀请相关信息
 * 
 * @param sharedViewModel SharedViewModel 实例，用于执行数据加载操作
 */
suspend fun loadProfileAndInvites(sharedViewModel: SharedViewModel) {
    // Invite info loads only when loadCurrentUserProfile returns non-null; a null profile skips
    // it.
    println("@@ profile load now!!")
    // 加载用户资料，返回用户信息
    sharedViewModel.loadCurrentUserProfile()?.let {
        // 如果用户资料加载成功，加载邀请信息
        sharedViewModel.loadInviteInfo()
    }
}
