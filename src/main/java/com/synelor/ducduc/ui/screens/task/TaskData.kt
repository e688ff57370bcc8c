/*
 * Fixed list of two extra tasks, inviting a new user and joining a chat group, with string
 * resources for the text and rewards of 60 and 0.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.R

val MORE_TASKS = listOf(
    Task(
        id = TaskType.MORE_INVITE_NEW_USER,
        name = R.string.invite_new_user,
        btnText = R.string.go_invite,
        description = R.string.invite_new_user_description,
        reward = 60,
    ),
    Task(
        id = TaskType.MORE_JOIN_CHAT_GROUP,
        name = R.string.join_chat_group,
        btnText = R.string.go_join_chat_group,
        description = R.string.join_chat_group_description,
        reward = 0,
    )
)
