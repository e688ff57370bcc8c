/*
 * Keeps the login session and per-user flags in SharedPreferences, mostly in a file named
 * "UserProfile" with one value in "DeviceInfo", behind a single process-wide instance created by
 * initInstance and read through getInstance or instance. Saving a login writes the LoginState as
 * JSON, caches it in the state field and then calls sync, which binds the device through the
 * registered view model's messageApi when clientId is set. clearState sends the matching unbind
 * request and then drops the stored state. A view model must be registered through initInstance or
 * the ducModelView setter before any bind or unbind request can be sent, and nearly all of the
 * flag getters and setters swallow exceptions and fall back to a default.
 */
package com.synelor.ducduc.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.bytedance.applog.AppLog
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.DeviceRequest
import com.synelor.ducduc.ui.screens.main.DucDucModelView
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Preference key under which the current LoginState is stored as a Moshi JSON string.
 */
private const val TokenState = "TOKEN_STATE"
/**
 * Preference key for the first-login flag; it is absent until setFirstLoginCompleted writes true.
 */
private const val FirstLoginKey = "FIRST_LOGIN_COMPLETED"

class StateRepository(val context: Context) {
    /**
     * In-memory copy of the login state; while it is null, getLoginState falls back to decoding
     * the stored JSON.
     */
    var state: LoginState? = null
    /**
     * Device id sent as deviceId in the bind and unbind requests; while it is null, sync sends
     * nothing.
     */
    var clientId: String? = null

    suspend fun saveLoginSate(loginState: LoginState) {
        val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
        val editor = userProfilePreferences.edit()

        // The JSON written here is the same format that getLoginState decodes with an adapter
        // built the same way.
        val jsonStr = MoshiBuilder.create().build().adapter(LoginState::class.java).toJson(loginState)
        editor.putString(TokenState, jsonStr)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process already sees the new value.
        editor.apply()
        // Set before sync so that sync's call to getLoginState returns this object directly
        // instead of decoding the JSON again.
        state = loginState
        sync()
    }

    fun clearState() {
        val clear = {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()

            editor.remove(TokenState)
            editor.apply()
            state = null
        }
        // The user id given to AppLog is cleared straight away, whether or not the unbind request
        // below is launched.
        AppLog.setUserUniqueID(null)

        // The unbinding request needs the token, so local state is cleared once it ends; the user
        // is logged out locally even if deleteDevice fails. If no view model is registered, no
        // deletion request is made. A null clientId throws inside the try and is only logged.
        val job = DucModelView?.viewModelScope?.launch {
            try {
                ducModelView?.messageApi?.deleteDevice(deviceId = clientId!!)
            } catch (e: Exception) {
                Timber.w(e)
            } finally {
                clear()
            }
        }
        // Clears at once when there was no view model to launch on, or when the launched job is
        // already cancelled, so local state is still removed in those cases.
        if (job == null || job.isCancelled) clear()
    }

    /**
     * Returns the cached state if present; otherwise it decodes the stored JSON on each call
     * without caching it, so repeated calls parse again until sync or saveLoginSate sets state. It
     * returns null when nothing is stored.
     */
    fun getLoginState(): LoginState? {
        if (state != null) return state

        val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
        val cachedState = userProfilePreferences.getString(TokenState, null)
        cachedState?.let { cachedToken ->
            return MoshiBuilder.create().build().adapter(LoginState::class.java).fromJson(cachedToken)
        }

        return null
    }

    fun sync() {
        val brand = Build.BRAND
        val model = Build.MODEL
        // Refreshes the cache from storage, which also picks up a login saved by an earlier
        // process.
        state = getLoginState()
        // Binding needs both a device id and a login; the request runs on the view model's scope
        // and is skipped when no view model is registered.
        if (clientId != null && state != null) {
            DucModelView?.viewModelScope?.launch {
                try {
                    // Brand and model are read from android.os.Build before the launch and sent
                    // with the device id; a failed request is only logged.
                    ducModelView?.messageApi?.bindDevice(deviceId = clientId!!, request = DeviceRequest(brand, model))
                } catch (e: Exception) {
                    Timber.w(e)
                }
            }
        }
    }

