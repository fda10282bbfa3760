// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.nativeads

/** The stand-in serves no media, so these settings only keep the call chain. */
class NativeAdRequest {
    enum class CachingPolicy { STATIC_ONLY }
    enum class CreativeType { ALL }
    enum class VideoLength { SHORT }
    enum class VideoQuality { LOW }

    fun setCachingPolicy(policy: CachingPolicy): NativeAdRequest = this
    fun setCreativeType(type: CreativeType): NativeAdRequest = this
    fun setVideoLength(length: VideoLength): NativeAdRequest = this
    fun setVideoQuality(quality: VideoQuality): NativeAdRequest = this
}
