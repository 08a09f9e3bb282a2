/*
 * Tests bid token creation through BidTokenController and the DeviceInfo signals the token
 * includes. One callback records either the token or a "failed:<error>" string, and idleUntil
 * pumps the main looper until that value is set. The token test decodes the Base64 JSON and checks
 * the placement, bundle id, model, do-not-disturb value and locale. deviceSignals drives
 * Robolectric shadows (sticky battery broadcasts, night qualifiers, audio output devices and
 * locale qualifiers) and checks the 0/1 answers that DeviceInfo gives.
 */
package io.voodoo.adn.sdk

import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.util.Base64

import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.service.controller.BidTokenController
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnSdk

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class BidTokenTest {
    private val app = RuntimeEnvironment.getApplication()
    private var result: String? = null
    /**
     * Set from the failure callback, so a test can check that the error arrived on the main
     * thread.
     */
    private var failedOnMain = false
    private val callback = object : AdnBidTokenCallback {
        override fun onAcquired(bidToken: String) { result = bidToken }
        override fun onFailed(error: AdnAdError) {
            failedOnMain = Looper.myLooper() == Looper.getMainLooper()
            result = "failed:$error"
        }
    }

    @Test
    fun acquiresATokenWithThePlacementAndDeviceSignals() {
        // A successful initialize supplies the package name that the token must carry as
        // bundle_id.
        AdnSdk.initialize(app, "max", "http://localhost:9/")
        BidTokenController(callback).execute(AdnAdPlacement.REWARDED)
        idleUntil { result != null }

        // Reverses the token's encoding: Base64 with NO_WRAP first, then JSON parsing into an
        // object.
        val token = Json.parseToJsonElement(String(Base64.decode(result, Base64.NO_WRAP))).jsonObject
        assertEquals("rewarded", token["placement"]!!.jsonPrimitive.content)
        assertEquals(app.packageName, token["bundle_id"]!!.jsonPrimitive.content)
        assertEquals(Build.MODEL, token["device_model"]!!.jsonPrimitive.content)
        // Expects -1, the value BidTokenRepositoryImpl sends when the zen_mode setting is missing.
        assertEquals("-1", token["do_not_disturb"]!!.jsonPrimitive.content)
        // Compares against a new DeviceInfo instead of a literal, so the check holds under any
        // test locale.
        assertEquals(DeviceInfo(app).locale(), token["locale"]!!.jsonPrimitive.content)
    }

    @Test
    fun failsWhenInitializationFailed() {
        // Here failure comes from the unreadable package, so the empty tracking URL plays no part.
        AdnSdk.initialize(unreadableContext(), "max", "")
        BidTokenController(callback).execute(AdnAdPlacement.INTERSTITIAL)
        idleUntil { result != null }
        assertEquals("failed:SDK_INIT_FAILURE", result)
        // The failure must be delivered on the main thread.
        assertTrue(failedOnMain)
    }

    @Test
    fun deviceSignals() {
        val deviceInfo = DeviceInfo(app)
        // Battery state comes from the sticky ACTION_BATTERY_CHANGED intent. EXTRA_PLUGGED set to
        // USB counts as charging (1), and 0 counts as not charging.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        assertEquals(1, deviceInfo.isBatteryCharging())
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0))
        assertEquals(0, deviceInfo.isBatteryCharging())

        // Each qualifier change is followed by a new DeviceInfo. The battery and headset checks
        // reuse the first instance.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(1, DeviceInfo(app).isNightModeEnabled())
        RuntimeEnvironment.setQualifiers("+notnight")
        assertEquals(0, DeviceInfo(app).isNightModeEnabled())

        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // A built-in speaker alone gives 0. Wired headphones as the output give 1.
        audio.setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
        assertEquals(0, deviceInfo.hasHeadset())
        audio.setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()))
        assertEquals(1, deviceInfo.hasHeadset())

        // The locale comes out as language_COUNTRY, so the qualifier fr-rFR gives fr_FR.
        RuntimeEnvironment.setQualifiers("fr-rFR")
        assertEquals("fr_FR", DeviceInfo(app).locale())
    }
}
