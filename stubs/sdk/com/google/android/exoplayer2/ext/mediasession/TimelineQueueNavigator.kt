// Small stand-in for ExoPlayer's media-session extension, written for this app.
package com.google.android.exoplayer2.ext.mediasession

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.Player

/**
 * Describes each timeline window as a queue item and handles the session's skip commands.
 * By default a skip seeks to the previous/next window, when there is one.
 */
abstract class TimelineQueueNavigator(protected val mediaSession: MediaSessionCompat) {

    abstract fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat

    open fun onSkipToPrevious(player: Player, controlDispatcher: ControlDispatcher) {
        val index = player.previousWindowIndex
        // Unlike ExoPlayer, which restarts the current window when none precedes it or past 3 s,
        // this stub never restarts.
        if (index != C.INDEX_UNSET) {
            controlDispatcher.dispatchSeekTo(player, index, C.TIME_UNSET)
        }
    }

    open fun onSkipToNext(player: Player, controlDispatcher: ControlDispatcher) {
        val index = player.nextWindowIndex
        if (index != C.INDEX_UNSET) {
            controlDispatcher.dispatchSeekTo(player, index, C.TIME_UNSET)
        }
    }
}
