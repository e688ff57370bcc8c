/*
 * A suspend block with an empty body; launching it does no work.
 */
package com.synelor.ducduc.ui.screens.profile

import kotlinx.coroutines.CoroutineScope

// 关注上报后启动的空协程
internal class EmptyFollowCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
