/*
 * Robolectric tests of playback through MaldvsSwFmMusicService, started by taps on the main
 * screen: the queue a tapped station builds, the notification, the player bar's next, previous and
 * play/pause, what happens when a stream fails, favourites and recents across two starts, and the
 * sleep timer. Each test launches to Home, taps a category and then a station. MaldvsSwFmHost.play
 * runs the service that the tap starts and binds. Whether audio plays is judged from the
 * play/pause icon's resource id. The service is destroyed after each test so that its player does
 * not run on.
 */
package com.renlenix.maldivesradioonlinefmam

import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData.Companion.singleton
import com.renlenix.maldivesradioonlinefmam.service.MaldvsSwFmMusicService
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmFavoriteJson
import com.renlenix.maldivesradioonlinefmam.view.MaldvsSwFmAudioVisualiser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmPlaybackTest {

    @After
    fun tearDown() = MaldvsSwFmHost.stopService()

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only rows
     * on screen can be tapped.
     */
    private fun tapRow(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()

    /**
     * Fragments that were visited stay added but hidden, so the visible one is the only unhidden
     * fragment in the container.
     */
    private fun shown(main: MaldvsSwFmMainActivity) =
        main.supportFragmentManager.fragments.first { it.id == R.id.fragmentContainer && !it.isHidden }.requireView()

    /** Opens the Home category at [category] and plays its station at [position] (ad rows count). */
    private fun playFromCategory(main: MaldvsSwFmMainActivity, category: Int, position: Int): MaldvsSwFmMusicService {
        tapRow(main.findViewById(R.id.rcvCatContainer), category)
        // 100 ms lets the station list fragment appear before its row is tapped.
        MaldvsSwFmHost.passTime(100)
        // The tap runs inside play so that the intent it starts is the one handed to the service.
        return MaldvsSwFmHost.play { tapRow(shown(main).findViewById(R.id.rcvListContainer), position) }
    }

    // The player bar's play/pause button shows pause while the player plays.
    private fun playing(main: MaldvsSwFmMainActivity) =
        MaldvsSwFmHost.waitFor(10_000) { icon(main.findViewById(R.id.ivPlayPause)) == R.drawable.ic_pause }

    /** Starts the app and plays a station from Home's category row until the player bar shows it playing. */
    private fun startPlaying(category: Int, position: Int): Pair<MaldvsSwFmMainActivity, MaldvsSwFmMusicService> {
        val main = MaldvsSwFmHost.launchToHome()
        val service = playFromCategory(main, category, position)
        // Fails the test when the bar does not show pause within 10 s of app time.
        assertTrue(playing(main))
        return Pair(main, service)
    }

    private fun stationShown(main: MaldvsSwFmMainActivity): String {
        // Lets 200 ms pass so that the bar's station name is updated before it is read.
        MaldvsSwFmHost.passTime(200)
        return main.findViewById<TextView>(R.id.tvStationName).text.toString()
    }

    /**
     * Robolectric records the resource a drawable was made from, so icons are compared by resource
     * id.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun tappingAStationPlaysItFirstWithTheRestOfItsCategoryAndNotifies() {
        // Category 0, row 1. The queue starts with the tapped station, and the category's other
        // stations follow it.
        val (main, service) = startPlaying(0, 1)
        assertEquals(listOf("Palm Tree Radio", "Blue Horizon Music", "Tidal Tunes", "Monsoon Melody FM", "Island Groove FM"),
            service.musicList.map { it.name })
        assertEquals("Palm Tree Radio", stationShown(main))
        // The service went to the foreground with a notification titled with the playing station.
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("Palm Tree Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The played station is put first in the recent list.
        assertEquals("Palm Tree Radio", singleton.recent!![0].name)

        // The notification brings the main activity back on the player list, which shows the queue's category.
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent",
            ReflectionHelpers.ClassParameter.from(Intent::class.java, shadowOf(notification.contentIntent).savedIntent))
        // The player list's title shows the queue's category, "Music".
        assertEquals("Music", shown(main).findViewById<TextView>(R.id.tvTitle).text.toString())
        // A main activity opened anew joins the service that still plays.
        val reopened = Robolectric.buildActivity(MaldvsSwFmMainActivity::class.java,
            shadowOf(notification.contentIntent).savedIntent).setup().get()
        // The fresh activity binds the running service and shows its current station.
        assertEquals("Palm Tree Radio", stationShown(reopened))

        // A further start on the running service replaces its queue and releases the old player.
        val old = ReflectionHelpers.getField<Player>(service, "player")
        // The service reads "objToPlay", one station as JSON, and "objsList", the whole queue as
        // JSON.
        val popular = Gson().toJson(singleton.popular!!)
        service.onStartCommand(Intent().putExtra("objToPlay", Gson().toJson(singleton.popular!![0])).putExtra("objsList", popular), 0, 2)
        assertEquals(singleton.popular!!.map { it.name }, service.musicList.map { it.name })
        // The player held before the second start is back in STATE_IDLE.
        assertEquals(Player.STATE_IDLE, old.playbackState)
    }

    @Test
    fun playerBarWrapsAroundTheQueueAndTogglesPlayback() {
        // Category 1, row 0. Previous from the first station wraps to the last one, "Capital
        // Bulletin FM", and next wraps back to "Harbour News Radio".
        val (main, service) = startPlaying(1, 0)
        main.findViewById<View>(R.id.ivPrev).performClick()
        assertEquals("Capital Bulletin FM", stationShown(main))
        main.findViewById<View>(R.id.ivNext).performClick()
        assertEquals("Harbour News Radio", stationShown(main))

        val playPause = main.findViewById<ImageView>(R.id.ivPlayPause)
        val visualiser = main.findViewById<MaldvsSwFmAudioVisualiser>(R.id.audioVisualiser)
        assertTrue(playing(main))
        // Pausing clears playWhenReady, swaps the icon to play and pauses the visualiser.
        playPause.performClick()
        MaldvsSwFmHost.passTime(100)
        assertFalse(service.playWhenReady())
        assertEquals(R.drawable.ic_play, icon(playPause))
        assertTrue(visualiser.isAudioVisuliserPaused())
        // A second tap resumes; playing waits until the icon shows pause again.
        playPause.performClick()
        assertTrue(playing(main))
        assertFalse(visualiser.isAudioVisuliserPaused())
    }

    @Test
    fun aDeadStreamIsDroppedAndTheQueueRebuiltPausedFromTheNextStation() {
        // Category 2, row 1, a queue of four stations in which "Quiet Channel" cannot be played.
        val (main, service) = startPlaying(2, 1)
        assertEquals(listOf("Open Line FM", "Quiet Channel", "Evening Voices", "Island Talk"), service.musicList.map { it.name })
        // The first station's audio ends; the dead one after it fails.
        assertTrue(MaldvsSwFmHost.waitFor { service.getQueueSize() == 3 })
        // The failed station is dropped, and the queue is rebuilt from the station after it, with
        // the station that ended moved to the end.
        assertEquals(listOf("Evening Voices", "Island Talk", "Open Line FM"), service.musicList.map { it.name })
        // The rebuilt queue waits paused until the user taps play.
        assertFalse(service.playWhenReady())
        val playPause = main.findViewById<ImageView>(R.id.ivPlayPause)
        MaldvsSwFmHost.passTime(100)
        assertEquals(R.drawable.ic_play, icon(playPause))
        assertTrue(main.findViewById<MaldvsSwFmAudioVisualiser>(R.id.audioVisualiser).isAudioVisuliserPaused())
        playPause.performClick()
        assertTrue(playing(main))
        // Play resumes on the new first station.
        assertEquals("Evening Voices", stationShown(main))
    }

    @Test
    fun favouriteToggleAndRecentsAreSavedAndReadOnTheNextStart() {
        // Category 1, row 2 plays "Capital Bulletin FM".
        val (main, _) = startPlaying(1, 2)
        val favorite = main.findViewById<ImageView>(R.id.ivFavorite)
        // Toggling on writes the station to the favourites file and adds it to the For You row on
        // Home.
        favorite.performClick()
        assertEquals(R.drawable.ic_favorite_on, icon(favorite))
        assertEquals(listOf("Capital Bulletin FM"), MaldvsSwFmFavoriteJson(main).readJsonObject().map { it.name })
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rcvForYouContainer).adapter!!.itemCount)

        // Ends the first run's service before the app is started again.
        MaldvsSwFmHost.stopService()
        val next = MaldvsSwFmHost.launchToHome()
        // After the second start the singleton lists the station as both favourite and recent.
        assertEquals(listOf("Capital Bulletin FM"), singleton.favorite!!.map { it.name })
        assertEquals(listOf("Capital Bulletin FM"), singleton.recent!!.map { it.name })
        assertEquals(View.VISIBLE, next.findViewById<View>(R.id.llRecentContainer).visibility)

        // The same station is played again from the new main activity.
        val again = playFromCategory(next, 1, 2)
        assertTrue(playing(next))
        next.findViewById<View>(R.id.ivFavorite).performClick()
        // Toggling off empties the favourites file.
        assertTrue(MaldvsSwFmFavoriteJson(next).readJsonObject().isEmpty())
        // Playing a station that is already in recents does not add a second entry.
        assertEquals(1, singleton.recent!!.size)
    }

    @Test
    fun sleepTimerPausesPlaybackWhenItsTimeIsUp() {
        val (main, service) = startPlaying(0, 0)
        main.findViewById<View>(R.id.ivTimer).performClick()
        // The first item of the timer dialog is the 15-minute choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // One second short of 15 minutes, playback still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).minusSeconds(1))
        assertTrue(service.playWhenReady())
        // Two more seconds pass the 15-minute mark, and the timer pauses playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(service.playWhenReady())
    }
}
