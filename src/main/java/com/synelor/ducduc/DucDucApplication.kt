/*
 * Serves as the application entry point. onCreate sets up process-wide helpers, the crash handler
 * and SDKs, and newImageLoader supplies Coil's shared loader. Push, reporting and OAID setup run
 * only after privacy consent has been recorded in the "PrivateEnable" preferences. All other setup
 * runs on every launch.
 */
package com.synelor.ducduc

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.tencent.bugly.crashreport.CrashReport
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.feature.push.XMaxPushManager
import com.synelor.ducduc.utils.AppForegroundTracker
import com.synelor.ducduc.utils.DeviceUtils
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.InitReport
import com.synelor.ducduc.utils.MmkvUtil
import com.synelor.ducduc.utils.SharedPrefsUtil
import com.synelor.ducduc.utils.initOaidAfterPrivacyConsent
import dagger.hilt.android.HiltAndroidApp
import io.microshow.rxffmpeg.RxFFmpegInvoke
import timber.log.Timber

/**
 * DucDucApplication - 应用程序入口类
 *
 * 该类是应用程序的主入口点，负责应用程序级别的初始化
 *
 * 主要功能：
 * 1. 初始化 Hilt 依赖注入
 * 2. 设置全局异常处理器
 * 3. 初始化 Bugly 崩溃收集系统
 * 4. 在应用创建时，如果用户已经同意隐私政策，则初始化以下SDK：
 *    - 委托给 XMaxPushManager 进行各推送SDK的初始化
 *    - InitReport - 初始化数据上报系统
 */
@HiltAndroidApp(Application::class)
class DucDucApplication : Hilt_DucDucApplication(), ImageLoaderFactory {

    // 应用入口：初始化全局依赖、异常处理、推送和统计 SDK。
    override fun onCreate() {
        super.onCreate()
        DeviceUtils.init(this)
        GlobalHolder.bindApplication(this)

        // CustomExceptionHandler captures whatever default handler exists at this moment and
        // forwards to it after its own handling.
        Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler(this))

        val preSharedPreferences: SharedPreferences = this.baseContext.getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE)
        // Only the presence of the key is tested; its stored value is never read.
        if (preSharedPreferences.contains("Enable")) {
            // Push needs both the consent key and this environment flag; reporting and OAID need
            // only the consent key.
            if (EnvironmentConfig.enablePushService) {
                XMaxPushManager.init(this)
            }
            InitReport(this)
            initOaidAfterPrivacyConsent(this)
        }
        initRxFFmpeg()
        CrashReport.initCrashReport(applicationContext)
        SharedPrefsUtil.init(this)
        MmkvUtil.init(this)
        
        // 初始化全局缓存管理器
        GlobalCacheManager.loadCachesFromStorage(this)
        
        // 初始化应用前后台跟踪器
        AppForegroundTracker.init(this)
    }

    /**
     * 初始化RxFFmpeg
     */
    private fun initRxFFmpeg() {
        try {
            RxFFmpegInvoke.getInstance().setDebug(false)
        } catch (e: Exception) {
            // A failure is printed and logged, but onCreate continues with the remaining setup.
            e.printStackTrace()
            Timber.e(e, "RxFFmpeg初始化失败")
        }
    }

    /**
     * 为 Coil 框架提供自定义 ImageLoader 实例
     * 实现 ImageLoaderFactory 接口，支持 GIF 图片解码，优化内存和磁盘缓存策略
     *
     * @return 配置好的 ImageLoader 实例
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .components {
                // --- GIF 解码器 ---
                // 根据 Android 版本使用对应的 GIF 解码器
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory()) // API 28+ 使用 ImageDecoder
                } else {
                    add(GifDecoder.Factory()) // 低版本使用兼容解码器
                }
            }
            // --- 内存缓存配置 ---
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25) // 使用应用可用内存的 25%
                    .build()
            }
            // --- 磁盘缓存配置 ---
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache")) // 缓存目录
                    .maxSizePercent(0.02) // 使用磁盘空间的 2%
                    .build()
            }
            // --- 缓存策略 ---
            .respectCacheHeaders(false) // 忽略 HTTP 缓存头，使用本地缓存策略
            .build()
    }
}
