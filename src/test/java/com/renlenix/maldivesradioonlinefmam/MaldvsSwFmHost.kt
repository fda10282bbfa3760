package com.renlenix.maldivesradioonlinefmam

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.renlenix.maldivesradioonlinefmam.backend.MaldvsSwFmBackendStandIn
import com.renlenix.maldivesradioonlinefmam.service.MaldvsSwFmMusicService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * Robolectric is the app's host here: this plays the part of the system for the tests and the start run.
 * It launches the app as the launcher does, follows the activities it starts, runs the services it
 * starts and binds, and lets time pass on the main looper.
 */
object MaldvsSwFmHost {
    /**
     * Kept so that the next play or stopService destroys it.
     */
    private var service: ServiceController<MaldvsSwFmMusicService>? = null

    /** Lets [ms] of app time pass, in steps, giving the app's own threads real time to answer. */
    fun passTime(ms: Long) {
        var left = ms
        while (left > 0) {
            // Example: passTime(120) idles the main looper for 50, 50 and 20 ms and sleeps 30 ms
            // of real time in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(50, left)))
            Thread.sleep(10)
            left -= 50
        }
    }

    /** Lets time pass until [condition] holds; false when it still does not after [ms] of app time. */
    fun waitFor(ms: Long = 20_000, condition: () -> Boolean): Boolean {
        var waited = 0L
        // The condition is checked before each step, so a true result can take no time at all; the
        // budget is counted in 50 ms steps.
        while (!condition()) {
            if (waited >= ms) return false
            passTime(50)
            waited += 50
        }
        return true
    }

    /** A finger's down and up on the middle of [view], through its window as the system delivers them. */
    fun touch(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Down and up at the same point, with event time 0 and no meta state.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the backend stand-in and the splash as the launcher intent does. */
    fun launchSplash(): MaldvsSwFmSplaceActivity {
        MaldvsSwFmBackendStandIn.start()
        // Robolectric keeps the activities started in earlier tests queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(BuildConfigPackage, MaldvsSwFmSplaceActivity::class.java.name)
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MaldvsSwFmSplaceActivity::class.java, launcher).setup().get()
    }

    /** Runs the activity that [from] started, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // When another activity was started, the check message names it.
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the app and waits until the main activity shows its home lists. */
    fun launchToHome(): MaldvsSwFmMainActivity {
        val splash = launchSplash()
        // Up to 20 s of app time for the splash to finish.
        check(waitFor { splash.isFinishing }) { "the splash did not open the main screen" }
        val main = follow(splash, MaldvsSwFmMainActivity::class.java)
        // The screens test sees the home progress still visible at 3.9 s and gone by 4.1 s; 4.1 s
        // is just past that fill.
        passTime(4_100)
        return main
    }

    /**
     * Does [tap] and runs the music service it starts and binds, as the system would: the service
     * already running is destroyed first (the app stops it), the new one gets the start intent.
     */
    fun play(tap: () -> Unit): MaldvsSwFmMusicService {
        // Created before the tap so that the bind can be answered with this service's binder.
        val controller = Robolectric.buildService(MaldvsSwFmMusicService::class.java).create()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MaldvsSwFmMusicService::class.java), controller.get().onBind(Intent()))
        // Robolectric lists binds among the started services too: only what the tap starts counts.
        shadowOf(app).clearStartedServices()
        tap()
        val intent = shadowOf(app).nextStartedService
        service?.destroy()
        service = controller
        // startId 1 is given to every service run here.
        controller.get().onStartCommand(intent, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Ends the running service, if any, so that its player does not outlive the test. */
    fun stopService() {
        service?.destroy()
        service = null
    }

    /**
     * The application id used for the launcher intent's component.
     */
    private const val BuildConfigPackage = "com.renlenix.maldivesradioonlinefmam"
}
