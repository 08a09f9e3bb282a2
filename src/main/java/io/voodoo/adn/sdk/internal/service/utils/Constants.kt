package io.voodoo.adn.sdk.internal.service.utils

internal object Constants {
    const val SDK_VERSION = "1.0.0"
    const val TRACKING_SCHEMA_ID = "adn_tracking_event_v1"
    /** Milliseconds that the renderer may take to load an ad. */
    const val LOAD_TIMEOUT = 10_000L
}
