/*
 * Checks the JSON bodies that tracking posts to a MockWebServer. The load helper initializes the
 * SDK with this server's URL, loads a rewarded ad, and casts it to FullscreenAdImpl so that tests
 * can call onShowError and onClick directly. received takes the next POST in arrival order, within
 * five seconds. Tests that trigger a second event therefore consume the ad_loaded post first.
 */
package io.voodoo.adn.sdk

import android.app.Activity

import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.xenoss.AssetType

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val server = MockWebServer().apply {
        // The fail-fast default answers every POST, so no request waits on an empty response
        // queue.
        dispatcher = QueueDispatcher().apply { setFailFast(MockResponse()) }
        start()
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingListener()

    @After
    fun stop() = server.shutdown()

    private fun load(adm: String) = AdnSdk.createFullscreenAd(activity, AdnAdPlacement.REWARDED).apply {
        // Initializing before load points this ad's tracking at this test's server.
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), "max", server.url("/events").toString())
        listener.events.clear()
        setListener(listener)
        load(AdnAdRequest(bidResponse(adm)))
        idleUntil { listener.events.isNotEmpty() }
    } as FullscreenAdImpl

    private fun received(): JsonObject {
        // A five-second timeout makes !! fail the test.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        return Json.parseToJsonElement(request.body.readUtf8()).jsonObject
    }

    private fun JsonObject.text(name: String) = this[name]!!.jsonPrimitive.content

    @Test
    fun loadedEventReachesTheServer() {
        load("Watch")
        val event = received()
        assertEquals("ad_loaded", event.text("name"))
        assertEquals("rewarded", event.text("format"))
        assertEquals("android", event.text("platform"))
        assertEquals("max", event.text("mediation"))
        assertEquals("bid-1", event.text("bid_id"))
        // A successful load reports a non-null loading time.
        assertNotEquals(JsonNull, event["loading_time"])
    }

    @Test
    fun errorsCarryTheirTypes() {
        load("")
        val loadError = received()
        assertEquals("ad_error", loadError.text("name"))
        // An empty adm fails to load and is reported as an ad_error event with error_type
        // load_error.
        assertEquals("load_error", loadError.text("error_type"))

        load("Watch").onShowError(AssetType.CREATIVE, "broken")
        // Discards the ad_loaded post, so the next post read is the show error.
        received()
        val showError = received()
        assertEquals("show_asset_error", showError.text("error_type"))
        assertEquals("broken", showError.text("error_desc"))
        // The asset type is sent in lowercase: CREATIVE is sent as "creative".
        assertEquals("creative", showError.text("asset_type"))
    }

    @Test
    fun eventWithNoStartTimeHasNoDuration() {
        load("Watch").onClick(AssetType.CREATIVE)
        received()
        val click = received()
        assertEquals("ad_click", click.text("name"))
        // This click comes straight after load, without show, so there is no show start time and
        // time_since_show is null.
        assertEquals(JsonNull, click["time_since_show"])
    }
}
