package com.renlenix.maldivesradioonlinefmam

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.backend.MaldvsSwFmBackendStandIn
import com.renlenix.maldivesradioonlinefmam.bottomsheet.MaldvsSwFmInternetBottomSheetDialog
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmStartTest {

    @Test
    fun startFetchesTheServerDataAndOpensTheMainScreen() {
        // A fresh singleton makes popular null again, so the wait below ends only on this test's
        // fetch and not on data left by an earlier test.
        MaldvsSwFmServerData.singleton = MaldvsSwFmServerData()
        ShadowChoreographer.setPaused(true) // else the set-up plays the 2 s animation at once, and the clock with it
        val splash = MaldvsSwFmHost.launchSplash()
        assertEquals(splash.getString(R.string.app_name), splash.findViewById<TextView>(R.id.tvIcon).text.toString())
        assertNotNull(splash.findViewById<ImageView>(R.id.ivIcon).drawable)
        assertTrue(MaldvsSwFmHost.waitFor { MaldvsSwFmServerData.singleton.popular != null })
        assertEquals(4, MaldvsSwFmServerData.singleton.category!!.size)
        MaldvsSwFmHost.passTime(900)
        // Together with the next check, this places the move to the main screen between 900 and
        // 1,050 ms after the data arrived.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        MaldvsSwFmHost.passTime(150)
        assertTrue(splash.isFinishing)
        val main = MaldvsSwFmHost.follow(splash, MaldvsSwFmMainActivity::class.java)
        // After 4,100 ms the home screen must show 3 popular stations and have hidden its progress
        // view.
        MaldvsSwFmHost.passTime(4_100)
        assertEquals(3, main.findViewById<RecyclerView>(R.id.rcvPopularContainer).adapter!!.itemCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressContainer).visibility)
    }

    @Test
    fun updateYesAsksToUpdateAndOpensTheStoreInsteadOfTheMainScreen() {
        // The original folder is kept so the finally block can restore it; !! fails if the
        // property is unset.
        val files = System.getProperty("backend.dir")!!
        val dir = Files.createTempDirectory("backend").toFile()
        // The replace needs the exact text with one space after the colon; JSON laid out otherwise
        // stays unchanged, and the test then fails.
        File(dir, "maldives.json").writeText(File(files, "maldives.json").readText()
            .replace("\"update\": \"no\"", "\"update\": \"yes\""))
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so the app's choice of URL becomes visible.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        handle("https", "com.android.chrome")
        // start returns an already running server unchanged, so the server is stopped here to make
        // the next start serve the new folder.
        MaldvsSwFmBackendStandIn.stop()
        System.setProperty("backend.dir", dir.path)
        try {
            val id = "?id=com.renlenix.maldivesradioonlinefmam"
            assertEquals("https://play.google.com/store/apps/details$id", tapUpdate())
            // Once a market handler exists as well, the app is expected to pick the market URL
            // over the web one.
            handle("market", "com.android.vending")
            assertEquals("market://details$id", tapUpdate())
        } finally {
            MaldvsSwFmBackendStandIn.stop()
            System.setProperty("backend.dir", files)
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false) // it outlives the test
            dir.deleteRecursively()
        }
    }

    /**
     * Registers a fake activity in package pkg that takes VIEW intents with the given scheme; if
     * the component already exists, addActivityIfNotPresent leaves it as it is.
     */
    private fun handle(scheme: String, pkg: String) {
        val store = ComponentName(pkg, "$pkg.View")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(store)
        pm.addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    private fun tapUpdate(): String {
        val splash = MaldvsSwFmHost.launchSplash()
        assertTrue(MaldvsSwFmHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("A new version of Maldives Radio is available. Please update to keep listening.",
            shadowOf(dialog).message.toString())
        // 1,100 ms is past the 1,050 ms in which a normal start opens the main screen, so the
        // update dialog must hold the splash back.
        MaldvsSwFmHost.passTime(1_100)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Update", button.text.toString())
        button.performClick()
        MaldvsSwFmHost.passTime(100)
        assertFalse(splash.isFinishing)
        // nextStartedActivity removes the intent from the queue, so the second call to tapUpdate
        // sees only its own; !! fails if the intent has no data.
        return shadowOf(splash).nextStartedActivity.dataString!!
    }

    @Test
    fun lostConnectionShowsTheInternetSheetThatCannotBeDismissed() {
        val splash = MaldvsSwFmHost.launchSplash()
        val manager = splash.getSystemService(ConnectivityManager::class.java)
        // The callbacks are copied first, so the loop is unaffected if one of them registers or
        // unregisters during onLost.
        shadowOf(manager).networkCallbacks.toList().forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        MaldvsSwFmHost.passTime(100)
        val sheet = splash.supportFragmentManager.findFragmentByTag("Dialog") as MaldvsSwFmInternetBottomSheetDialog
        assertTrue(sheet.dialog!!.isShowing)
        assertFalse(sheet.isCancelable)
        assertTrue(MaldvsSwFmHost.waitFor { splash.isFinishing }) // leaves no reply to a later test
    }

    @Test
    fun aFailedServerReplyLeavesTheAppOnTheSplashAndShowsTheInternetSheet() {
        MaldvsSwFmBackendStandIn.stop()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(MaldvsSwFmSplaceActivity::class.java).setup().get()
        // 3,000 ms is well past the point at which a successful start would have left the splash.
        MaldvsSwFmHost.passTime(3_000)
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertTrue((splash.supportFragmentManager.findFragmentByTag("Dialog") as MaldvsSwFmInternetBottomSheetDialog).dialog!!.isShowing)
    }
}
