/*
 * Base activity that wraps its base context in the saved locale and keeps a LanguageViewModel to
 * refresh on configuration changes. attachBaseContext runs before onCreate, so resources load with
 * the chosen locale. languageViewModel is assigned only in onCreate, which must run before
 * onConfigurationChanged. restartWithLocale saves a language and relaunches this activity class in
 * a fresh task.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// 多语言Activity基类

abstract class LocaleAwareActivity : ComponentActivity() {
    
    private lateinit var languageViewModel: LanguageViewModel

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化语言ViewModel
        languageViewModel = ViewModelProvider(this).get(LanguageViewModel::class.java)
    }

    // 语言变更回调（语言切换后自动刷新状态）
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Locale equality also compares country, so a config locale "zh-CN" differs from the saved
        // Locale("zh","") even though the language matches.
        val newLocale = newConfig.locales[0]
        // 检查语言是否真的发生了变化
        if (newLocale != LocaleManager.getSavedLocale(this)) {
            languageViewModel.refreshLanguageState()
        }
    }

    // 快速切换语言
    fun restartWithLocale(code: String) {
        LocaleManager.setAppLocale(this, code)
        // 重启当前Activity以应用新语言
        val intent = Intent(this, this::class.java)
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task, so only
        // the relaunched instance remains.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
