/*
 * Keeps all six screens in one container and switches between them with hide/show transactions on
 * the back stack. Every station tap ends in playStation: the tap can come from a list adapter, an
 * ad adapter or the search result. playStation restarts the music service with the station and its
 * list as JSON extras, binds to it, and then updates the recent list, the home screen and the
 * player list screen. Once the service is bound, the connection gives it a Player.Listener that
 * keeps the play/pause icon and the visualiser in step. It also gives it a notification callback
 * that shows the current station's name and favorite state. The favorite and recent lists live in
 * the shared server data singleton; they are edited here and saved to JSON files.
 */
package com.renlenix.maldivesradioonlinefmam

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvCategoryAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvFavoriteAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvPopularAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvRecentAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvCategoryAdapterAd
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvFavoriteAdapterAd
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvPopularAdapterAd
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvStationListAdapterAd
import com.renlenix.maldivesradioonlinefmam.bottomsheet.MaldvsSwFmInternetBottomSheetDialog
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmCategoryFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmFavoriteFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmHomeFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmPlayerListFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmRadioStationListFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmSettingFragment
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCatList
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData.Companion.singleton
import com.renlenix.maldivesradioonlinefmam.service.MaldvsSwFmMusicService
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmFavoriteJson
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRecentJson
import com.renlenix.maldivesradioonlinefmam.util.NetworkMonitorUtil
import com.renlenix.maldivesradioonlinefmam.view.MaldvsSwFmAudioVisualiser
import com.renlenix.maldivesradioonlinefmam.view.MaldvsSwFmRadioBottomNavigation

/**
 * Hosts the six screens (all added at start, one shown at a time, Back returns to the one before),
 * the player bar and the bottom navigation, and drives MaldvsSwFmMusicService for every station tapped.
 */
