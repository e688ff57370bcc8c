/*
 * Compose helpers that get a LanguageViewModel through a factory built on the application context,
 * and read its language code and display name. rememberIsOversea and getColonByLanguage turn the
 * code into UI choices, and they treat only "zh" as domestic.
 */
@file:JvmName("LanguageViewModelKt")

package com.synelor.ducduc.ui

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

// 多语言相关的Composable函数

@Composable
fun rememberLanguageState(): LanguageViewModel {
    val context = LocalContext.current
    // remember keeps one factory across recompositions, and viewModel reuses any LanguageViewModel
    // already in the owner's store, so create runs only when none exists yet.
    val viewModelFactory = remember {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = context.applicationContext as Application
                return LanguageViewModel(application) as T
            }
        }
    }

    return viewModel(factory = viewModelFactory)
}

// 获取当前语言状态的Composable函数
@Composable
fun rememberCurrentLanguageState(): Pair<String, String> {
    val languageViewModel = rememberLanguageState()
    // collectAsState recomposes the caller when the code changes, but the display name is read
    // once per composition and is not observed.
    val currentLanguage = languageViewModel.currentLanguage.collectAsState()

    return Pair(currentLanguage.value, languageViewModel.getCurrentLanguageDisplayName())
}

@Composable
fun rememberIsOversea(): Boolean {
    val (lang,_) = rememberCurrentLanguageState()
    // Any code other than "zh", for example "en", counts as overseas.
    return lang!="zh"
}

fun getColonByLanguage(lang:String):String {
    // "zh" gets the full-width colon, and every other code gets the ASCII colon.
    if("zh"==lang) return "："
    else return ":"
}
