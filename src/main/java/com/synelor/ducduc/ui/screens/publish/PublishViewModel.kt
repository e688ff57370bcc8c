package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.response.StructTag
import com.synelor.ducduc.repository.PostsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State of the publish screen: the tag being typed, the tag suggestions for it and the
 * save-to-gallery option.
 */
@HiltViewModel
class PublishViewModel @Inject constructor(
    private val postsRepository: PostsRepository
) : ViewModel() {

    // The tag text currently typed in the tag sheet.
    private var tagState by mutableStateOf("")
    val tag: String
        get() = tagState

    // Suggestions for the current tag text.
    var structTags by mutableStateOf<List<StructTag>>(emptyList())
        private set

    // The running request for tag suggestions, if any.
    private var structTagJob: Job? = null

    // Also save the published image to the gallery.
    var saveToGallery by mutableStateOf(false)

    fun setTag(value: String) {
        tagState = value
    }

    fun getStructTagList(tag: String) {
        structTagJob?.cancel()
        structTagJob = viewModelScope.launch {
            // A failed request keeps the previous suggestions.
            val list = postsRepository.getStructTagList(tag) ?: return@launch
            structTags = list
        }
    }
}
