// Small stand-in for ExoPlayer's media-session extension, written for this app.
package com.google.android.exoplayer2.ext.mediasession

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

/**
 * Keeps the session's queue, metadata and playback state in step with the player, and sends the
 * session's play, pause and skip commands to the player and the queue navigator.
 */
class MediaSessionConnector(private val mediaSession: MediaSessionCompat) {

    private val controlDispatcher: ControlDispatcher = DefaultControlDispatcher()
    private var player: Player? = null
    private var queueNavigator: TimelineQueueNavigator? = null

    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            if (events.contains(Player.EVENT_TIMELINE_CHANGED)) {
                updateQueue()
            }
            updateMetadata()
            updatePlaybackState()
        }
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            val player = player ?: return
            // Only an ended player is sought back here; ExoPlayer's connector also prepares a
            // player in STATE_IDLE before playing, which this stub does not, so play on an idle
            // player only sets playWhenReady.
            if (player.playbackState == Player.STATE_ENDED) {
                controlDispatcher.dispatchSeekTo(player, player.currentWindowIndex, C.TIME_UNSET)
            }
            controlDispatcher.dispatchSetPlayWhenReady(player, true)
        }

        override fun onPause() {
            val player = player ?: return
            controlDispatcher.dispatchSetPlayWhenReady(player, false)
        }

        override fun onSkipToNext() {
            val player = player ?: return
            queueNavigator?.onSkipToNext(player, controlDispatcher)
        }

        override fun onSkipToPrevious() {
            val player = player ?: return
            queueNavigator?.onSkipToPrevious(player, controlDispatcher)
        }
    }

    init {
        mediaSession.setCallback(sessionCallback)
    }

    fun setQueueNavigator(navigator: TimelineQueueNavigator?) {
        queueNavigator = navigator
        updateAll()
    }

    /** Moves the listener from the previous player (if any) to [player]. */
    fun setPlayer(player: Player?) {
        // ExoPlayer's connector rejects a player whose application looper differs from the
        // session's looper; this stub takes any player.
        this.player?.removeListener(playerListener)
        this.player = player
        player?.addListener(playerListener)
        updateAll()
    }

    private fun updateAll() {
        updateQueue()
        updateMetadata()
        updatePlaybackState()
    }

    private fun updateQueue() {
        val player = player ?: return
        val navigator = queueNavigator ?: return
        val windowCount = player.currentTimeline.windowCount
        // Every window of the timeline goes into the queue here, while ExoPlayer's
        // TimelineQueueNavigator publishes at most maxQueueSize items, ten by default, around the
        // current window.
        mediaSession.setQueue((0 until windowCount).map {
            MediaSessionCompat.QueueItem(navigator.getMediaDescription(player, it), it.toLong())
        })
    }

    private fun updateMetadata() {
        val player = player
        val navigator = queueNavigator
        val index = player?.currentWindowIndex ?: C.INDEX_UNSET
        if (player == null || navigator == null || index !in 0 until player.currentTimeline.windowCount) {
            mediaSession.setMetadata(null)
            return
        }
        val description = navigator.getMediaDescription(player, index)
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.mediaId)
            .putText(MediaMetadataCompat.METADATA_KEY_TITLE, description.title)
            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, description.title)
            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description.subtitle)
            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description.description)
        if (player.duration != C.TIME_UNSET) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration)
        }
        mediaSession.setMetadata(builder.build())
    }

    private fun updatePlaybackState() {
        val player = player
        val builder = PlaybackStateCompat.Builder().setActions(ACTIONS)
        if (player == null) {
            mediaSession.setPlaybackState(builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build())
            return
        }
        val state = when {
            player.playbackState == Player.STATE_IDLE -> PlaybackStateCompat.STATE_NONE
            player.playbackState == Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            player.playbackState == Player.STATE_BUFFERING && player.playWhenReady -> PlaybackStateCompat.STATE_BUFFERING
            player.isPlaying -> PlaybackStateCompat.STATE_PLAYING
            else -> PlaybackStateCompat.STATE_PAUSED
        }
        val speed = if (player.isPlaying) player.playbackParameters.speed else 0f
        mediaSession.setPlaybackState(builder
            .setActiveQueueItemId(player.currentWindowIndex.toLong())
            .setState(state, player.currentPosition, speed)
            .build())
    }

    private companion object {
        const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
    }
}
