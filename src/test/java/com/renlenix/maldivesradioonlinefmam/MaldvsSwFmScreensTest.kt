/*
 * Robolectric tests of the main screen's fragments: Home's rows and refresh, the bottom navigation
 * and back stack, the category grid, station lists, favourites, the settings links and the Qureka
 * button. The helpers act on whichever fragment in R.id.fragmentContainer is not hidden, read
 * through main, which each test sets before using them. Each tap is followed by 100 ms of app time
 * so that fragment changes and posted work finish. Started activities are taken from main's shadow
 * one at a time, and the expected names come from the data on singleton.
 */
package com.renlenix.maldivesradioonlinefmam

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmHost.passTime
import com.renlenix.maldivesradioonlinefmam.fragments.*
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData.Companion.singleton
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmFavoriteJson
import com.renlenix.maldivesradioonlinefmam.view.MaldvsSwFmAudioVisualiser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmScreensTest {
    /**
     * Set by each test; shown() and the helpers built on it need it.
     */
    private lateinit var main: MaldvsSwFmMainActivity

    private fun shown() = main.supportFragmentManager.fragments.first { it.id == R.id.fragmentContainer && !it.isHidden }
    /**
     * Finds a view in f, which defaults to the visible fragment; passing f reaches a hidden
     * fragment's views too.
     */
    private fun <T : View> v(id: Int, f: Fragment = shown()) = f.requireView().findViewById<T>(id)
    private fun list(id: Int, f: Fragment = shown()) = v<RecyclerView>(id, f)
    private fun tap(id: Int) { main.findViewById<View>(id).performClick(); passTime(100) }
    private fun tapRow(l: RecyclerView, i: Int) {
        l.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.card).performClick(); passTime(100)
    }
    /**
     * Reads each row's title, writing "AD" for ad rows (view type 44); every row must be laid out,
     * or !! throws.
     */
    private fun names(l: RecyclerView) = (0 until l.adapter!!.itemCount).map {
        if (l.adapter!!.getItemViewType(it) == 44) "AD" else
            (l.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.cateTitle)).text.toString()
    }
    // A navigation button's word shows: drawn as on screen, its picture's middle row holds [word] beside [shape].
    private fun assertWordShows(id: Int, shape: Int, word: Int) {
        // Draws the whole window into a bitmap, so that colours are checked as they are drawn,
        // tints included.
        val screen = main.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val button = main.findViewById<View>(id)
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        // Samples the row of pixels through the button's vertical middle, within 30% of its height
        // on either side of its centre: a button 100 px high centred at x 200 gives pixels 170 to
        // 230.
        val (x, r) = at[0] + button.width / 2 to button.height * 3 / 10
        val row = (x - r..x + r).map { bitmap.getPixel(it, at[1] + button.height / 2) }
        for (colour in listOf(shape, word))
            // Each colour must match some pixel within 24 in red, green and blue (shifts 16, 8 and
            // 0); alpha is not compared.
            assertTrue(row.any { p -> listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (colour shr it and 255)) < 24 } })
    }
    /**
     * Builds stations named S1 to Sn with URLs u1 to un.
     */
    private fun stations(n: Int) = (1..n).map { i -> MaldvsSwFmPopular().apply { name = "S$i"; url = "u$i" } }
    /**
     * Each call takes the oldest started activity still queued, so repeated calls follow the order
     * of starts.
     */
    private fun started() = shadowOf(main).nextStartedActivity

    @Test
    fun homeShowsFirstThreeOrAllOfEachRowHidesEmptyOnesAndRefreshes() {
        // Writes four favourites before the splash starts, so that the start sees them.
        MaldvsSwFmFavoriteJson(RuntimeEnvironment.getApplication()).writeJsonObject(stations(4))
        val splash = MaldvsSwFmHost.launchSplash()
        MaldvsSwFmHost.waitFor { splash.isFinishing }
        main = MaldvsSwFmHost.follow(splash, MaldvsSwFmMainActivity::class.java)
        val home = shown() as MaldvsSwFmHomeFragment
        // Home fills its lists between 3.9 s and 4.1 s after the main screen is set up; until then
        // the progress view shows.
        passTime(3_900)
        assertEquals(View.VISIBLE, v<View>(R.id.progressContainer).visibility)
        passTime(200)
        assertEquals(View.GONE, v<View>(R.id.progressContainer).visibility)
        assertEquals(listOf("Music", "News", "Talk Radio"), names(list(R.id.rcvCatContainer)))
        // Popular and For You show at most three rows: four favourites show only S1 to S3.
        assertEquals(3, list(R.id.rcvPopularContainer).adapter!!.itemCount)
        assertEquals(listOf("S1", "S2", "S3"), names(list(R.id.rcvForYouContainer)))
        // With no recents, the recent row stays hidden.
        assertEquals(View.GONE, v<View>(R.id.llRecentContainer).visibility)

        singleton.favorite!!.clear()
        singleton.recent!!.addAll(stations(2))
        // refreshData reads the singleton again: the emptied favourites hide For You, and the two
        // recents are both shown.
        home.refreshData()
        passTime(100)
        assertEquals(View.GONE, v<View>(R.id.llForYouContainer).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.llRecentContainer).visibility)
        assertEquals(listOf("S1", "S2"), names(list(R.id.rcvRecentContainer)))
    }

    @Test
    fun leavingTheMainScreenEarlyCancelsItsDelayedFillsAndEndsTheVisualiser() {
        val splash = MaldvsSwFmHost.launchSplash()
        MaldvsSwFmHost.waitFor { splash.isFinishing }
        // The activity is built here instead of through follow, so that the test controls its
        // lifecycle.
        val screen = Robolectric.buildActivity(MaldvsSwFmMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        val visualiser = screen.get().findViewById<MaldvsSwFmAudioVisualiser>(R.id.audioVisualiser)
        visualiser.startVisualizer(screen.get().findViewById(R.id.radioBottomNavigation))
        // After 1 s, none of the delayed fills have run yet.
        passTime(1_000)
        screen.pause().stop().destroy()
        // Destroying the activity stops the visualiser.
        assertTrue(visualiser.isAudioVisuliserStoped())
        passTime(5_000) // the settings, category, favourite and home fills (2 to 5 s) would throw on the gone screen
    }

    @Test
    fun navigationOpensEachScreenTintsOnlyItsButtonAndBackReturns() {
        main = MaldvsSwFmHost.launchToHome()
        assertTrue(shown() is MaldvsSwFmHomeFragment)
        // On Home, the mic button is drawn with a light grey shape and a dark word.
        assertWordShows(R.id.ivMic, Color.LTGRAY, Color.parseColor("#212121"))
        // ivMic is left out, so the check covers only the buttons that open the other screens.
        val buttons = listOf(R.id.ivCategory, R.id.ivForYou, R.id.ivSetting, R.id.ivTimer)
        for ((button, screen) in listOf(R.id.ivCategory to MaldvsSwFmCategoryFragment::class,
                R.id.ivForYou to MaldvsSwFmFavoriteFragment::class, R.id.ivSetting to MaldvsSwFmSettingFragment::class)) {
            tap(button)
            assertTrue(screen.isInstance(shown()))
            // Only the tapped button has a colour filter; the others are reset.
            assertEquals(listOf(button), buttons.filter { main.findViewById<ImageView>(it).colorFilter != null })
            assertWordShows(button, Color.parseColor("#4F2061"), Color.WHITE)
        }
        // The mic button opens the player list on top of the settings screen.
        tap(R.id.ivMic)
        assertTrue(shown() is MaldvsSwFmPlayerListFragment)
        // Back returns through the screens in the order they were opened: settings, then
        // favourites.
        v<View>(R.id.ivBack).performClick(); passTime(100)
        assertTrue(shown() is MaldvsSwFmSettingFragment)
        v<View>(R.id.ivBack).performClick(); passTime(100)
        assertTrue(shown() is MaldvsSwFmFavoriteFragment)
    }

    @Test
    fun categoryScreenFillsAGridAfterThreeSecondsAndOpensTheTappedCategory() {
        main = MaldvsSwFmHost.launchToHome()
        tap(R.id.ivCategory)
        val grid = list(R.id.rcvCatContainer)
        // The ad row comes after the third category, so "Local" is at position 4.
        assertEquals(listOf("Music", "News", "Talk Radio", "AD", "Local"), names(grid))
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(3))
        // Position 4 is category index 3, because the ad row takes position 3.
        tapRow(grid, 4)
        assertTrue(shown() is MaldvsSwFmRadioStationListFragment)
        assertEquals("Local", v<TextView>(R.id.tvTitle).text.toString())
        assertEquals(singleton.category!![3].list!!.map { it.name }, names(list(R.id.rcvListContainer)))
    }

    @Test
    fun stationListShowsTheTappedCategoryAndGivenLists() {
        main = MaldvsSwFmHost.launchToHome()
        tapRow(list(R.id.rcvCatContainer), 0)
        val screen = shown() as MaldvsSwFmRadioStationListFragment
        val l = list(R.id.rcvListContainer)
        val music = singleton.category!![0].list!!.map { it.name!! }
        assertEquals("Music", v<TextView>(R.id.tvTitle).text.toString())
        // The station list puts an ad row after its third station.
        assertEquals(music.take(3) + "AD" + music.drop(3), names(l))
        // updateFromPopular replaces both the title and the rows in the same list view.
        screen.updateFromPopular(singleton.popular!!, "Popular"); passTime(100)
        assertEquals("Popular", screen.tvTitle.text.toString())
        assertEquals(singleton.popular!!.map { it.name!! }.let { it.take(3) + "AD" + it.drop(3) }, names(l))
        screen.updateFromCateList(singleton.category!![0].list!!, "Cat"); passTime(100)
        assertEquals(music.take(3) + "AD" + music.drop(3), names(list(R.id.rcvListContainer)))
    }

    @Test
    fun favouritesShowPlaceholderWhenEmptyAndTheSavedStationsOtherwise() {
        main = MaldvsSwFmHost.launchToHome()
        tap(R.id.ivForYou)
        // With no favourites, the zeroItem placeholder shows.
        assertEquals(View.VISIBLE, v<View>(R.id.zeroItem).visibility)
        val popular = singleton.popular!!.take(2)
        singleton.favorite!!.addAll(popular)
        (shown() as MaldvsSwFmFavoriteFragment).initFavoriteData(); passTime(100)
        assertEquals(View.GONE, v<View>(R.id.zeroItem).visibility)
        assertEquals(popular.map { it.name }, names(list(R.id.rcvForYouContainer)))
        // A finger on a favourite's picture plays it.
        val row = list(R.id.rcvForYouContainer).findViewHolderForAdapterPosition(1)!!.itemView
        // The touch goes through the window's dispatch, as a finger would, and the service starts
        // with that favourite first.
        val service = MaldvsSwFmHost.play { MaldvsSwFmHost.touch(row.findViewById(R.id.cateImage)) }
        assertEquals(popular[1].name, service.musicList[0].name)
        MaldvsSwFmHost.stopService()
    }

    @Test
    fun settingsRateShareAndPrivacy() {
        main = MaldvsSwFmHost.launchToHome()
        tap(R.id.ivSetting)
        // The store page path, used both in the shared text and in the rate link.
        val store = "play.google.com/store/apps/details?id=${main.packageName}"
        v<View>(R.id.cardShareApp).performClick()
        val share = started()
        // Share starts a chooser that wraps a text intent.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text names the app and carries the store's web link.
        assertTrue(text.contains("Maldives Radio") && text.contains("https://$store"))
        v<View>(R.id.cardPolicyPrivacy).performClick()
        assertEquals(MaldvsSwFmPrivacyActivity::class.java.name, started().component!!.className)
        // As on a device: an intent no app handles throws; a browser is installed, the store maybe not.
        shadowOf(main.application).checkActivities(true)
        // First only the web link resolves, so rate opens it. Next the market link resolves too,
        // and rate opens that one instead.
        for (uri in listOf("https://$store", "market://details?id=${main.packageName}").map(Uri::parse)) {
            shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, uri),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "p"; name = "A" } })
            v<View>(R.id.cardRateUs).performClick()
            assertEquals(uri, started().data)
        }
    }

    @Test
    fun qurekaOpensInABrowserOnEveryScreenOrInACustomTab() {
        main = MaldvsSwFmHost.launchToHome()
        val url = Uri.parse(singleton.addata!!.qurekaUrl)
        // Hidden fragments are included, since v looks in f itself.
        for (f in main.supportFragmentManager.fragments.filter { it.id == R.id.fragmentContainer && it !is MaldvsSwFmHomeFragment }) {
            v<View>(R.id.ivQureka, f).performClick()
            val i = started()
            // The fragment's class name is the assertion message, so a failure names the screen.
            assertEquals(f.javaClass.simpleName, Intent.ACTION_VIEW to url, i.action to i.data)
            // Without a custom tabs service the link opens as a plain view intent, with no
            // session.
            assertFalse(i.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        }
        // Registers a service for the custom tabs action, so the app sees a browser that supports
        // custom tabs.
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "browser"; name = "Tabs" } })
        tap(R.id.ivCategory)
        v<View>(R.id.ivQureka).performClick()
        val tab = started()
        assertEquals(url, tab.data)
        // Now the intent carries a custom tabs session, so the link opens in a custom tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }
}
