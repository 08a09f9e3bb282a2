/*
 * trackEvent works in two phases. On the caller's thread it stamps the event's connectivity, reads
 * device facts and the SdkInitializer fields, and serializes the body. Only the network post is
 * handed to a background scope. Because the initializer's context, bundle id and URL are read at
 * call time, a successful SdkInitializer.initialize must come first.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.internal.service.utils.Constants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends each [TrackingEvent] as a [TrackingEventBody] in JSON to the tracking endpoint set at
 * initialization. Posts run one at a time off the main thread; a failed post is dropped.
 */
internal class AnalyticsTrackerImpl(
    private val sdkInitializer: SdkInitializer = SdkInitializer
) : AnalyticsTracker {
    /**
     * limitedParallelism(1) lets at most one post run at a time. Because of the SupervisorJob, one
     * failed child coroutine does not cancel the scope, so later events can still be sent.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())
    // encodeDefaults keeps platform, which has a default value, on the wire.
    private val json = Json { encodeDefaults = true }

    override fun trackEvent(event: TrackingEvent) {
        // context is lateinit. If no initialize has succeeded yet, reading it throws
        // UninitializedPropertyAccessException here, on the caller's thread.
        val context = sdkInitializer.context
        // A new DeviceInfo is built for each event, so locale() is read at the moment the event is
        // tracked.
        val deviceInfo = DeviceInfo(context)
        // Connectivity is written onto the caller's TrackingEvent object, which changes that
        // object, and is then copied into the body.
        event.connectivity = connectivity(context)
        val body = TrackingEventBody(
            id = event.id,
            created_at = event.creationDate,
            name = event.name.value,
            schema_id = Constants.TRACKING_SCHEMA_ID,
            bundle_id = sdkInitializer.bundleId,
            app_version = sdkInitializer.appVersion,
            sdk_version = Constants.SDK_VERSION,
            mediation = sdkInitializer.mediation,
            format = event.type,
            bid_id = event.bidId,
            bid_token = event.bidToken,
            bpeextra = event.bpeExtra,
            error_type = event.errorName,
            error_desc = event.errorMessage,
            loading_time = event.loadTime,
            time_since_show = event.showTime,
            asset_type = event.assetType,
            os_version = deviceInfo.osVersion,
            device_model = deviceInfo.model,
            device_manufacturer = deviceInfo.manufacturer,
            connectivity = event.connectivity,
            locale = deviceInfo.locale(),
        )
        // The body is serialized before launch, so the coroutine captures only the finished bytes
        // and the URL, not the mutable event.
        val payload = json.encodeToString(body).toByteArray()
        // The URL is captured at this point. A later initialize with a different trackingUrl does
        // not redirect a post that is already queued.
        val url = sdkInitializer.trackingUrl
        scope.launch {
            try {
                // An empty or malformed trackingUrl throws MalformedURLException here. The catch
                // below ignores it, as it ignores any other failure.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // use closes the output stream once the payload is written, which completes the
                // request body.
                connection.outputStream.use { it.write(payload) }
                // Reading responseCode sends the buffered request and waits for the server's
                // reply. The code itself is discarded.
                connection.responseCode
                connection.disconnect()
            } catch (exception: Exception) {
                // Tracking never reaches the ad or its listener.
            }
        }
    }

    /**
     * Returns "none" when there is no ConnectivityManager or the active network has no
     * capabilities. When a network reports both Wi-Fi and cellular transports, "wifi" wins. Any
     * other transport gives "other".
     */
    private fun connectivity(context: Context): String {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }
}
