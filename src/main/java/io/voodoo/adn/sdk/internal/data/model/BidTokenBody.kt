package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

/**
 * Bid token payload: the placement, the app and every signal that DeviceInfo reports. Field names
 * use snake_case, as they are sent on the wire.
 */
@Serializable
data class BidTokenBody(
    val placement: String,
    val bundle_id: String,
    val app_version: String,
    val sdk_version: String,
    val ppi: Int,
    val os_version: String,
    val device_model: String,
    val device_manufacturer: String,
    val bluetooth: Int,
    val airplane_mode: Int,
    val battery_level: Int,
    val battery_saver: Int,
    val charging: Int,
    val walking: Int,
    val night_mode: Int,
    val available_disk_mb: Int,
    val total_disk_mb: Int,
    val do_not_disturb: Int,
    val headset: Int,
    val keyboard_languages: List<String>,
    val sound: Int,
    val locale: String,
    val orientation: String,
)
