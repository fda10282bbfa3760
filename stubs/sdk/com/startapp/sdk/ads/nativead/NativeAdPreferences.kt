// Stand-in for the StartApp SDK (not available here): only the members this app calls.
package com.startapp.sdk.ads.nativead

/** The stand-in downloads no images, so these settings only keep the call chain. */
class NativeAdPreferences {
    fun setAutoBitmapDownload(autoBitmapDownload: Boolean): NativeAdPreferences = this
    fun setSecondaryImageSize(size: Int): NativeAdPreferences = this
    fun setPrimaryImageSize(size: Int): NativeAdPreferences = this
}
