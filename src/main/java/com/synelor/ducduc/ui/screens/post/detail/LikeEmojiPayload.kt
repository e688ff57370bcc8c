/*
 * Immutable like payload: type defaults to "Like", and id defaults to a new getUUID() call per
 * instance.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.utils.getUUID

data class LikeEmojiPayload(val pid: String, val type: String = "Like", val id:String = getUUID())
