/*
 * Decodes a host's bid response into AdData on the IO dispatcher and reports the outcome through
 * RequestAdCallback on the main thread. Unknown JSON keys are ignored. Any decoding failure,
 * including a missing adm or creative_type, becomes LOAD_AD_ERROR, and the exception itself is
 * dropped.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.open.AdnAdRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal class RequestAdController(private val callback: RequestAdCallback) {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Each controller owns its own scope. Nothing in this class cancels that scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    fun execute(request: AdnAdRequest) {
        scope.launch {
            // The bid response is decoded on the IO dispatcher and answered on the main thread.
            val adData = try {
                json.decodeFromString<AdData>(request.bidResponse)
            } catch (exception: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                if (adData != null) callback.onRequestAdSuccess(adData)
                else callback.onRequestAdFailed(AdError.LOAD_AD_ERROR)
            }
        }
    }
}
