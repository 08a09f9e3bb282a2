/*
 * Builds renderer options. The ad is rewarded only for the REWARDED placement, and the bid's
 * layout config, possibly null, is passed through unchanged.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.FullscreenAdOptions

internal fun fullscreenRenderingOptions(adPlacement: AdnAdPlacement, layoutConfig: String?) =
    FullscreenAdOptions(isRewarded = adPlacement == AdnAdPlacement.REWARDED, layoutConfig = layoutConfig)
