package com.synelor.ducduc.ui.screens.template

/**
 * 包装外部 key 函数以接收 (index) -> Any? 的 Compose itemKeyProvider 形状。
 */
class ItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        // The index must be within items, or the list lookup throws.
        val item = items[index]
        return key(index, item)
    }
}
