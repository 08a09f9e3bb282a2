/*
 * Receives a request's outcome, either decoded AdData or an internal AdError, delivered on the
 * main thread.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError

internal interface RequestAdCallback {
    fun onRequestAdSuccess(data: AdData)
    fun onRequestAdFailed(error: AdError)
}
