package com.renlenix.maldivesradioonlinefmam

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start command: starts the app under Robolectric as the launcher does, waits for the
 * home screen, prints the texts it shows and saves a screenshot in target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmAppStart {

    @Test
    fun start() {
        val main = MaldvsSwFmHost.launchToHome()
        // One more second so that late fills are drawn in the screenshot.
        MaldvsSwFmHost.passTime(1_000)
        val screen = main.window.decorView
        println("== The screen shows ==")
        texts(screen).forEach { println(it) }
        // createBitmap throws for a zero width or height, so the window must already be laid out.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory; outputStream throws when the target
        // folder is missing.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: target/screen.png ==")
    }

    private fun texts(view: View): List<String> = when {
        // isShown also checks ancestors, so text inside hidden containers is left out.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
