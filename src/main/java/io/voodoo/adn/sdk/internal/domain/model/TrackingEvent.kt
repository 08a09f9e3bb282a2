/*
 * Holds one analytics event, with a random id and UTC creation time by default, a required name
 * and type, and optional bid, error, timing and asset details.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.data.utils.randomUUID
import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.service.analytics.TrackingEventName

internal class TrackingEvent(
    val id: String = randomUUID(),
    val creationDate: String = utcNow(),
    val name: TrackingEventName,
    val type: String,
    val bidId: String? = null,
    val bidToken: String? = null,
    val bpeExtra: String? = null,
    val errorMessage: String? = null,
    val errorName: String? = null,
    val loadTime: Long? = null,
    val assetType: String? = null,
    var connectivity: String? = null,
    val showTime: Long? = null
)
