package com.renlenix.maldivesradioonlinefmam

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmStartTest {

    @Test
    fun startFetchesTheServerDataAndOpensTheMainScreen() {
        val main = MaldvsSwFmHost.launchToHome()
        assertEquals(4, MaldvsSwFmServerData.singleton.category!!.size)
        val rcvPopular = main.findViewById<RecyclerView>(R.id.rcvPopularContainer)
        assertEquals(3, rcvPopular.adapter!!.itemCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressContainer).visibility)
    }
}
