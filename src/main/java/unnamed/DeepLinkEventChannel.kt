/*
 * Process-wide relay: sendDeepLinkEvent suspends while emitting a NavigateTarget to collectors of
 * deepLinkEvent. With no replay and no buffer, a target sent while nobody collects is dropped.
 */
package unnamed

import com.synelor.ducduc.ui.screens.main.NavigateTarget

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object DeepLinkEventChannel {
    private val _deepLinkEvent = MutableSharedFlow<NavigateTarget>()
    val deepLinkEvent: SharedFlow<NavigateTarget> = _deepLinkEvent.asSharedFlow()

    suspend fun sendDeepLinkEvent(target: NavigateTarget) {
        _deepLinkEvent.emit(target)
    }
}
