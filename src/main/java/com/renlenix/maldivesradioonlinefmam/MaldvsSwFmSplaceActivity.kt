/*
 * Shows a splash screen that animates the icon and title, starts the ad SDKs, and downloads a JSON
 * config from a URL that the native library supplies. The response is parsed with Gson into the
 * shared `singleton`, and locally stored favorites and recent items are then read into it. After
 * that, either an update dialog sends the user to the store, or the main activity opens after one
 * second. A failed request, or a lost connection reported by `networkMonitor`, shows a bottom
 * sheet the user cannot dismiss. The monitor is registered in `onResume` and unregistered in
 * `onStop`.
 */
package com.renlenix.maldivesradioonlinefmam

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.bottomsheet.MaldvsSwFmInternetBottomSheetDialog
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData.Companion.singleton
import com.renlenix.maldivesradioonlinefmam.util.ConnectionType
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmAudienceNetworkInitializeHelper
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmFavoriteJson
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRecentJson
import com.renlenix.maldivesradioonlinefmam.util.NetworkMonitorUtil

class MaldvsSwFmSplaceActivity : AppCompatActivity() {

    private lateinit var ivIcon: ImageView
    private lateinit var tvIcon: TextView

    init {
        // Runs on each construction, before `onCreate`, so the native `getJsonUrl` can be resolved
        // when `onCreate` calls it.
        System.loadLibrary("native-lib")
    }

