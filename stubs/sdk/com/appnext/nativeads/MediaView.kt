// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** There is never a video to play, so muting changes nothing. */
    fun setMute(mute: Boolean) {
    }
}
