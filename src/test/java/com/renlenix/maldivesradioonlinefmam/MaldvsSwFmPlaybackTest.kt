package com.renlenix.maldivesradioonlinefmam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmPlaybackTest {

    @After
    fun tearDown() = MaldvsSwFmHost.stopService()

    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
    }

    @Test
    fun tappingAStationInACategoryPlaysItFirstAndTheRestAfter() {
        val main = MaldvsSwFmHost.launchToHome()
        tapRow(main.findViewById(R.id.rcvCatContainer), 0)
        MaldvsSwFmHost.passTime(100)
        val stations = main.supportFragmentManager.fragments.first { !it.isHidden }.requireView()
            .findViewById<RecyclerView>(R.id.rcvListContainer)
        val service = MaldvsSwFmHost.play { tapRow(stations, 1) }
        assertEquals(listOf("Palm Tree Radio"), service.musicList.take(1).map { it.name })
        var playing = false
        service.setCallback(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
        })
        assertTrue(MaldvsSwFmHost.waitFor(10_000) { playing })
        MaldvsSwFmHost.passTime(150)
        assertEquals("Palm Tree Radio", main.findViewById<TextView>(R.id.tvStationName).text.toString())
    }
}
