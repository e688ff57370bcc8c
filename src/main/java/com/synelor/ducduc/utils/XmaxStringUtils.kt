package com.synelor.ducduc.utils

import android.content.Context
import com.synelor.ducduc.R

object XmaxStringUtils {
    /**
     * 检查给定的输入字符串作为目标字符串的有效前缀。
     * 空白输入视为有效前缀。
     *
     * @param input 要检查的字符串。
     * @param target 用于比较的目标字符串。
     * @return 如果 'input' 为空白或是 'target' 的匹配前缀，则为 true，否则为 false。
     */
    private fun isValidPrefix(input: String, target: String): Boolean {
        // 空白输入视为有效前缀
        if (input.isBlank()) {
            return true
        }

        // 确保 'input' 实际上是 'target' 的一个不同且严格的前缀。
        // 1. 'input' 不应与 'target' 完全匹配（即不是整个字符串）。
        // 2. 'input' 应该是 'target' 的一个前缀。
        return input.isNotEmpty() && input != target && target.startsWith(input)
    }

    /**
     * 检查 inputText 末尾是否为 "@" 加 magic_bun 的未完成前缀；已包含完整的 "@" 加 magic_bun 时返回 false。
     * 如果输入文本以 "@" 后跟 magic_bun 的开头（可选一个空格）结束，则返回 true。
     * @param inputText 当前输入的文本。
     * @param context 用于访问字符串资源的上下文。
     * @return 如果文本末尾是有效的 "@提及"，则为 true，否则为 false。
     */
    fun isValidMagicRabbitPrefix(inputText: String, context: Context): Boolean {
        // Any complete "@" plus magic_bun anywhere in the text returns false, even if a later '@'
        // starts a new partial mention.
        if (inputText.contains("@${context.getString(R.string.magic_bun)}")){
            return false
        }
        // Only the last '@' is examined.
        val atIndex = inputText.lastIndexOf("@") // 找到最后一个 '@' 的位置
        if (atIndex == -1) {
            // 输入文本中不包含 '@'，无需进一步检查
            return false
        }

        val contentAfterAt =
            inputText.substring(atIndex) // 获取从最后一个 '@' 开始到结尾的内容

        // 处理两种情况：直接在 '@' 后面，或者在 '@ ' 后面（@后面跟一个空格）。
        return if (contentAfterAt.startsWith("@ ")) {
            // 场景2：格式为 "@ " 后跟一些 magic_bun 的前缀。
            val prefixAfterAtAndSpace = contentAfterAt.substring(2) // 去除 "@ "
            // Exactly one space is stripped. "@ " alone leaves an empty prefix and returns true.
            // The full name after "@ " fails the strict-prefix check.
            isValidPrefix(prefixAfterAtAndSpace, context.getString(R.string.magic_bun))
        } else {
            // 场景1：格式为 "@" 后跟 magic_bun 的前缀，连同 '@' 一起比较。
            isValidPrefix(contentAfterAt, "@"+context.getString(R.string.magic_bun))
        }
    }
}
