/*
 * Builds one bid token string from a placement and the device signals that DeviceInfo reports.
 * buildBidToken fills a BidTokenBody, encodes it as JSON and then as Base64 text, and returns a
 * CallResult, so callers get either the token or the exception and the method does not throw.
 */
package io.voodoo.adn.sdk.internal.data.repository

import android.provider.Settings
import android.util.Base64

import io.voodoo.adn.sdk.internal.data.model.BidTokenBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.service.utils.Constants
import io.voodoo.adn.sdk.open.AdnAdPlacement

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Builds the bid token: the [BidTokenBody] as JSON, sent as Base64 text so the host passes one
 * opaque string on.
 */
internal class BidTokenRepositoryImpl(
    private val deviceInfo: DeviceInfo,
    private val bundleId: String,
    private val appVersion: String
) {
    /**
     * Any Exception that is thrown while reading the signals or while encoding is returned as
     * CallResult.Error instead of being rethrown. The zen_mode lookup below is the one exception:
     * its failure falls back to -1 and does not fail the token.
     */
    fun buildBidToken(adPlacement: AdnAdPlacement): CallResult<String> = try {
        // Inside with(deviceInfo), bare calls such as ppi and batteryLevel() resolve against the
        // injected DeviceInfo. Each signal is read once for each token.
        val body = with(deviceInfo) {
            BidTokenBody(
                placement = adPlacement.value,
                bundle_id = bundleId,
                app_version = appVersion,
                sdk_version = Constants.SDK_VERSION,
                ppi = ppi,
                os_version = osVersion,
                device_model = model,
                device_manufacturer = manufacturer,
                bluetooth = isBluetoothEnabled(),
                airplane_mode = isAirplaneModeEnabled(),
                battery_level = batteryLevel(),
                battery_saver = isBatterySaverEnabled(),
                charging = isBatteryCharging(),
                walking = isWalking(),
                night_mode = isNightModeEnabled(),
                available_disk_mb = availableDiskSpaceInMB(),
                total_disk_mb = totalDiskSpaceInMB(),
                // Like DeviceInfo's other fallbacks, a missing zen_mode setting is sent as -1.
                do_not_disturb = try { doNotDisturbStatus() } catch (e: Settings.SettingNotFoundException) { -1 },
                headset = hasHeadset(),
                keyboard_languages = keyboardLanguages(),
                sound = isSoundEnabled(),
                locale = locale(),
                orientation = orientation(),
            )
        }
        // The bytes are encoded as UTF-8, because String.toByteArray uses UTF-8 by default.
        val json = Json.encodeToString(body).toByteArray()
        // NO_WRAP keeps the Base64 output on one line with no newline characters. BidTokenTest
        // decodes the token with the same flag.
        CallResult.Success(Base64.encodeToString(json, Base64.NO_WRAP))
    } catch (exception: Exception) {
        CallResult.Error(exception)
    }
}
