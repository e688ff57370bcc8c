/*
 * Shows a composable in its own transparent, undimmed Android dialog window while visible is true.
 * A DisposableEffect builds, configures and shows the Dialog, and its onDispose dismisses it, so
 * each change of visible or size closes the old window before a new one is built. The ComposeView
 * inside gets the caller's lifecycle owner so Compose can run there, and Back presses go to
 * onDismiss.
 */
package com.synelor.ducduc.ui.components.atoms

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

@Composable
fun OverlayDialog(
    visible: Boolean,
    size: IntSize = IntSize.Zero,
    gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
    fullScreen: Boolean = true,
    navigationBack: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val owner = LocalLifecycleOwner.current
    // Only visible and size restart the effect; the other parameters are read when the dialog is
    // built and reach the window only on the next rebuild.
    DisposableEffect(visible, size) {
        // Stays null when visible is false, so onDispose then has nothing to dismiss.
        var dialog: Dialog? = null
        if (visible) {
            dialog = Dialog(context).also {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.window?.clearFlags(FLAG_DIM_BEHIND)
                if (fullScreen) {
                    // Let touches outside the dialog reach the windows behind it
                    it.window?.addFlags(FLAG_NOT_TOUCH_MODAL)
                    it.window?.addFlags(FLAG_WATCH_OUTSIDE_TOUCH)
                }
                it.window?.attributes?.let { layout ->
                    layout.gravity = gravity
                    layout.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layout.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // y offsets the window from the edge named by gravity, so with the default
                    // bottom gravity and a size height of 120 px the dialog sits 120 px above the
                    // bottom.
                    layout.y = size.height
                }

                val view = ComposeView(context).also { v ->
                    v.setViewTreeLifecycleOwner(owner)
                    // A ComposeView outside the activity's views finds no view-tree owners by
                    // itself; the lifecycle owner is always set, the ViewModel and saved-state
                    // owners only for a ComponentActivity.
                    if (context is ComponentActivity) {
                        v.setViewTreeViewModelStoreOwner(context)
                        v.setViewTreeSavedStateRegistryOwner(context)
                    }
                    v.setContent { content() }
                }
                it.setContentView(view)
                it.setCanceledOnTouchOutside(false)
                // With navigationBack, Back is always consumed, even with no onDismiss, so the
                // dialog closes only when visible turns false.
                it.setOnKeyListener { _, keyCode, event ->
                    if (navigationBack && keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is consumed on both down and up, but onDismiss runs only on up, so
                        // it fires once per press.
                        if (event.action == KeyEvent.ACTION_UP) onDismiss?.invoke()
                        true
                    } else
                        false
                }
                it.show()
            }
        }
        onDispose {
            dialog?.dismiss()
        }
    }
}
