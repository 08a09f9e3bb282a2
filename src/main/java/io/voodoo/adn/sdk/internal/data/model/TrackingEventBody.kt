package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

/**
 * Tracking event payload. Field names use snake_case, as they are sent
 * on the wire. `platform` defaults to "android".
 */
@Serializable
data class TrackingEventBody(
    val id: String,
    val created_at: String,
    val name: String,
    val schema_id: String,
    val bundle_id: String,
    val app_version: String,
    val sdk_version: String,
    val mediation: String,
    val format: String,
    val bid_id: String?,
    val bid_token: String?,
    val bpeextra: String?,
    val error_type: String?,
    val error_desc: String?,
    val loading_time: Long?,
    val time_since_show: Long?,
    val asset_type: String?,
    val os_version: String?,
    val device_model: String?,
    val device_manufacturer: String?,
    val connectivity: String?,
    val locale: String?,
    val platform: String = "android",
)