    private val TAG : String = "MaldvsSwFmSplaceActivity"
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Its callback is only live between `register` in `onResume` and `unregister` in `onStop`.
     */
    private val networkMonitor = NetworkMonitorUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maldvsswactivity_splace)

        ivIcon = findViewById(R.id.ivIcon)
        tvIcon = findViewById(R.id.tvIcon)
        val context = this
        // Initialization finishes asynchronously; the callback only logs each adapter's
        // description and latency, and `!!` assumes every key in the map has a status.
        MobileAds.initialize(context) { status ->
            val statusMap = status.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val adapterStatus = statusMap[adapterClass]
                Log.d(
                    "MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, adapterStatus!!.description, adapterStatus.latency
                    )
                )
            }
        }
        MaldvsSwFmAudienceNetworkInitializeHelper.initialize(applicationContext);
        //Scaling Animation
        val scaleXUpAnim = ObjectAnimator.ofFloat(ivIcon, "scaleX", 1.3f)
        scaleXUpAnim.repeatCount = 0
        scaleXUpAnim.duration = 1000L
        val scaleYUpAnim = ObjectAnimator.ofFloat(ivIcon, "scaleY", 1.3f)
        scaleYUpAnim.repeatCount = 0
        scaleYUpAnim.duration = 1000L
        val scaleAlpha = ObjectAnimator.ofFloat(ivIcon, "alpha", 0f, 1f)
        scaleAlpha.repeatCount = 0
        scaleAlpha.duration = 1000L
        //Scaling Animation
        val scaleXDownAnim = ObjectAnimator.ofFloat(ivIcon, "scaleX", 1f)
        scaleXDownAnim.repeatCount = 0
        scaleXDownAnim.duration = 1000L
        val scaleYDownAnim = ObjectAnimator.ofFloat(ivIcon, "scaleY", 1f)
        scaleYDownAnim.repeatCount = 0
        scaleYDownAnim.duration = 1000L
        //Text animation
        val tvIconAnim = ObjectAnimator.ofFloat(tvIcon, "translationY", 0f)
        tvIconAnim.repeatCount = 0
        tvIconAnim.duration = 1000L
        val textAlpha = ObjectAnimator.ofFloat(tvIcon, "alpha", 0f, 1f)
        textAlpha.repeatCount = 0
        textAlpha.duration = 1000L
        //Run all the animation using animatorSet
        val animatorSet = AnimatorSet()
        // `after` makes each down animation start only when its matching up animation ends; the
        // text animations are keyed to `scaleXUpAnim` alone.
        animatorSet.play(scaleXDownAnim).after(scaleXUpAnim)
        animatorSet.play(scaleYDownAnim).after(scaleYUpAnim)
        animatorSet.play(tvIconAnim).after(scaleXUpAnim)
        animatorSet.play(textAlpha).after(scaleXUpAnim)
        animatorSet.play(scaleXUpAnim)
        animatorSet.play(scaleYUpAnim)
        animatorSet.play(scaleAlpha)
        animatorSet.start()

        val queue = Volley.newRequestQueue(context)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // With no network, no request is queued and the screen stays until the monitor reports a
        // change.
        if (isNetworkAvailable()) {
            val request = StringRequest(
                Request.Method.GET, getJsonUrl(),
                { response -> loadServerData(response) }
            ) { onRequestError(it) }
            // Volley adds the timeout times the multiplier after each retry, so 1.0 doubles it:
            // 100 s, 200 s, 400 s and so on, across up to 5 retries.
            request.retryPolicy = DefaultRetryPolicy(100000, 5, 1.0f)
            queue.add(request)
        }
    }

    private fun loadServerData(response: String) {
        // This replaces the shared `singleton` as a whole. The next two lines then overwrite
        // `favorite` and `recent` with the locally stored JSON, so those fields never keep server
        // values.
        singleton = Gson().fromJson(response, MaldvsSwFmServerData::class.java)
        singleton.favorite = MaldvsSwFmFavoriteJson(this).readJsonObject()
        singleton.recent = MaldvsSwFmRecentJson(this).readJsonObject()

        // Only the exact string "yes" shows the dialog; `!!` throws if `addata` is missing from
        // the response.
        if (singleton.addata!!.update == "yes") {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.app_name))
            builder.setMessage(singleton.updateapp!!.message)
            builder.setPositiveButton(singleton.updateapp!!.button) { di, _ -> onUpdateClicked(di) }
            val dialog = builder.create()
            // Only taps outside are blocked; the dialog has no negative button, so the positive
            // button is the only choice it offers.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else {
            // The one-second delay runs on the calling thread's looper, which Volley's main-thread
            // delivery makes the UI looper.
            Handler(Looper.myLooper()!!).postDelayed({ openMainActivity() }, 1000)
        }
    }

    private fun onUpdateClicked(di: DialogInterface) {
        di.dismiss()
        // Tries the store app's `market:` scheme first. If no app handles it, the browser URL is
        // used instead; that second `startActivity` is not wrapped in a try.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + singleton.updateapp!!.appBundle)
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + singleton.updateapp!!.appBundle)
                )
            )
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MaldvsSwFmMainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in the main screen
        // does not return here.
        finish()
    }

    // A failed request shows the connection sheet, unless the screen has already saved its state.
    private fun onRequestError(it: VolleyError) {
        it.printStackTrace()
        if (!supportFragmentManager.isStateSaved) {
            MaldvsSwFmInternetBottomSheetDialog.instance.apply { isCancelable = false }.show(supportFragmentManager, "Dialog")
        }
    }

    /**
     * Implemented in `native-lib`, which the `init` block loads.
     */
    external fun getJsonUrl(): String

    // The callback only fires on later connectivity changes, so the initial value is what gets returned here
    fun isNetworkAvailable(): Boolean {
        var isInternetAvailable = true
        // Each call replaces any earlier callback. When a change reports no connection, it shows
        // the same non-cancelable sheet that `onRequestError` uses.
        networkMonitor.result = { isAvailable, type ->
            when (isAvailable) {
                true -> {
                    when (type) {
                        ConnectionType.Wifi -> {
                            Log.i("NETWORK_MONITOR_STATUS", "Wifi Connection")
                            isInternetAvailable = true

                        }

                        ConnectionType.Cellular -> {
                            Log.i("NETWORK_MONITOR_STATUS", "Cellular Connection")
                            isInternetAvailable = true
                        }

                        else -> {
                            isInternetAvailable = true
                        }
                    }
                }

                else -> {
                    Log.i("NETWORK_MONITOR_STATUS", "Cellular Connection")
                    MaldvsSwFmInternetBottomSheetDialog.instance.apply {
                        isCancelable = false
                    }.show(supportFragmentManager, "Dialog")
                    isInternetAvailable = false
                }
            }
        }

        return isInternetAvailable
    }

    override fun onStop() {
        super.onStop()
        networkMonitor.unregister()
    }

    override fun onResume() {
        super.onResume()
        networkMonitor.register()
    }
}
