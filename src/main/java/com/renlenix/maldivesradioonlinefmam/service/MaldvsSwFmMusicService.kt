/*
 * Runs a foreground playback service that turns one chosen item plus a JSON list of items into an
 * ExoPlayer queue, shows it in a media notification and media session, and reports the current
 * item to a bound client. A start command carries the chosen item and the list as JSON extras.
 * createMusicPlayer rotates the list so it begins at the chosen item, builds one media source per
 * entry, and connects the notification manager and session connector to a fresh player. musicList
 * is shared state whose indices must match the player's window indices, because titles, queue
 * descriptions and the 100 ms tick loop all look it up by currentWindowIndex. Bound clients drive
 * playback through next, prev, play and pause, and call playerError to drop a failing entry; that
 * rebuilds everything, paused at the following entry.
 */
package com.renlenix.maldivesradioonlinefmam.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmMainActivity
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

import java.util.ArrayList

import org.json.JSONArray

/**
 * Holds one player at a time. createMusicPlayer and playerError each release the previous player,
 * notification wiring and media session before building new ones.
 */
class MaldvsSwFmMusicService : Service() {



    /**
     * Rebuilt on every createMusicPlayer and playerError call, and detached from the player in
     * releasePlayer.
     */
    private var playerNotificationManager: PlayerNotificationManager? = null
    private var mediaSessionConnector: MediaSessionConnector? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Used by both the placeholder foreground notification and the player notification, so the
     * player notification replaces the placeholder in place.
     */
    private val PLAYBACK_NOTIFICATION_ID: Int = 1
    /**
     * Used both to create the NotificationChannel and in every notification builder, so they must
     * stay the same.
     */
    private val PLAYBACK_CHANNEL_ID: String = "Player Channel"

    private val binder = LocalBinder()

    /**
     * Set by playerError, which leaves the rebuilt player paused. next, prev and play clear it,
     * and next and prev then resume playback.
     */
    private var playerHasError : Boolean = false

    /**
     * Receives the tick loop's reports. It stays null until setNotificationCallbacks is called;
     * until then the ticks run but report nothing.
     */
    private var notificationCallback : NotificationCallback? = null

