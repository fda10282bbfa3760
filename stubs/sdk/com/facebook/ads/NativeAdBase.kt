// Stand-in for the Facebook Audience Network SDK (not available here): only the members this app calls.
package com.facebook.ads

abstract class NativeAdBase : Ad {
    enum class MediaCacheFlag { NONE, ALL }

    class NativeLoadAdConfig(val adListener: NativeAdListener?, val mediaCacheFlag: MediaCacheFlag)

    class NativeAdLoadConfigBuilder {
        private var adListener: NativeAdListener? = null
        private var mediaCacheFlag = MediaCacheFlag.ALL

        fun withAdListener(listener: NativeAdListener): NativeAdLoadConfigBuilder {
            adListener = listener
            return this
        }

        fun withMediaCacheFlag(flag: MediaCacheFlag): NativeAdLoadConfigBuilder {
            mediaCacheFlag = flag
            return this
        }

        fun build(): NativeLoadAdConfig = NativeLoadAdConfig(adListener, mediaCacheFlag)
    }
}
