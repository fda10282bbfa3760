// Stand-in for the StartApp SDK (not available here): only the members this app calls.
package com.startapp.sdk.ads.nativead

import android.graphics.Bitmap
import android.view.View

/** Texts only: the stand-in has no images and tracks no clicks. */
class NativeAdDetails(val title: String?, val description: String?, val isApp: Boolean) {
    val imageBitmap: Bitmap? = null
    val secondaryImageBitmap: Bitmap? = null

    fun registerViewForInteraction(view: View) {
    }
}
