/*
 * Robolectric tests for the search screen and the privacy page, each starting from the home screen
 * that MaldvsSwFmHost.launchToHome returns. The helpers run in a fixed order: openSearch taps the
 * search icon and takes the search activity from MaldvsSwFmHost.follow, search types text and lets
 * the app's clock run, and names reads the station names the result list holds. The picking test
 * hands the search result back to the main activity by hand and reads the service that
 * MaldvsSwFmHost.play returns.
 */
package com.renlenix.maldivesradioonlinefmam

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvStationRowAdapter
import com.renlenix.maldivesradioonlinefmam.backend.MaldvsSwFmBackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmSearchPrivacyTest {

    /**
     * Runs after every test, including failed ones, so a service left running by one test does not
     * carry into the next.
     */
    @After
    fun tearDown() = MaldvsSwFmHost.stopService()

    private fun openSearch(main: MaldvsSwFmMainActivity): MaldvsSwFmSearchActivity {
        main.findViewById<View>(R.id.ivSearch).performClick()
        return MaldvsSwFmHost.follow(main, MaldvsSwFmSearchActivity::class.java)
    }

    private fun search(activity: Activity, text: String): RecyclerView {
        activity.findViewById<EditText>(R.id.etSearch).setText(text)
        // The list is read only after 100 ms of the app's clock, so filtering that the screen
        // posts or delays by less than that has already run.
        MaldvsSwFmHost.passTime(100)
        return activity.findViewById(R.id.rcvSearchResult)
    }

    /**
     * The cast throws ClassCastException if the result list holds any other adapter.
     */
    private fun names(list: RecyclerView) = (list.adapter as MaldvsSwFmRcvStationRowAdapter).list.map { it.name }

    @Test
    fun searchFindsNamesContainingTheTextInEveryListAndNothingForBlankText() {
        val search = openSearch(MaldvsSwFmHost.launchToHome())
        // The mixed-case "rADio" expects matching that ignores case, and list equality also fixes
        // the order of the results.
        assertEquals(listOf("Lagoon Radio", "Reef Wave Radio", "Palm Tree Radio", "Harbour News Radio",
            "North Atoll Radio", "South Atoll Radio"), names(search(search, "rADio")))
        // Text of spaces alone must clear the results, just as empty text does.
        assertEquals(emptyList<String>(), names(search(search, "   ")))
        assertEquals(emptyList<String>(), names(search(search, "")))
    }

    @Test
    fun pickingAResultPlaysItInTheMainActivity() {
        val main = MaldvsSwFmHost.launchToHome()
        val search = openSearch(main)
        val results = search(search, "atoll")
        // The !! fails at once if row 1 is not laid out; for "atoll" that row is expected to be
        // North Atoll Radio.
        results.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card).performClick()
        assertTrue(search.isFinishing)
        val service = MaldvsSwFmHost.play {
            // Delivers the search activity's result code and intent to main as the answer to a
            // request for the search activity, as the system would after the search activity
            // finishes.
            shadowOf(main).receiveResult(Intent(main, MaldvsSwFmSearchActivity::class.java),
                shadowOf(search).resultCode, shadowOf(search).resultIntent)
        }
        assertEquals("North Atoll Radio", service.musicList[0].name)
        // The picked station comes first, and comparing sets ignores the order of the other
        // results the service received.
        assertEquals(setOf("Atoll Beats", "North Atoll Radio", "South Atoll Radio"),
            service.musicList.map { it.name }.toSet())
    }

    @Test
    fun privacyCardLoadsThePrivacyAddressFromTheServerData() {
        val main = MaldvsSwFmHost.launchToHome()
        main.findViewById<View>(R.id.radioBottomNavigation).findViewById<View>(R.id.ivSetting).performClick()
        // After the tap, the settings fragment is the visible one in fragmentContainer; first
        // throws NoSuchElementException if none is visible.
        val settings = main.supportFragmentManager.fragments.first { it.id == R.id.fragmentContainer && !it.isHidden }
        settings.requireView().findViewById<View>(R.id.cardPolicyPrivacy).performClick()
        val privacy = MaldvsSwFmHost.follow(main, MaldvsSwFmPrivacyActivity::class.java)
        // start returns the running server's base URL without restarting it, so this is the
        // address the app was served.
        assertEquals(MaldvsSwFmBackendStandIn.start() + "/privacy.html",
            shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
