/*
 * Singleton that decides, stores and applies the app language by the flags in EnvironmentConfig. A
 * debug domestic build supports English and Chinese, an overseas build English only, and any other
 * build Chinese only. Any code outside that set falls back to the default. The chosen language is
 * saved in the "AppSettings" preferences and kept in an in-memory cache. getSavedLocale serves the
 * cache first, so clearCache must run before stored changes are read again. applyLocale and
 * setAppLocale both end in updateContext, which returns a new configured Context.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.edit
import com.synelor.ducduc.config.EnvironmentConfig
import java.util.Locale

// 语言管理单例类（环境驱动版）

object LocaleManager {
    private const val PREF_LANGUAGE_KEY = "app_language_preference"
    
    // 基础支持的语言
    private val supportedLocales = mapOf(
        "en" to Locale("en",""),
        "zh" to Locale("zh","")
    )
    
    // 缓存当前locale，避免频繁读取
    private var cachedLocale: Locale? = null

    /**
     * 根据Locale对象获取对应的语言代码
     */
    private fun getCodeByLocale(locale: Locale): String {
        // Only the language is matched, so Locale("en","US") maps to "en", and any other language
        // maps to "zh".
        return supportedLocales.entries.find { it.value.language == locale.language }?.key ?: "zh"
    }

    /**
     * 获取当前版本支持的语言列表
     */
    fun getSupportedLanguages(): Map<String, String> {
        // The debug branch is checked first, but an overseas debug build fails its second
        // condition and gets English only.
        return when {
            // 开发版本：根据环境动态控制
            EnvironmentConfig.isDebug && !EnvironmentConfig.isOversea -> {
                mapOf(
                    "en" to "English",
                    "zh" to "中文"
                )
            }
            // 海外版：仅英文
            EnvironmentConfig.isOversea -> {
                mapOf("en" to "English")
            }
            // 国内版：仅中文
            else -> {
                mapOf("zh" to "中文")
            }
        }
    }

    /**
     * 获取默认语言代码
     * 国内版：中文，海外版：英文
     */
    fun getDefaultLanguageCode(): String {
        return if (EnvironmentConfig.isOversea) "en" else "zh"
    }

    /**
     * 应用语言配置到Context
     * 在Activity的attachBaseContext中调用
     */
    fun applyLocale(context: Context): Context {
        val locale = getSavedLocale(context)
        return updateContext(context, locale)
    }

    /**
     * 设置应用语言（环境感知版本）
     * @param context Context对象
     * @param languageCode 语言代码（如"zh"、"en"）
     */
    fun setAppLocale(context: Context, languageCode: String): Context {
        // 验证语言是否被当前版本支持
        val supportedLanguages = getSupportedLanguages()
        if (languageCode !in supportedLanguages.keys) {
            // 如果语言不被支持，强制使用默认语言
            return setAppLocale(context, getDefaultLanguageCode())
        }

        // Every supported code has an entry here, so Locale.getDefault() is not reached with the
        // current maps.
        val locale = supportedLocales[languageCode] ?: Locale.getDefault()
        // 保存语言偏好
        persistLocale(context, locale)
        // 更新缓存
        cachedLocale = locale
        // 应用语言配置
        return updateContext(context, locale)
    }

    /**
     * 更新Context的语言配置
     */
    private fun updateContext(context: Context, locale: Locale): Context {
        // 检查locale是否被当前版本支持
        val localeCode = getCodeByLocale(locale)
        // If the code is unsupported, setAppLocale is entered with the default, which persists and
        // caches it and then comes back here.
        if (localeCode !in getSupportedLanguages().keys) {
            // 如果不支持，回退到默认语言
            return setAppLocale(context, getDefaultLanguageCode())
        }

        // Locale.setDefault changes the default locale for the whole process, not only for the
        // returned context.
        Locale.setDefault(locale)
        val resources = context.resources
        // The configuration is copied so that the passed context's configuration stays unchanged.
        val configuration = Configuration(resources.configuration)

        // 设置语言和区域设置
        configuration.setLocale(locale)
        // The layout direction follows the locale, and both supported languages are left-to-right.
        configuration.setLayoutDirection(locale)

        // 创建新的Context
        return context.createConfigurationContext(configuration)
    }

    /**
     * 保存语言偏好到SharedPreferences
     */
    private fun persistLocale(context: Context, locale: Locale) {
        val prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        prefs.edit {
            // Only the language is stored, so any country or script in the locale is dropped.
            putString(PREF_LANGUAGE_KEY, locale.language)
        }
    }

    /**
     * 获取保存的语言偏好（环境感知版本）
     */
    fun getSavedLocale(context: Context): Locale {
        // 优先使用缓存
        cachedLocale?.let { return it }

        val prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        // This is null when nothing has been saved yet, for example on first launch.
        val languageCode = prefs.getString(PREF_LANGUAGE_KEY, null)

        // 验证保存的语言是否被当前版本支持
        val supportedLanguages = getSupportedLanguages()
        val validatedCode = when {
            languageCode != null && languageCode in supportedLanguages.keys -> languageCode
            else -> {
                // 如果保存的语言不支持或为空，使用默认语言
                val defaultCode = getDefaultLanguageCode()
                // The default code is always a key of supportedLocales. Writing it back means the
                // next uncached read finds a valid value.
                persistLocale(context, supportedLocales[defaultCode]!!) // 更新保存的偏好
                defaultCode
            }
        }

        // With the current maps every validated code has a locale, so the system locale fallback
        // is not reached.
        val locale = supportedLocales[validatedCode] ?: getSystemLocale(context)
        // 更新缓存
        cachedLocale = locale
        
        return locale
    }

    /**
     * 获取系统语言
     */
    private fun getSystemLocale(context: Context): Locale {
        return context.resources.configuration.locales[0]
    }

    /**
     * 获取当前语言代码
     */
    fun getCurrentLanguageCode(context: Context): String {
        // Returns only the language part, for example "zh".
        return getSavedLocale(context).language
    }

    /**
     * 清除语言缓存（在语言配置变更时调用）
     */
    fun clearCache() {
        // The next getSavedLocale call reads from preferences again and validates the result.
        cachedLocale = null
    }
}
