/*
 * Content type lookup for the interact list.
 */
package com.synelor.ducduc.ui.screens.message

import com.synelor.ducduc.network.model.BasicMessageModel

class InteractMessageItemContentType(
	private val items: List<BasicMessageModel>
): (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		// Every in-range index maps to null; an out-of-range index throws first.
		return when (val item = items[index]) {
			else -> null
		}
	}
}
