package com.renlenix.maldivesradioonlinefmam

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The host's audio output: Robolectric's track takes every frame at once, this one plays them at the
 * track's sample rate on the app's clock, as a device does, so a station lasts as long as its audio.
 */
@Implements(AudioTrack::class)
class MaldvsSwFmShadowAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    /**
     * Below zero means play has not been called yet, so the head position stays at 0.
     */
    private var playingSince = -1L

    @Implementation
    override fun play() {
        super.play()
        // Only the first play sets the start time; a later play keeps counting from it.
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        if (playingSince < 0) return 0
        // Multiplying before dividing keeps the fraction, e.g. 500 ms at 44100 Hz gives 22050
        // frames.
        val played = (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
        // Never past the frames actually written to the track.
        return minOf(super.getPlaybackHeadPosition().toLong(), played).toInt()
    }
}
