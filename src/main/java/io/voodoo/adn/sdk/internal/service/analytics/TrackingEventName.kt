package io.voodoo.adn.sdk.internal.service.analytics

/** value is the name as sent on the wire. */
internal enum class TrackingEventName(val value: String) {
    AD_LOADED("ad_loaded"),
    AD_SHOWN("ad_shown"),
    AD_CLICK("ad_click"),
    AD_TRANSITION("ad_transition"),
    AD_CLOSE("ad_close"),
    AD_ERROR("ad_error")
}
