/*
 * System message model overriding BasicSystemMessageModel properties, each with a default; read
 * and title are mutable, and cover with its width and height default to empty and zero rather than
 * null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnknownSystemMessageModel(
    override val id: String = "",
    override val sender: UserModel? = null,
    override val timestamp: Long = 0,
    override val type: String = "",
    override var read: Boolean = false,
    override var title: String = "",
    override val cover: String? = "",
    override val coverWidth: Float? = 0f,
    override val coverHeight: Float? = 0f,
    override val description: String = "",
    override val style: Style? = null
) : BasicSystemMessageModel() {
}