    companion object {
        /**
         * Singleton slot filled by initInstance; getInstance and instance return null until then.
         */
        var repository: StateRepository? = null

        /**
         * Holds the registered view model in the companion, so it is shared by every caller; bind
         * and unbind requests launch on its viewModelScope.
         */
        @SuppressLint("StaticFieldLeak")
        private var DucModelView: DucDucModelView? = null

        var ducModelView: DucDucModelView?
            get() = DucModelView
            set(value) {
                this.DucModelView = value
            }

        fun getInstance(): StateRepository? {
            return repository
        }

        // The same as getInstance(), for the callers that read it as a property.
        val instance: StateRepository?
            @JvmName("instanceOrNull") get() = repository

        /**
         * Creates the instance only once; later calls keep the first context and can only replace
         * the view model.
         */
        fun initInstance(context: Context, ducModelView: DucDucModelView? = null) {
            if (repository == null) {
                // Locks on the class-name string and checks again inside the lock, so two threads
                // racing past the first check still build only one instance.
                synchronized(StateRepository::class.java.name) {
                    if (repository == null) {
                        repository = StateRepository(context)
                    }
                }
            }
            // A null argument leaves the previously registered view model in place rather than
            // clearing it.
            ducModelView?.let {
                DucModelView = ducModelView
            }
        }
    }

    /**
     * Reads true until setFirstLoginCompleted stores true; resetFirstLoginState writes false,
     * which makes this report a first login again.
     */
    fun isFirstLogin(): Boolean {
        val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
        return !userProfilePreferences.getBoolean(FirstLoginKey, false)
    }

    fun setFirstLoginCompleted() {
        val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
        val editor = userProfilePreferences.edit()
        editor.putBoolean(FirstLoginKey, true)
        editor.apply()
    }

    fun resetFirstLoginState() {
        val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
        val editor = userProfilePreferences.edit()
        editor.putBoolean(FirstLoginKey, false)
        editor.apply()
    }