    /**
     * Returned from onBind so that a client in the same process can call the service's methods
     * directly.
     */
    inner class LocalBinder : Binder() {
        fun getService() : MaldvsSwFmMusicService {
            Log.e("Service" , "getService : binderCalled")
            return this@MaldvsSwFmMusicService
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("Service" , "onStartCommand : ")
        createMusicPlayer(intent)
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // further start intents are pending.
        return Service.START_NOT_STICKY
    }

    /**
     * Reassigned before each queue build. buildMediaSource reads it, so it must be set before that
     * call.
     */
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private var player: SimpleExoPlayer? = null
    /**
     * Index i is window i of the current player, because the concatenated source is built in this
     * list's order; every lookup by currentWindowIndex relies on that.
     */
    var musicList: ArrayList<MaldvsSwFmPopular> = arrayListOf()

    /**
     * Expects the extras objToPlay (one item as JSON) and objsList (a JSON array of items); a null
     * intent fails at the first !!. Builds the queue, player, notification and session, then
     * starts playback at once.
     */
    fun createMusicPlayer(intent: Intent?) {

        // Puts the service in the foreground right away with an empty notification, which
        // PlayerNotificationManager later replaces under the same id. From API 26 a channel must
        // exist first, and low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.play_back_chanel_name)
            val channelDescription = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(PLAYBACK_CHANNEL_ID, channelName, importance)
            channel.description = channelDescription
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val notification = Notification.Builder(this, PLAYBACK_CHANNEL_ID).build()
            startForeground(PLAYBACK_NOTIFICATION_ID, notification)
        } else {
            val notification = NotificationCompat.Builder(this, PLAYBACK_CHANNEL_ID).build()
            startForeground(PLAYBACK_NOTIFICATION_ID,notification)
        }

        val gson = Gson()

        // Gson maps the JSON onto MaldvsSwFmPopular. url and name are later dereferenced with !!,
        // so both must be present.
        val playObject = gson.fromJson(intent!!.getStringExtra("objToPlay"), MaldvsSwFmPopular::class.java)

        // The queue starts anew with the chosen item first, so window 0 is the item the user picked.
        musicList.clear()
        musicList.add(playObject)

        val objsList = intent.getStringExtra("objsList")

        // sortObjects rotates the list so the matching entry leads; for example, entries [A,B,C,D]
        // with C chosen give [C,D,A,B].
        val sortedObj = sortObjects(playObject, JSONArray(objsList))

        // Skip the entry that duplicates the item already queued first
        for (j in 0 until sortedObj.length()) {
            // An entry is dropped only when both its url and name equal the chosen item's; an
            // entry with the same url but another name is kept. With C chosen and [C,D,A,B]
            // rotated, musicList becomes [C,D,A,B] without a second C.
            val iterObject = gson.fromJson(sortedObj.getJSONObject(j).toString(), MaldvsSwFmPopular::class.java)
            if (playObject.url!! == iterObject.url!!) {
                if (playObject.name!! != iterObject.name!!) {
                    musicList.add(iterObject)
                }
            } else {
                musicList.add(iterObject)
            }
        }

        // A further start on a running service replaces its player and media session.
        releasePlayer()
        this.player = SimpleExoPlayer.Builder(this).build()

        // The data source factory sends this user agent, built from the app name, with its HTTP
        // requests.
        val userAgent: String = Util.getUserAgent(this, getString(R.string.app_name))
        dataSourceFactory = DefaultDataSourceFactory(this, userAgent)



        // One child source per musicList entry, added in order, which keeps window indices equal
        // to list indices.
        val mediaSourceConcat = ConcatenatingMediaSource()
        for (i in musicList.indices) {
            val musicObject = musicList[i]
            val fileTitle: String = musicObject.name!!
            var fileExtension: String? = null
            // The extension is the text after the last dot of the name, so "Morning.m3u8" gives
            // "m3u8". Names without a dot pass null, and the type is then taken from the URL
            // alone.
            if (fileTitle.contains(".")) {
                val extensionStartPos: Int = fileTitle.lastIndexOf(".") + 1
                val extensionEndPos: Int = fileTitle.length
                fileExtension = fileTitle.substring(extensionStartPos, extensionEndPos)

            }

            val resourceUri: Uri = Uri.parse(musicObject.url)
            mediaSourceConcat.addMediaSource(buildMediaSource(resourceUri, fileExtension))
        }


        // prepare followed by playWhenReady true starts playback as soon as the first window has
        // buffered.
        player!!.setMediaSource(mediaSourceConcat)
        player?.prepare()
        player?.playWhenReady = true


        playerNotificationManager = PlayerNotificationManager.Builder(this,
                PLAYBACK_NOTIFICATION_ID, PLAYBACK_CHANNEL_ID,
                object : PlayerNotificationManager.MediaDescriptionAdapter {
                    override fun getCurrentContentTitle(player: Player): String {
                        // The title and the content text both show the entry name at the current
                        // window.
                        return musicList[player.currentWindowIndex].name!!
                    }

                    override fun createCurrentContentIntent(player: Player): PendingIntent? {
                        // Tapping the notification opens the main activity with moveFragment set
                        // to playerFragment. Request code 0 with FLAG_UPDATE_CURRENT reuses one
                        // PendingIntent and refreshes its extras.
                        val intent = Intent(this@MaldvsSwFmMusicService, MaldvsSwFmMainActivity::class.java)
                        intent.putExtra("moveFragment", "playerFragment")
                        return PendingIntent.getActivity(this@MaldvsSwFmMusicService, 0,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                    override fun getCurrentContentText(player: Player): String? {
                        return musicList[player.currentWindowIndex].name!!
                    }


                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                        // Decoded synchronously from the launcher icon on every call; the callback
                        // for asynchronous loading is not used.
                        return BitmapFactory.decodeResource(baseContext.resources, R.mipmap.ic_launcher)
                    }
                })
                .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        super.onNotificationPosted(notificationId, notification, ongoing)
                        // Public visibility shows the full notification on the lock screen.
                        // Calling startForeground with the posted notification keeps the service
                        // in the foreground under the real notification.
                        notification.visibility = Notification.VISIBILITY_PUBLIC
                        startForeground(notificationId, notification)
                    }

                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        super.onNotificationCancelled(notificationId, dismissedByUser)
                    }
                }).build()



        playerNotificationManager?.setPlayer(this.player)
        // A new session is created on each build; the previous one was released in releasePlayer.
        mediaSession = MediaSessionCompat(this, "media_session")
        mediaSession!!.isActive = true
        playerNotificationManager?.setMediaSessionToken(mediaSession!!.sessionToken)

        // With a single entry there is nothing to skip to, so the notification hides the next and
        // previous buttons.
        if(musicList.size == 1){
            playerNotificationManager?.setUseNextAction(false)
            playerNotificationManager?.setUsePreviousAction(false)
        }

        // Sets an initial paused state with these actions. Once the connector is given the player,
        // it keeps the session's state in step with the player.
        val mediaPlaybackState = PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f).build()
        mediaSession?.setPlaybackState(mediaPlaybackState)

        mediaSessionConnector = MediaSessionConnector(mediaSession!!)

        mediaSessionConnector!!.setQueueNavigator(object : TimelineQueueNavigator(mediaSession!!) {
            // Queue items use the window index as the media id, and the entry name as title,
            // subtitle and description.
            override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {

                return MediaDescriptionCompat.Builder()
                        .setMediaId(windowIndex.toString())
                        .setTitle(musicList[windowIndex].name)
                        .setSubtitle(musicList[windowIndex].name)
                        .setDescription(musicList[windowIndex].name)
                        .build()
            }

            // These two overrides only log the target index and do not call the base class, so no
            // seek is issued from here; next and prev are this class's seek paths.
            override fun onSkipToPrevious(player: Player, controlDispatcher: ControlDispatcher) {
                Log.e("Service" , "getMediaDescription : onSkipToPrevious :: "+player.previousWindowIndex+" ")
            }

            override fun onSkipToNext(player: Player, controlDispatcher: ControlDispatcher) {
                Log.e("Service" , "getMediaDescription : onSkipToNext :: "+player.nextWindowIndex)
            }

        })

        mediaSessionConnector?.setPlayer(this.player)
        // As in playerError, a loop already running is not started twice.
        if(!isHandlerIsRunning){
            startHandler()
        }

    }

    // Reports the current window to the callback every 100 ms while a player exists
    private fun startHandler () {
        // Each tick posts a fresh runnable on the main looper, so the callback runs on the main
        // thread. The loop re-arms only while player is non-null, so releasePlayer ends it unless
        // a new player is assigned before the next tick, as createMusicPlayer and playerError do.
        Handler(mainLooper).postDelayed({
            // The flag becomes true on the first tick, 100 ms after the first call, and false only
            // in the catch below.
            isHandlerIsRunning = true
            try {
                if(player != null){
                    notificationCallback?.onWindowIndex(player!!.currentWindowIndex , musicList[player!!.currentWindowIndex])
                    startHandler()
                }
            }catch (e : KotlinNullPointerException){
                isHandlerIsRunning = false
                e.printStackTrace()
            }

        }, 100)
    }

    // Rotates the list so that it starts at the entry whose url matches the played item
    private fun sortObjects(play: MaldvsSwFmPopular, objsList: JSONArray): JSONArray {
        // -1 means that no entry's url matched. If several entries share the url, the first match
        // wins.
        var matchingPosition = -1
        var i = 0
        while (i < objsList.length()) {
            val iterObject = Gson().fromJson(objsList.getJSONObject(i).toString(), MaldvsSwFmPopular::class.java)
            val iterPlay = iterObject.url!!
            if (iterPlay == play.url!!) {
                matchingPosition = i
                break
            }
            i++
        }

        val orderArray = JSONArray()

        val lastNo = objsList.length() - 1
        // A match at position 0, or no match, returns the input unchanged. Otherwise the entries
        // from the match to the end come first, then those before it: 5 entries with a match at 3
        // give the order 3,4,0,1,2.
        if (matchingPosition != -1 && matchingPosition != 0) {
            var i = matchingPosition
            while ( i <= lastNo) {
                orderArray.put(objsList.getJSONObject(i))
                i++
            }
            var c = 0
            while (c <= matchingPosition - 1) {
                orderArray.put(objsList.getJSONObject(c))
                c++
            }
            return orderArray
        }

        return objsList


    }

    /**
     * Attaches the listener to whichever player exists at call time, and does nothing if there is
     * none. A player built later by createMusicPlayer or playerError does not carry the listener.
     */
    fun setCallback(listener: Player.Listener) {
        this.player?.addListener(listener)
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("Service" , "created : ")
    }

    override fun onDestroy() {
        // Releases the player and the session before the service goes away.
        releasePlayer()
        super.onDestroy()
    }

    // The notification manager is detached before the player is released, so it does not keep
    // reading the released player; nulling the player also ends the tick loop. The media session
    // goes with it.
    private fun releasePlayer() {
        playerNotificationManager?.setPlayer(null)
        player?.release()
        player = null
        mediaSessionConnector?.setPlayer(null)
        mediaSession?.release()
    }

    /**
     * Picks the source type. DASH, SmoothStreaming and HLS get their own sources and everything
     * else gets a progressive one; any other type constant throws IllegalStateException out of the
     * queue build.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String?): MediaSource {
        Log.e("ZZZ" , "URL :: "+uri+"  overrideExtension :: "+overrideExtension)
        // The extension from the name decides only where it names a stream type; else the URL does.
        @C.ContentType val type = Util.inferContentType(uri, overrideExtension).takeIf { it != C.TYPE_OTHER } ?: Util.inferContentType(uri)
        when (type) {
            C.TYPE_DASH -> return DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), null)
                    .setManifestParser(FilteringManifestParser(DashManifestParser(), null))
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_SS -> return SsMediaSource.Factory(DefaultSsChunkSource.Factory(dataSourceFactory), null)
                    .setManifestParser(FilteringManifestParser(SsManifestParser(), null))
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_HLS -> return HlsMediaSource.Factory(dataSourceFactory)
                    .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory())
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_OTHER -> return ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Seeks to the start of the next window, wrapping from the last back to 0; with 4 entries at
     * window 3 it seeks to 0. Throws if no player exists.
     */
    fun next() {
        var index: Int = player!!.currentWindowIndex + 1
        if (index == musicList.size) {
            index = 0
        }
        player?.seekTo(index, 0)
        // After playerError the rebuilt player is paused, so the first skip clears the flag and
        // resumes playback.
        if(playerHasError){
            playerHasError = false
            player?.setPlayWhenReady(true)
        }
    }

    fun prev() {
        // Wraps from window 0 to the last window; with 4 entries at 0 it goes to 3.
        val index = if (player!!.currentWindowIndex - 1 != -1) {
            player!!.currentWindowIndex - 1
        } else {
            musicList.size - 1
        }
        player?.seekTo(index, 0)
        if(playerHasError){
            playerHasError = false
            player?.setPlayWhenReady(true)
        }
    }

    fun pause() {
        player?.setPlayWhenReady(false)
    }

    /**
     * Clears any error flag, so a later next or prev no longer forces playback on.
     */
    fun play() {
        if(playerHasError){
            playerHasError = false
        }
        player?.setPlayWhenReady(true)
    }

    /**
     * Throws if no player has been created yet.
     */
    fun playWhenReady() : Boolean{
        return player!!.playWhenReady
    }

    fun setNotificationCallbacks(notificationCallback: NotificationCallback) {
        this.notificationCallback = notificationCallback
    }

    /**
     * Returns the entry at the current window. This relies on list and window indices matching and
     * on a player existing.
     */
    fun getCurrenntPlayingDetails(): MaldvsSwFmPopular {
        return musicList[player!!.currentWindowIndex]
    }

    /**
     * Drops the entry at index, rotates the list so the entry that followed it comes first, and
     * rebuilds the player, notification and session around the shorter list. For example,
     * [A,B,C,D] with index 1 becomes [A,C,D], then [C,D,A], prepared paused at C. An index outside
     * the list throws before anything is released.
     */
    fun playerError(index : Int) {
        playerHasError = true
        musicList.removeAt(index)
        sortMusicList(index)
        releasePlayer()

        this.player = SimpleExoPlayer.Builder(this).build()

        val userAgent: String = Util.getUserAgent(this, getString(R.string.app_name))
        dataSourceFactory = DefaultDataSourceFactory(this, userAgent)



        val mediaSourceConcat = ConcatenatingMediaSource()
        for (i in musicList.indices) {
            val musicObject = musicList[i]
            val fileTitle: String = musicObject.name!!
            var fileExtension: String? = null
            if (fileTitle.contains(".")) {
                val extensionStartPos: Int = fileTitle.lastIndexOf(".") + 1
                val extensionEndPos: Int = fileTitle.length
                fileExtension = fileTitle.substring(extensionStartPos, extensionEndPos)

            }

            val resourceUri: Uri = Uri.parse(musicObject.url)
            mediaSourceConcat.addMediaSource(buildMediaSource(resourceUri, fileExtension))
        }


        player?.setMediaSource(mediaSourceConcat)
        player?.prepare()
        // Prepared paused. playerHasError stays set until play, next or prev is called, and next
        // or prev then start playback.
        player?.playWhenReady = false


        playerNotificationManager = PlayerNotificationManager.Builder(this,
                PLAYBACK_NOTIFICATION_ID, PLAYBACK_CHANNEL_ID,
                object : PlayerNotificationManager.MediaDescriptionAdapter {
                    override fun getCurrentContentTitle(player: Player): String {
                        return musicList[player.currentWindowIndex].name!!
                    }

                    override fun createCurrentContentIntent(player: Player): PendingIntent? {
                        val intent = Intent(this@MaldvsSwFmMusicService, MaldvsSwFmMainActivity::class.java)
                        intent.putExtra("moveFragment", "playerFragment")
                        return PendingIntent.getActivity(this@MaldvsSwFmMusicService, 0,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                    override fun getCurrentContentText(player: Player): String? {
                        return musicList[player.currentWindowIndex].name!!
                    }


                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                        return BitmapFactory.decodeResource(baseContext.resources, R.mipmap.ic_launcher)
                    }
                })
                .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        super.onNotificationPosted(notificationId, notification, ongoing)
                        notification.visibility = Notification.VISIBILITY_PUBLIC
                        startForeground(notificationId, notification)
                    }

                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        super.onNotificationCancelled(notificationId, dismissedByUser)
                    }
                }).build()



        playerNotificationManager?.setPlayer(this.player)
        mediaSession = MediaSessionCompat(this, "media_session")
        mediaSession!!.isActive = true
        playerNotificationManager?.setMediaSessionToken(mediaSession!!.sessionToken)

        // The wiring matches createMusicPlayer, but this check uses the list after removal, so
        // dropping one of two entries hides the skip buttons.
        if(musicList.size == 1){
            playerNotificationManager?.setUseNextAction(false)
            playerNotificationManager?.setUsePreviousAction(false)
        }

        val mediaPlaybackState = PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f).build()
        mediaSession?.setPlaybackState(mediaPlaybackState)

        mediaSessionConnector = MediaSessionConnector(mediaSession!!)

        mediaSessionConnector!!.setQueueNavigator(object : TimelineQueueNavigator(mediaSession!!) {
            override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {

                return MediaDescriptionCompat.Builder()
                        .setMediaId(windowIndex.toString())
                        .setTitle(musicList[windowIndex].name)
                        .setSubtitle(musicList[windowIndex].name)
                        .setDescription(musicList[windowIndex].name)
                        .build()
            }

            override fun onSkipToPrevious(player: Player, controlDispatcher: ControlDispatcher) {
                Log.e("Service" , "getMediaDescription : onSkipToPrevious :: "+player.previousWindowIndex+" ")
            }

            override fun onSkipToNext(player: Player, controlDispatcher: ControlDispatcher) {
                Log.e("Service" , "getMediaDescription : onSkipToNext :: "+player.nextWindowIndex)
            }

        })

        mediaSessionConnector?.setPlayer(this.player)

        if(!isHandlerIsRunning){
            startHandler()
        }

    }

    // Rotates the list so that it starts at the given index
    private fun sortMusicList(index : Int) {
        // Index 0 needs no rotation. When index equals the size, as after removing the last entry,
        // the first loop adds nothing and the second copies the whole list, so the order is
        // unchanged: [A,B,C] with index 2 becomes [A,B] and stays [A,B].
        if(index == 0){
            return
        }else{
            val tempList : ArrayList<MaldvsSwFmPopular> = arrayListOf()
            if(index < musicList.size){
                var i : Int = index
                while (i < musicList.size){
                    tempList.add(musicList[i])
                    i++
                }
            }
            if(index > 0){
                var i = 0
                while (i < index){
                    tempList.add(musicList[i])
                    i++
                }
            }
            musicList.clear()
            musicList.addAll(tempList)
        }
    }

    var BASE_ACTIONS : Long = 2359815L

    /**
     * Set by the tick loop itself; createMusicPlayer and playerError read it to avoid starting a
     * second loop.
     */
    private var isHandlerIsRunning  : Boolean = false

    /**
     * These accessors dereference player with !!, so they throw before the first start command and
     * after onDestroy.
     */
    fun getCurrentIndex(): Int {
        return player!!.currentWindowIndex
    }

    fun getPlaWhenReady(): Boolean {
        return player!!.playWhenReady
    }

    /**
     * Counts musicList, which equals the number of windows in the player.
     */
    fun getQueueSize(): Int {
        return musicList.size
    }

    fun setPlayWhenReady(isPlayWhenReady: Boolean) {
        player!!.setPlayWhenReady(isPlayWhenReady)
    }

    /**
     * Implemented by the bound client. It is called on the main thread about every 100 ms with the
     * current window index and its entry.
     */
    interface NotificationCallback {
        fun onWindowIndex (index : Int , popular : MaldvsSwFmPopular) ;
    }

}
