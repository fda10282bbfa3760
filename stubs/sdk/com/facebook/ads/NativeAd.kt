// Stand-in for the Facebook Audience Network SDK (not available here): only the members this app calls.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Offline there is no ad to give, so every load ends in onError unless a test has called
 * [fillNextLoad] first. A filled ad has no media: downloadMedia only reports completion.
 */
class NativeAd(context: Context, placementId: String?) : NativeAdBase() {
    private var adListener: NativeAdListener? = null

    var advertiserName: String? = null
        private set
    var adBodyText: String? = null
        private set
    var adSocialContext: String? = null
        private set
    var adCallToAction: String? = null
        private set
    var sponsoredTranslation: String? = null
        private set

    fun buildLoadAdConfig(): NativeAdBase.NativeAdLoadConfigBuilder = NativeAdBase.NativeAdLoadConfigBuilder()

    fun loadAd(config: NativeAdBase.NativeLoadAdConfig) {
        adListener = config.adListener
        val fill = nextFill
        nextFill = null
        Handler(Looper.getMainLooper()).post {
            if (fill != null) {
                fill(this)
                adListener?.onAdLoaded(this)
            } else {
                adListener?.onError(this, AdError("No fill: no ad network is reachable here"))
            }
        }
    }

    fun downloadMedia() {
        Handler(Looper.getMainLooper()).post { adListener?.onMediaDownloaded(this) }
    }

    fun hasCallToAction(): Boolean = adCallToAction != null

    /** The stand-in tracks no clicks or impressions, so there is nothing to register. */
    fun registerViewForInteraction(
        view: View,
        mediaView: MediaView,
        adIconView: MediaView,
        clickViews: List<View>
    ) {
    }

    fun unregisterView() {
    }

    companion object {
        private var nextFill: (NativeAd.() -> Unit)? = null

        /** Test hook: the next loadAd answers with an ad carrying these texts. */
        @JvmStatic
        fun fillNextLoad(advertiserName: String, body: String?, callToAction: String?, socialContext: String?) {
            nextFill = {
                this.advertiserName = advertiserName
                adBodyText = body
                adCallToAction = callToAction
                adSocialContext = socialContext
                sponsoredTranslation = "Sponsored"
            }
        }
    }
}
