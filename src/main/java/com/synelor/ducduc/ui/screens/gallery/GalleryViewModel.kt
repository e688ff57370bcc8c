/*
 * Keeps an artwork list as observable state: init launches a coroutine in viewModelScope that
 * builds the list with createDummyArtworks and writes it to the private mutable flow, which
 * observers read through artworks.
 */
package com.synelor.ducduc.ui.screens.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.model.ArtworkModel
import com.synelor.ducduc.repository.ArtworkRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GalleryViewModel @Inject constructor(
    private val artworkRepository: ArtworkRepository
) : ViewModel() {
    
    /**
     * Starts empty, so collectors see an empty list until the launched coroutine assigns a value.
     */
    private val _artworks = MutableStateFlow<List<ArtworkModel>>(emptyList())
    val artworks: StateFlow<List<ArtworkModel>> = _artworks
    
    init {
        loadArtworks()
    }
    
    private fun loadArtworks() {
        // The coroutine is cancelled when the view model is cleared, because it runs in
        // viewModelScope.
        viewModelScope.launch {
            try {
                // 目前使用虚拟数据
                _artworks.value = createDummyArtworks()
            } catch (e: Exception) {
                // 错误时使用虚拟数据
                _artworks.value = createDummyArtworks()
            }
        }
    }
    
    private fun createDummyArtworks(): List<ArtworkModel> {
        val list = ArrayList<ArtworkModel>()
        // 循环体为空，返回空列表
        for (id in 1..10) {
        }
        return list
    }
}
