/*
 * Fetches a bid token for an ad placement on an IO coroutine once SDK initialization finishes,
 * then reports the result to the supplied callback on the main thread. Any initialization status
 * other than success ends the fetch with SDK_INIT_FAILURE. Otherwise the repository result becomes
 * onAcquired, or onFailed with INTERNAL_ERROR. The repository is built from SdkInitializer's
 * context, bundle id and app version.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BidTokenController(
    private val bidTokenLoadCallback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer = SdkInitializer
) {

    /**
     * Built on first use, which in execute comes only after initialization succeeds, because it
     * reads values held by SdkInitializer.
     */
    private val repository: BidTokenRepositoryImpl by lazy { createBidTokenRepository() }
    private val job = Job()
    /**
     * All execute calls share this scope, so several fetches can run at once.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun execute(adPlacement: AdnAdPlacement) {

        scope.launch {
            // Wait for the SDK to complete its initialization before fetching the bid token
            val initStatus = sdkInitializer.awaitInitializationComplete()
            if (initStatus != AdnInitializationStatus.INITIALIZED_SUCCESS) {
                withContext(Dispatchers.Main) { onError(AdnAdError.SDK_INIT_FAILURE) }
                return@launch
            }

            val bidTokenFetch = repository.buildBidToken(adPlacement)
            withContext(Dispatchers.Main) {
                // Notify the attached callback with the fetched result.
                if (bidTokenFetch is CallResult.Success) { onSuccess(bidTokenFetch.data) }
                else if (bidTokenFetch is CallResult.Error) { onError(AdnAdError.INTERNAL_ERROR) }
            }
        }
    }

    internal fun onSuccess(response: String?) {
        // A null token reaches the callback as an empty string.
        bidTokenLoadCallback.onAcquired(response.orEmpty())
    }

    internal fun onError(error: AdnAdError) {
        bidTokenLoadCallback.onFailed(error)
    }
}

internal fun createBidTokenRepository() = BidTokenRepositoryImpl(
    DeviceInfo(SdkInitializer.context),
    SdkInitializer.bundleId,
    SdkInitializer.appVersion
)
