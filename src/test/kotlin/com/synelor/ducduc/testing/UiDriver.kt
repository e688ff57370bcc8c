package com.synelor.ducduc.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives Compose screens under Robolectric through their semantics tree (compose ui-test is not
 * served on Maven Central): every window's Compose roots, texts, clicks and text input.
 */
object UiDriver {

    /** Runs the main looper a frame at a time while background threads (network) work. */
    fun frames(count: Int = 1) = repeat(count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        roots().forEach { it.measureAndLayoutForTest() }
        Thread.sleep(5)
    }

    fun waitUntil(what: String, timeoutMs: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            frames()
            if (condition()) return
        }
        throw AssertionError("timed out waiting for $what; on screen: ${texts()}")
    }

    fun roots(): List<RootForTest> {
        val views = mutableListOf<View>()
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(instance) as List<View>).forEach { collect(it, views) }
        return views.filterIsInstance<RootForTest>()
    }

    private fun collect(view: View, out: MutableList<View>) {
        out += view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach(::walk) }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun SemanticsNode.text(): String = buildString {
        config.getOrNull(SemanticsProperties.Text)?.forEach { append(it.text) }
        config.getOrNull(SemanticsProperties.EditableText)?.let { append(it.text) }
        config.getOrNull(SemanticsProperties.ContentDescription)?.let { if (isEmpty()) append(it.joinToString(" ")) }
    }

    fun texts(): List<String> = nodes().map { it.text() }.filter { it.isNotBlank() }

    fun find(text: String, exact: Boolean = false): SemanticsNode? =
        nodes().lastOrNull { if (exact) it.text() == text else it.text().contains(text) }

    fun waitFor(text: String, timeoutMs: Long = 60_000): SemanticsNode {
        waitUntil("'$text'", timeoutMs) { find(text) != null }
        return find(text)!!
    }

    /**
     * Scrolls the screen's main vertical list down, a part of a screen at a time, until [text] shows:
     * a feed's order depends on what other tests in the JVM did at the shared server.
     */
    fun scrollTo(text: String, timeoutMs: Long = 60_000): SemanticsNode {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            find(text)?.let { return it }
            val width = roots().maxOfOrNull { (it as View).width } ?: 0
            val list = nodes().filter {
                it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null &&
                    it.boundsInRoot.left >= 0f && it.boundsInRoot.left < width / 2f
            }.maxByOrNull { it.boundsInRoot.width * it.boundsInRoot.height }
            list?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, list.boundsInRoot.height / 2)
            frames(10)
        }
        throw AssertionError("timed out scrolling to '$text'; on screen: ${texts()}")
    }

    /** Clicks the node with [text], or its nearest clickable ancestor. */
    fun click(text: String, exact: Boolean = false) {
        var node: SemanticsNode? = find(text, exact) ?: waitFor(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        val action = node?.config?.getOrNull(SemanticsActions.OnClick)?.action
            ?: throw AssertionError("'$text' is not clickable; on screen: ${texts()}")
        action()
        frames(3)
    }

    /** Types into the [index]-th editable field on screen. */
    fun input(value: String, index: Int = 0) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val set = fields.getOrNull(index)?.config?.getOrNull(SemanticsActions.SetText)?.action
            ?: throw AssertionError("no text field $index; on screen: ${texts()}")
        set(AnnotatedString(value))
        frames(3)
    }

    fun subtree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { subtree(it) }

    /** Clicks the [nth] node with [target] inside the smallest ancestor of [anchor] that holds one. */
    fun clickNear(anchor: String, target: String, nth: Int = 0) {
        var node: SemanticsNode? = waitFor(anchor)
        var hit: SemanticsNode? = null
        while (node != null && hit == null) {
            hit = subtree(node).filter { it.text() == target }.getOrNull(nth)
            node = node.parent
        }
        while (hit != null && hit.config.getOrNull(SemanticsActions.OnClick) == null) hit = hit.parent
        val action = hit?.config?.getOrNull(SemanticsActions.OnClick)?.action
            ?: throw AssertionError("no '$target' near '$anchor'; on screen: ${texts()}")
        action()
        frames(3)
    }
}
