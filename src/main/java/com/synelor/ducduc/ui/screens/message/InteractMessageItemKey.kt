/*
 * Adapts a key function taking index and item into one taking only index, reading the item from
 * items.
 */
package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.network.model.BasicMessageModel

class InteractMessageItemKey(
	private val key: (index: Int, item: BasicMessageModel) -> Any,
	private val items: List<BasicMessageModel>
): (Int) -> Any {
	override fun invoke(index: Int): Any {
		return key(index, items[index])
	}
}
