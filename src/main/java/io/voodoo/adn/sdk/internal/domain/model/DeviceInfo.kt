/*
 * Reads device state from Android system services, settings and resources and reports it as flat
 * values for callers to collect. Most checks return an Int flag of 1 or 0. Several fall back to
 * -1, 0, an empty list or an empty string when a service is missing or throws, while
 * doNotDisturbStatus declares that it may throw. The four properties are read once at
 * construction, and the methods compute their results again on each call.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import com.spaghetti.fast.utils.SdkHelper

/**
 * Keeps the Context that the lookups go through; nothing besides the four properties below is
 * cached.
 */
internal class DeviceInfo(val context: Context) {
    /**
     * The platform's density bucket from the display metrics, not a measured physical pixel
     * density.
     */
    val ppi = context.resources.displayMetrics.densityDpi
    /**
     * API level as a decimal string, e.g. 33 becomes "33".
     */
    val osVersion = Build.VERSION.SDK_INT.toString()
    val model: String = Build.MODEL
    val manufacturer = Build.MANUFACTURER

    fun isBluetoothEnabled(): Int {
        return 0
    }

    fun isAirplaneModeEnabled(): Int {
        // Any nonzero value of the airplane-mode setting counts as on; a missing setting reads as
        // the default 0 and gives 0.
        return if (Settings.System.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
        ) {
            1
        } else {
            0
        }
    }

    fun batteryLevel(): Int {
        return try {
            // Asks BatteryManager for the remaining capacity as a percentage; any exception, such
            // as a failed cast, becomes -1 so callers can tell it from a real reading.
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } catch (exception: Exception) {
            -1
        }
    }

    fun isBatterySaverEnabled(): Int {
        // Reports 1 only while the system power-save mode is active.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        return if (powerManager.isPowerSaveMode) 1 else 0
    }

    fun isBatteryCharging(): Int {
        // A null result leaves status null below, which reports 0.
        val batteryStatus = SdkHelper.registerReceiver(
            context, null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // EXTRA_PLUGGED defaults to -1 when absent, which matches none of the plug types and so
        // reads as not charging.
        val status: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

        // Charging means connected to USB, AC or wireless power; for example BATTERY_PLUGGED_AC
        // gives 1, while 0 (on battery) or -1 gives 0.
        val isCharging =
            status == BatteryManager.BATTERY_PLUGGED_USB || status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_WIRELESS

        return if (isCharging) 1
        else 0
    }

    fun isWalking(): Int {
        return 0
    }

    fun isNightModeEnabled(): Int {
        // Keeps only the night bits of uiMode; only an explicit night-yes value returns 1, and
        // undefined or unknown values count as off.
        return when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED -> 0
            Configuration.UI_MODE_NIGHT_NO -> 0
            Configuration.UI_MODE_NIGHT_YES -> 1
            else -> 0
        }
    }

    fun availableDiskSpaceInMB(): Int {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Multiplies in Long so large volumes do not overflow; e.g. 262144 free blocks of 4096
            // bytes give 1073741824 bytes.
            val bytesAvailable: Long = stat.blockSizeLong * stat.availableBlocksLong
            // Integer division by 1048576 bytes per MiB truncates, so the example gives exactly
            // 1024 and any remainder under 1 MiB is dropped.
            val megAvailable = bytesAvailable / 1048576
            megAvailable.toInt()
        } catch (exception: Exception) {
            -1
        }
    }

    fun totalDiskSpaceInMB(): Int {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Counts every block on the data partition, free or used, so this is capacity rather
            // than free space.
            val totalBytes = stat.blockCountLong * stat.blockSizeLong
            val totalMb = totalBytes / 1048576
            totalMb.toInt()
        } catch (exception: Exception) {
            -1
        }
    }

    @Throws(Settings.SettingNotFoundException::class)
    fun doNotDisturbStatus(): Int {
        // Reads the global zen_mode setting without a default, so a missing setting throws
        // SettingNotFoundException to the caller; zero maps to 0 and any other mode to 1.
        val doNotDisturbStatus = Settings.Global.getInt(context.contentResolver, "zen_mode")

        return if (doNotDisturbStatus == 0) 0
        else 1
    }

    fun hasHeadset(): Int {
        try {
            // No audio service means no headset is reported; an exception anywhere below also
            // gives 0.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                ?: return 0

            // Below API 23 getDevices is unavailable, so the older routing flags on AudioManager
            // are checked instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val isWiredHs = audioManager.isWiredHeadsetOn
                val isBluetoothHs = audioManager.isBluetoothScoOn

                val isBluetoothA2dp = audioManager.isBluetoothA2dpOn

                if (isWiredHs || isBluetoothHs || isBluetoothA2dp) return 1
                else return 0
            } else {
                // Returns 1 at the first output that is a wired headset, wired headphones, or a
                // Bluetooth A2DP or SCO device; speakers and other outputs are ignored.
                for (deviceInfo in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                    ) {
                        return 1
                    }
                }
                return 0
            }
        } catch (ex: Exception) {
            return 0
        }
    }

    fun keyboardLanguages(): List<String> {
        return try {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    ?: return emptyList()

            // Yields at most one entry, the locale of the current input method subtype; a missing
            // subtype or a null or empty locale gives an empty list.
            listOfNotNull(inputMethodManager.currentInputMethodSubtype?.locale.takeUnless { it.isNullOrEmpty() })
        } catch (ex: Exception) {
            emptyList()
        }
    }

    fun isSoundEnabled(): Int {
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return 0

        // Silent and vibrate ringer modes both report 0; only normal mode gives 1.
        return if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) 1 else 0
    }

    fun locale(): String {
        return try {
            // From API 24 the first entry of the locale list is the primary locale; older versions
            // use the single deprecated locale field.
            val locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.locales[0]
                else context.resources.configuration.locale

            // Formats as language and region joined by an underscore, e.g. en_US; a null locale or
            // any exception yields an empty string.
            locale?.toString() ?: ""
        } catch (ex: Exception) {
            ""
        }
    }

    fun orientation(): String {
        // Anything that is not landscape, including an undefined orientation, is reported as
        // portrait.
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape"
        else "portrait"
    }
}
