/*
 * Stand-in for the maker's ad renderer, which is not rebuilt here. It loads at once, and shows
 * the adm as plain text in a full-screen view with a Close button, and a Skip button when the ad
 * is not rewarded.
 */
package io.voodoo.adn.xenoss

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** V is the view that the ad is rendered in, O the options it is shown with. */
interface FullscreenAd<V : View, O : FullscreenAdOptions> {
    fun load(timeout: Long)
    fun show(options: O)
    fun destroy()
}

fun FullscreenAd(
    activity: Activity,
    creativeType: String,
    adm: String,
    listener: FullscreenAdListener
): FullscreenAd<LinearLayout, FullscreenAdOptions> = TextFullscreenAd(activity, adm, listener)

private class TextFullscreenAd(
    private val activity: Activity,
    private val adm: String,
    private val listener: FullscreenAdListener
) : FullscreenAd<LinearLayout, FullscreenAdOptions> {
    private var view: LinearLayout? = null
    private var skipped = false

    /** Nothing is fetched, so the timeout never runs out. */
    override fun load(timeout: Long) {
        if (adm.isNotBlank()) listener.onLoad() else listener.onLoadError("adm is blank")
    }

    override fun show(options: FullscreenAdOptions) {
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply {
                text = adm
                setTextColor(Color.BLACK)
                setOnClickListener { listener.onClick(AssetType.CREATIVE) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            if (!options.isRewarded) addView(button("Skip") { skipped = true; listener.onSkip() })
            addView(button("Close") {
                if (!skipped) listener.onComplete()
                destroy()
                listener.onHide()
            })
        }
        val size = ViewGroup.LayoutParams.MATCH_PARENT
        activity.addContentView(layout, ViewGroup.LayoutParams(size, size))
        view = layout
        listener.onShow()
        listener.onImpression()
    }

    override fun destroy() {
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
    }

    private fun button(label: String, onTap: () -> Unit) =
        Button(activity).apply { text = label; setOnClickListener { onTap() } }
}
