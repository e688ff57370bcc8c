/*
 * Fetches the prompt list once, with the language fixed to "zh", from the prompt API and exposes
 * it as Compose state for the sheet to observe.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.network.PromptApi

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

@HiltViewModel
class PromptSheetViewModel @Inject constructor(val promptApi: PromptApi) : ViewModel() {

    val prompts = mutableStateOf<List<PromptItem>?>(null)

    /**
     * This is a property initializer, so the request starts as soon as the view model is
     * constructed, and the property holds the launched Job rather than a function to call.
     */
    val fetchPrompts = viewModelScope.launch {
        // A non-null list means the prompts are already loaded.
        if (prompts.value != null) return@launch

        try {
            val result = promptApi.getPrompts("zh")

            println("success: ${result.success}, data: ${result.data}, code: ${result.code}, message: ${result.message}")

            prompts.value = result.data

        } catch (e: Exception) {
            // On any exception the error is only logged and prompts keeps its previous value.
            Timber.w(e)
        }
    }

}
