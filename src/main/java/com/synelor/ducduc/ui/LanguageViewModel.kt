/*
 * Holds the app language as observable UI state, seeded from LocaleManager when constructed.
 * changeLanguage writes the choice through LocaleManager and then publishes the code.
 * refreshLanguageState re-reads both the code and the supported map. getCurrentLanguageDisplayName
 * joins the two by looking the current code up in the map.
 */
package com.synelor.ducduc.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 语言状态管理ViewModel，支持环境驱动的多语言切换
 */
class LanguageViewModel(application: Application) : AndroidViewModel(application) {

    // 当前语言状态（如"zh"、"en"）
    private val _currentLanguage = MutableStateFlow(
        LocaleManager.getCurrentLanguageCode(application)
    )
    /**
     * These are read-only views, so only this class can emit new values.
     */
    val currentLanguage: StateFlow<String> = _currentLanguage

    // 支持的语言列表（国内仅"zh"，海外仅"en"，国内调试版两者都有）
    private val _supportedLanguages = MutableStateFlow(
        LocaleManager.getSupportedLanguages()
    )
    val supportedLanguages: StateFlow<Map<String, String>> = _supportedLanguages

    // 语言切换状态
    private val _isLanguageChanging = MutableStateFlow(false)
    val isLanguageChanging: StateFlow<Boolean> = _isLanguageChanging

    /**
     * 切换语言（仅支持当前版本允许的语言）
     */
    fun changeLanguage(languageCode: String) {
        // The flag stays true only during this synchronous call. The finally block resets it even
        // if setAppLocale throws, and in that case _currentLanguage keeps its old value.
        _isLanguageChanging.value = true
        try {
            val application = getApplication<Application>()
            LocaleManager.setAppLocale(application, languageCode)
            
            // 更新当前语言状态
            _currentLanguage.value = languageCode
        } finally {
            _isLanguageChanging.value = false
        }
    }

    /**
     * 刷新语言状态
     */
    fun refreshLanguageState() {
        val application = getApplication<Application>()
        // getCurrentLanguageCode returns LocaleManager's cached locale when one is set, so stored
        // preferences are re-read only after clearCache.
        _currentLanguage.value = LocaleManager.getCurrentLanguageCode(application)
        _supportedLanguages.value = LocaleManager.getSupportedLanguages()
    }

    /**
     * 获取当前语言的显示名称
     */
    fun getCurrentLanguageDisplayName(): String {
        // Returns "Unknown" when the current code is not a key, for example "en" against a map
        // holding only "zh".
        return _supportedLanguages.value[_currentLanguage.value] ?: "Unknown"
    }
}
