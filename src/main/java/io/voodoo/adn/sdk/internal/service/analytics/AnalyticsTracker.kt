/*
 * A single-method sink for tracking events. AnalyticsTrackerImpl posts these events over HTTP.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent

internal interface AnalyticsTracker {
    fun trackEvent(event: TrackingEvent)
}
