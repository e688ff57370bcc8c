/*
 * Caches one mutable Compose state per post uid, so every lookup of the same post shares one state
 * until clear() empties the cache.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.model.PostModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GodRemixViewModel @Inject constructor() : ViewModel() {

    private val _cache = mutableMapOf<String, MutableState<PostModel>>()

    fun getOrCreateState(initialPost: PostModel): MutableState<PostModel> {
        val uid = initialPost.uid
        // A later initialPost with an already cached uid is ignored.
        return _cache.getOrPut(uid) { mutableStateOf(initialPost) }
    }

    fun clear() {
        _cache.clear()
    }
}