    /**
     * Returns the stored day string for the uid, an empty string when none was stored, and null
     * only when reading throws. A null uid and an empty uid map to the same key.
     */
    fun getCheckInDialogShown(uid: String? = null): String? {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            return userProfilePreferences.getString("checkInDialogDate_${uid ?: ""}", "")
        } catch (e: Exception) {
            return null
        }
    }

    fun setCheckInDialogShown(timestamp: Long, uid: String? = null) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            // The pattern yyyyMMdd, in the device's default time zone, gives an eight-digit day
            // string, so any two timestamps on the same local day store the same value.
            val sdf = SimpleDateFormat("yyyyMMdd")
            val today = sdf.format(Date(timestamp))
            println("@@ today is set to $today")
            editor.putString("checkInDialogDate_${uid ?: ""}", today)
            editor.apply()
        } catch (e: Exception) {

        }
    }

    /**
     * Per-uid tutorial flag; this class only ever sets it to true and has no method that clears
     * it.
     */
    fun setTutorialFlag(uid: String? = null) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putBoolean("tutorial_${uid ?: ""}", true)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    fun getTutorialFlag(uid: String? = null): Boolean {
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            return userProfilePreferences.getBoolean("tutorial_${uid ?: ""}", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Stored under a fixed key with no uid, so one value serves every user on the device.
     */
    fun setVersionUpdateFlag(version: String) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putString("app_version", version)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    fun getVersionUpdateFlag(): String? {
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            return userProfilePreferences.getString("app_version", null)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The key combines uid and position; a null position is rendered as "null" by the string
     * template, so it gets its own key, separate from any number.
     */
    fun setVivoMediaFlag(uid: String? = null, position: Int? = null) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putBoolean("vivo_media_${uid ?: ""}_${position}", true)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the flag written by setVivoMediaFlag for the same uid and position; it returns false
     * when the flag is unset or on error.
     */
    fun getVidoMediaFlag(uid: String? = null, position: Int? = null): Boolean {
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            return userProfilePreferences.getBoolean("vivo_media_${uid ?: ""}_${position}", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Per-uid flag, only ever set to true here; getNoGeneratingTip reads false until then.
     */
    fun setNoGeneratingTip(uid: String? = null) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putBoolean("no_generating_tip_${uid ?: ""}", true)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    fun getNoGeneratingTip(uid: String? = null): Boolean {
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            return userProfilePreferences.getBoolean("no_generating_tip_${uid ?: ""}", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 记录权限被永久拒绝的时间戳
     * @param permission 权限标识
     * @param uid 用户ID
     */
    fun recordPermissionPermanentlyDenied(permission: String, uid: String? = null) {
        // Stores the current wall-clock time in milliseconds; a later call overwrites the earlier
        // time.
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            val currentTime = System.currentTimeMillis()
            editor.putLong("permission_denied_${permission}_${uid ?: ""}", currentTime)
            editor.apply()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 检查权限是否在指定时间窗口内被永久拒绝
     * @param permission 权限标识
     * @param uid 用户ID
     * @param hoursWindow 时间窗口（小时），默认为48小时
     * @return 如果在指定时间内被永久拒绝返回true，否则返回false
     */
    fun isPermissionPermanentlyDeniedWithinHours(permission: String, uid: String? = null, hoursWindow: Int = 48): Boolean {
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            // Zero is the default for a missing key, so it is read as no recorded denial.
            val deniedTime = userProfilePreferences.getLong("permission_denied_${permission}_${uid ?: ""}", 0L)
            if (deniedTime == 0L) {
                return false // 没有记录过永久拒绝
            }
            
            val currentTime = System.currentTimeMillis()
            val timeDiff = currentTime - deniedTime
            // For the default 48 hours this is 48 × 3,600 × 1,000 = 172,800,000 ms, so a denial 47
            // hours ago gives true and one 49 hours ago gives false.
            val hoursInMillis = hoursWindow * 60 * 60 * 1000L
            
            // A stored time later than the current clock gives a negative difference, which also
            // counts as inside the window.
            timeDiff < hoursInMillis // 如果在指定时间窗口内，返回true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 清除权限被永久拒绝的记录
     * @param permission 权限标识
     * @param uid 用户ID
     */
    fun clearPermissionDeniedRecord(permission: String, uid: String? = null) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.remove("permission_denied_${permission}_${uid ?: ""}")
            editor.apply()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 保存oaid
     */
    fun saveOaid(oaid: String?) {
        try {
            // Kept in the DeviceInfo file rather than UserProfile, unlike every other value in
            // this class.
            val deviceInfoPreferences: SharedPreferences = context.getSharedPreferences("DeviceInfo", MODE_PRIVATE)
            val editor = deviceInfoPreferences.edit()
            // Null is stored as an empty string, so after any saveOaid call, even with null,
            // getOaid returns a non-null value and hasOaidSaved reports true.
            editor.putString("OAID", oaid ?: "")
            editor.apply()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 获取保存的oaid
     */
    fun getOaid(): String? {
        return try {
            val deviceInfoPreferences: SharedPreferences = context.getSharedPreferences("DeviceInfo", MODE_PRIVATE)
            deviceInfoPreferences.getString("OAID", null)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 检查是否已保存oaid
     */
    fun hasOaidSaved(): Boolean {
        // Only checks that a value is stored, not that it is non-empty.
        return getOaid() != null
    }

    /**
     * 保存注册时间戳
     */
    fun saveRegisterTimestamp(timestamp: Long) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putLong("REGISTER_TIMESTAMP", timestamp)
            editor.apply()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 保存每日活跃时间戳
     */
    fun saveDailyActiveTimestamp(timestamp: Long) {
        try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            val editor = userProfilePreferences.edit()
            editor.putLong("DAILY_ACTIVE_TIMESTAMP", timestamp)
            editor.apply()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 获取注册时间戳
     */
    fun getRegisterTimestamp(): Long {
        // Returns 0 both when no timestamp was saved and when reading fails, so callers cannot
        // tell these cases apart.
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            userProfilePreferences.getLong("REGISTER_TIMESTAMP", 0L)
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 获取每日活跃时间戳
     */
    fun getDailyActiveTimestamp(): Long {
        // Same fallback as getRegisterTimestamp: 0 when the value is missing or unreadable.
        return try {
            val userProfilePreferences: SharedPreferences = context.getSharedPreferences("UserProfile", MODE_PRIVATE)
            userProfilePreferences.getLong("DAILY_ACTIVE_TIMESTAMP", 0L)
        } catch (e: Exception) {
            0L
        }
    }
}
