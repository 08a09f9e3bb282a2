/*
 * initialize first reads the host's package info. Only if that read succeeds are the context and
 * the other fields stored, so a failure leaves any earlier values in place. Either outcome is then
 * published to the state flow that both status methods read.
 */
package io.voodoo.adn.sdk.internal.service.manager

import android.content.Context

import io.voodoo.adn.sdk.open.AdnInitializationStatus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Keeps what initialization read for the other jobs. The status stays null until initialization
 * has ended.
 */
object SdkInitializer {
    private val status = MutableStateFlow<AdnInitializationStatus?>(null)
    internal lateinit var context: Context
    internal var bundleId = ""
    internal var appVersion = ""
    internal var mediation = ""
    internal var trackingUrl = ""

    internal fun initialize(context: Context, mediation: String, trackingUrl: String): AdnInitializationStatus {
        val newStatus = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The application context is kept when there is one, so an Activity passed in is not
            // held by this singleton.
            this.context = context.applicationContext ?: context
            bundleId = packageInfo.packageName
            appVersion = packageInfo.versionName.orEmpty()
            this.mediation = mediation
            this.trackingUrl = trackingUrl
            AdnInitializationStatus.INITIALIZED_SUCCESS
        } catch (exception: Exception) {
            AdnInitializationStatus.INITIALIZED_FAILURE
        }
        status.value = newStatus
        return newStatus
    }

    /**
     * Returns true only if the latest initialize succeeded. A later failed initialize turns this
     * false, even though the fields from the earlier success remain.
     */
    fun isInitialized(): Boolean = status.value == AdnInitializationStatus.INITIALIZED_SUCCESS

    /**
     * Returns at once with the latest status if initialize has already run, and otherwise suspends
     * until it has.
     */
    suspend fun awaitInitializationComplete(): AdnInitializationStatus = status.filterNotNull().first()
}
