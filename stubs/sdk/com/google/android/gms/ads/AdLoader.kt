// Stand-in for the Google Mobile Ads SDK (not available here): only the members this app calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * Offline there is no ad to give, so every load ends in onAdFailedToLoad unless a test has called
 * [fillNextLoad] first.
 */
class AdLoader private constructor(
    private val onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        val ad = nextAd
        nextAd = null
        Handler(Looper.getMainLooper()).post {
            if (ad != null) {
                onNativeAdLoaded?.onNativeAdLoaded(ad)
            } else {
                adListener?.onAdFailedToLoad(LoadAdError(3, "No fill: no ad network is reachable here"))
            }
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder {
            onNativeAdLoaded = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        /**
         * The options are dropped here, while the real SDK applies them to the ads it loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(onNativeAdLoaded, adListener)
    }

    companion object {
        private var nextAd: NativeAd? = null

        /** Test hook: the next loadAd answers with an ad carrying these texts (no icon). */
        @JvmStatic
        fun fillNextLoad(headline: String, body: String?, callToAction: String?, advertiser: String?) {
            nextAd = NativeAd(headline, body, callToAction, advertiser, null)
        }
    }
}