class MaldvsSwFmMainActivity : AppCompatActivity(),
    MaldvsSwFmRcvCategoryAdapter.CatHolderListener,
    MaldvsSwFmRcvPopularAdapter.PopularHolderListener,
    MaldvsSwFmRcvFavoriteAdapter.ForYouHolderListener,
    MaldvsSwFmRcvRecentAdapter.RecentHolderListener,
    MaldvsSwFmRcvCategoryAdapterAd.RcvCategoryAdapterAdListener,
    MaldvsSwFmRcvFavoriteAdapterAd.RcvFavoriteHolderListenerAd,
    MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd,
    MaldvsSwFmRcvStationListAdapterAd.RcvStationListHolderListenerAd,
    MaldvsSwFmRadioBottomNavigation.RadioBottomNavigationListener {

    /**
     * Registered in onResume and unregistered in onStop; isNetworkAvailable sets its result
     * callback.
     */
    private val networkMonitor = NetworkMonitorUtil(this)
    /**
     * Each screen instance is created once with the activity, and showFragment compares screens by
     * identity, so these must be the same instances that onCreate adds.
     */
    private val homeFragment = MaldvsSwFmHomeFragment()
    private val categoryFragment = MaldvsSwFmCategoryFragment()
    private val favoriteFragment = MaldvsSwFmFavoriteFragment()
    private val playerListFragment = MaldvsSwFmPlayerListFragment()
    private val stationListFragment = MaldvsSwFmRadioStationListFragment()
    private val settingFragment = MaldvsSwFmSettingFragment()

    private lateinit var radioBottomNavigation: MaldvsSwFmRadioBottomNavigation
    private lateinit var audioVisualiser: MaldvsSwFmAudioVisualiser
    private lateinit var tvStationName: TextView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivFavorite: ImageView

    /**
     * Null until onServiceConnected and again after stopMusicService or a disconnect; every use
     * goes through ?., so a tap before binding does nothing.
     */
    private var musicService: MaldvsSwFmMusicService? = null
    /**
     * Posted on the main looper, so the sleep runnable runs on the UI thread and pauses whichever
     * service is bound when it fires.
     */
    private val sleepHandler = Handler(Looper.getMainLooper())
    private val sleepRunnable = Runnable { musicService?.pause() }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            ivPlayPause.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
            if (isPlaying) {
                // Starts a stopped visualiser, or resumes a paused one.
                audioVisualiser.setAudioVisuliserPaused(false, radioBottomNavigation)
            } else if (!audioVisualiser.isAudioVisuliserStoped()) {
                // This line is reached only while the visualiser is not stopped, so a visualiser
                // stopped by stopMusicService stays stopped rather than becoming paused.
                audioVisualiser.setAudioVisuliserPaused(true, radioBottomNavigation)
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // The service drops the failed station and builds a new player, which needs the listener again.
            // That player starts paused and never reports it, so the bar is set to not playing here.
            musicService?.let {
                it.playerError(it.getCurrentIndex())
                // Here this is the listener object itself, not the activity.
                it.setCallback(this)
                onIsPlayingChanged(false)
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of another type, or null, returns early and leaves musicService as it was.
            val service = (binder as? MaldvsSwFmMusicService.LocalBinder)?.getService() ?: return
            musicService = service
            service.setCallback(playerListener)
            service.setNotificationCallbacks(object : MaldvsSwFmMusicService.NotificationCallback {
                // The index is not used; the favorite icon is on when any saved favorite has the
                // same url as the current station.
                override fun onWindowIndex(index: Int, popular: MaldvsSwFmPopular) {
                    tvStationName.text = popular.name
                    ivFavorite.setImageResource(
                        if (singleton.favorite!!.any { it.url == popular.url }) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                    )
                }
            })
        }

        // The play/pause icon and station name are left as they were.
        override fun onServiceDisconnected(name: ComponentName?) {
            musicService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maldvsswactivity_main)
        radioBottomNavigation = findViewById(R.id.radioBottomNavigation)
        radioBottomNavigation.radioBottomNavigationListener = this
        audioVisualiser = findViewById(R.id.audioVisualiser)
        tvStationName = findViewById(R.id.tvStationName)
        ivPlayPause = findViewById(R.id.ivPlayPause)
        ivFavorite = findViewById(R.id.ivFavorite)
        // The toggle reads playWhenReady rather than isPlaying, so a station that is still
        // buffering counts as playing and a tap pauses it.
        findViewById<ImageView>(R.id.ivPrev).setOnClickListener { musicService?.prev() }
        findViewById<ImageView>(R.id.ivNext).setOnClickListener { musicService?.next() }
        ivPlayPause.setOnClickListener {
            musicService?.let { if (it.playWhenReady()) it.pause() else it.play() }
        }
        ivFavorite.setOnClickListener { toggleFavorite() }

        // Every screen is added once and kept, so the update calls below always find its views.
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in listOf(homeFragment, categoryFragment, favoriteFragment, playerListFragment,
            stationListFragment, settingFragment)) {
            transaction.add(R.id.fragmentContainer, fragment)
            // Only the home screen stays visible, which gives showFragment the single visible
            // screen it looks for.
            if (fragment !== homeFragment) transaction.hide(fragment)
        }
        // commitNow applies the adds at once, so moveToFragment below can already find and switch
        // screens. This first transaction is not on the back stack, so Back from home leaves the
        // activity.
        transaction.commitNow()
        // Joins a service that still plays from before (flag 0: it is not started by this bind).
        bindService(Intent(this, MaldvsSwFmMusicService::class.java), connection, 0)
        // Handles the launching intent, such as the one from the playback notification.
        moveToFragment(intent)
    }

    /**
     * Gets the intent when an existing instance of this activity is reopened, for example from the
     * notification.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        moveToFragment(intent)
    }

    // The playback notification opens this activity with moveFragment = playerFragment.
    private fun moveToFragment(intent: Intent) {
        if (intent.getStringExtra("moveFragment") == "playerFragment") showFragment(playerListFragment)
    }

    private fun showFragment(fragment: Fragment) {
        // first throws if no screen in the container is visible; the code relies on exactly one
        // being shown, as onCreate and each switch keep it.
        val shown = supportFragmentManager.fragments.first { it.id == R.id.fragmentContainer && !it.isHidden }
        // Tapping the screen already shown adds no back stack entry.
        if (shown === fragment) return
        // With addToBackStack, Back reverses this hide/show and returns to the previous screen.
        // executePendingTransactions applies the switch right away, so callers such as
        // openCategory act on the screen after it is shown.
        supportFragmentManager.beginTransaction().hide(shown).show(fragment).addToBackStack(null).commit()
        supportFragmentManager.executePendingTransactions()
    }

    private fun openCategory(cat: MaldvsSwFmCategory) {
        showFragment(stationListFragment)
        // The list screen is shown first and then filled with this category's stations.
        stationListFragment.updateFromCategory(cat)
    }

    /**
     * Plays the station in a new service with the list it was tapped in, puts it first in the recent
     * list and shows that list on the player list screen.
     */
    private fun playStation(station: MaldvsSwFmPopular, list: List<MaldvsSwFmPopular>, title: String) {
        // Any bound service is unbound and stopped, and the visualiser is stopped, before the new
        // intent starts one.
        stopMusicService()
        val gson = Gson()
        // The station and its list travel as JSON strings under objToPlay and objsList, the same
        // keys the search screen returns.
        val intent = Intent(this, MaldvsSwFmMusicService::class.java)
            .putExtra("objToPlay", gson.toJson(station))
            .putExtra("objsList", gson.toJson(list))
        // startService keeps the service running past unbinding; the bind auto-creates it and
        // reconnects the callbacks.
        startService(intent)
        bindService(intent, connection, Context.BIND_AUTO_CREATE)

        val recent = singleton.recent!!
        // Removing every entry with the same url before inserting at 0 keeps the list free of
        // duplicates, newest first. For example, playing B with [A, B, C] gives [B, A, C].
        recent.removeAll { it.url == station.url }
        recent.add(0, station)
        // Saved to recent.json so the list survives a restart.
        MaldvsSwFmRecentJson(this).writeJsonObject(recent)
        homeFragment.refreshData()
        // The tapped list is shown under the given title.
        playerListFragment.updateFromPopular(list, title)
    }

    private fun stopMusicService() {
        unbindService(connection)
        musicService = null
        stopService(Intent(this, MaldvsSwFmMusicService::class.java))
        audioVisualiser.stop()
    }

    private fun toggleFavorite() {
        // Does nothing when no service is bound or it reports no current station.
        val station = musicService?.getCurrenntPlayingDetails() ?: return
        val favorite = singleton.favorite!!
        // removeAll returns true when any entry with that url was removed; only then is nothing
        // added. So a first tap on station X adds it and a second tap removes it.
        val removed = favorite.removeAll { it.url == station.url }
        if (!removed) favorite.add(station)
        MaldvsSwFmFavoriteJson(this).writeJsonObject(favorite)
        // The icon follows the new state.
        ivFavorite.setImageResource(if (removed) R.drawable.ic_favorite_off else R.drawable.ic_favorite_on)
        // Both the home rows and the favorite screen are reloaded so they show the change.
        homeFragment.refreshData()
        favoriteFragment.initFavoriteData()
    }

    // Like the splash: true unless the monitor reports the connection lost, which shows the sheet.
    fun isNetworkAvailable(): Boolean {
        var isInternetAvailable = true
        // The callback is stored on the monitor and runs when it reports. The value returned is
        // whatever isInternetAvailable holds at the moment of return. Each loss report shows a
        // new, non-cancelable sheet.
        networkMonitor.result = { isAvailable, _ ->
            if (!isAvailable) {
                MaldvsSwFmInternetBottomSheetDialog.instance.apply {
                    isCancelable = false
                }.show(supportFragmentManager, "Dialog")
                isInternetAvailable = false
            }
        }
        return isInternetAvailable
    }

    /**
     * Category taps from both adapters open the station list; the title is not used.
     */
    override fun onCatItemClick(cat: MaldvsSwFmCategory, title: String) = openCategory(cat)

    override fun onItemClickAd(cat: MaldvsSwFmCategory, title: String) = openCategory(cat)

    override fun onPopularItemClick(popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String) =
        playStation(popular, popularList, title)

    override fun onForYouItemClick(forYou: MaldvsSwFmPopular, forYouList: ArrayList<MaldvsSwFmPopular>, title: String) =
        playStation(forYou, forYouList, title)

    override fun onRecentItemClick(recent: MaldvsSwFmPopular, recentList: ArrayList<MaldvsSwFmPopular>, title: String) =
        playStation(recent, recentList, title)

    /**
     * The list given is a copy of the favorites, so later favorite edits do not change the list
     * handed to the service.
     */
    override fun onFavoriteItemClickAd(forYou: MaldvsSwFmPopular, title: String) =
        playStation(forYou, ArrayList(singleton.favorite!!), title)

    /**
     * A null title becomes an empty one.
     */
    override fun onRcvPopularAdapterHolderItemClickAd(popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String?) =
        playStation(popular, popularList, title ?: "")

    override fun onCatListItemClickAd(cateList: MaldvsSwFmCatList, catLists: List<MaldvsSwFmCatList>, title: String?) {
        // The same JSON round trip the list screens use to turn category entries into stations.
        val gson = Gson()
        // Both the tapped entry and the whole list are converted, so the service gets a list that
        // holds the tapped station.
        playStation(gson.fromJson(gson.toJson(cateList), MaldvsSwFmPopular::class.java),
            catLists.map { gson.fromJson(gson.toJson(it), MaldvsSwFmPopular::class.java) }, title ?: "")
    }

    /**
     * The mic button opens the player list screen.
     */
    override fun onNavMicClick() = showFragment(playerListFragment)

    override fun onNavCategoryClick() = showFragment(categoryFragment)

    override fun onNavForYouClick() = showFragment(favoriteFragment)

    override fun onNavSettingClick() = showFragment(settingFragment)

    // A short list of sleep times; when the chosen one has passed, playback pauses. A new choice replaces the old.
    override fun onNavTimerClick() {
        val minutes = intArrayOf(15, 30, 45, 60)
        AlertDialog.Builder(this)
            .setTitle("Sleep timer")
            .setItems(minutes.map { "$it minutes" }.toTypedArray()) { _, which ->
                sleepHandler.removeCallbacks(sleepRunnable)
                // which is the index of the picked item; for example, 30 minutes gives 30 × 60_000
                // = 1,800,000 ms. Removing first keeps only one timer pending.
                sleepHandler.postDelayed(sleepRunnable, minutes[which] * 60_000L)
            }
            .show()
    }

    /**
     * Gets the result of the search screen, which sets objToPlay and objsList before finishing.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1010: the search screen returns the station picked and the list it was found in.
        if (requestCode == 1010 && resultCode == RESULT_OK && data != null) {
            val gson = Gson()
            // TypeToken carries the generic list type, which a plain class literal cannot.
            val list: ArrayList<MaldvsSwFmPopular> = gson.fromJson(data.getStringExtra("objsList"),
                object : TypeToken<ArrayList<MaldvsSwFmPopular>>() {}.type)
            // The match list plays under the title "Search".
            playStation(gson.fromJson(data.getStringExtra("objToPlay"), MaldvsSwFmPopular::class.java), list, "Search")
        }
    }

    override fun onResume() {
        super.onResume()
        // The monitor listens only from resume to stop.
        networkMonitor.register()
    }

    override fun onStop() {
        super.onStop()
        networkMonitor.unregister()
    }

    override fun onDestroy() {
        // The pending sleep timer is dropped so it cannot pause playback after this activity is
        // gone; unbinding leaves a started service running.
        sleepHandler.removeCallbacks(sleepRunnable)
        unbindService(connection)
        super.onDestroy()
    }
}
