/*
 * Draws a row of rounded bars whose heights repeat in a five-bar pattern and scrolls it left on a
 * timer, while swapping the mic icon of a linked bottom navigation. startVisualizer posts tick to
 * the main-thread handler, and tick reposts itself every 100 ms. Each tick that is not paused
 * moves drawPoint one pixel, swaps the mic icon and invalidates, so onDraw repaints from the new
 * offset. The pause flag freezes movement while ticks keep coming; the stop flag ends the chain;
 * stop() or detaching also clears the queue and restores the icon.
 */
package com.renlenix.maldivesradioonlinefmam.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class  MaldvsSwFmAudioVisualiser
 : View
{
    private val normalCall = Paint()
    var activeCall: Paint = Paint()

    private var cellWidth = -1F              // Calculated
    private var stop = false
    private var pause = false
    private var drawPoint = 0F
    private var radioBottomNavigation: MaldvsSwFmRadioBottomNavigation? = null

    // Single handler so that queued frames can be removed again
    private val handler = Handler(Looper.getMainLooper())


     constructor(context: Context?) : super(context)
    {
        commonConstructor()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    {
        commonConstructor()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        commonConstructor()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        normalCall.color = Color.parseColor("#502062")
        normalCall.style = Paint.Style.FILL
        normalCall.isAntiAlias = true
        cellWidth = -1F
        runnable = Runnable { tick() }
        stop = true
    }

    private fun commonConstructor()
    {
        normalCall.color = Color.parseColor("#502062")
        normalCall.style = Paint.Style.FILL
        normalCall.isAntiAlias = true
        cellWidth = -1F
        // runnable is lateinit, so it must be assigned here before shedule posts it.
        runnable = Runnable { tick() }
        stop = true
        setLayerType(LAYER_TYPE_SOFTWARE, null)

    }

    override fun onDraw(canvas: Canvas?)
    {
        super.onDraw(canvas)
        cellWidth = width / 80F  // Divide into segments 80 for full width

        var colour: Paint
        var index = 1
        var posX = drawPoint

        do
        {
            // Every index picks normalCall, so all bars share one paint; only the height switch
            // below depends on the index.
            when (index)
            {
                1 -> colour = normalCall
                2 -> colour = normalCall
                3 -> colour = normalCall
                4 -> colour = normalCall
                5 -> colour = normalCall
                else -> colour = normalCall
            }
            // Each index sets a top and bottom inset as a percentage of height, keeping bars
            // vertically centred: with height 100, index 3 spans 5..95 (tallest) and index 5 spans
            // 32..68 (shortest).
            when (index)
            {
                5-> canvas?.drawRoundRect(RectF(posX, height * 32 / 100F, posX + (cellWidth), height - height * 32 / 100F), 6F, 6F, colour)
                1 -> canvas?.drawRoundRect(RectF(posX, height * 30 / 100F, posX + (cellWidth), height - height * 30 / 100F), 6F, 6F, colour)
                2 -> canvas?.drawRoundRect(RectF(posX, height * 22 / 100F, posX + (cellWidth), height - height * 22 / 100F), 6F, 6F, colour)
                3 -> canvas?.drawRoundRect(RectF(posX, height * 5 / 100F, posX + (cellWidth), height - height * 5 / 100F), 6F, 6F, colour)
                4 -> canvas?.drawRoundRect(RectF(posX, height * 24 / 100F, posX + (cellWidth), height - height * 24 / 100F), 6F, 6F, colour)
            }

            // Stepping two cell widths leaves a gap as wide as each bar: at width 800 a cell is 10
            // px and bars start every 20 px, so from drawPoint 0 the loop draws 40 bars.
            posX = posX + (cellWidth * 2)
            index++
            if (index > 5) index = 1
        } while (posX < width)
    }


    private fun shedule()
    {
        // A 100 ms delay gives a scroll speed of one pixel per tenth of a second.
        handler.postDelayed(runnable, 100)

    }

    // Clears both flags, so a paused visualiser resumes here. A frame still queued is replaced, so
    // only one frame chain runs.
    fun startVisualizer(radioBottomNavigation: MaldvsSwFmRadioBottomNavigation?)
    {
        this.radioBottomNavigation = radioBottomNavigation
        stop = false
        pause = false
        handler.removeCallbacks(runnable)
        shedule()
    }

    fun stop()
    {
        radioBottomNavigation?.changeMicIconRestore()
        handler.removeCallbacks(runnable)  // Remove queued animation
        stop = true
        pause = true
        drawPoint = 0F
        invalidate()    // Get rid of last graphic
    }


    // A view taken off its window ends its frame chain, so the queued frames do not keep it alive.
    override fun onDetachedFromWindow()
    {
        stop()
        super.onDetachedFromWindow()
    }

    private lateinit var runnable: Runnable

    private fun tick()
    {
        // moves along the horizontal axis one point at a time
        if (!pause)
        {
            drawPoint = drawPoint - 1.0f
            // Adds width back once the offset passes minus the width: at width 800, -800 stays,
            // and -801 becomes -1, so drawPoint stays between -width and 0.
            if (drawPoint < 0 - width)
            {
                drawPoint = drawPoint - (0 - width)
            }
            radioBottomNavigation?.changeMicIcon()
            invalidate() // cause a repaint
        }
        // A paused but not stopped visualiser keeps rescheduling, so clearing pause resumes motion
        // on the next tick without a new start call.
        if (!stop)
        {
            shedule()
        }
    }

    fun isAudioVisuliserPaused(): Boolean
    {
        return pause
    }

    fun isAudioVisuliserStoped(): Boolean
    {
        return stop
    }

    // If stopped, startVisualizer runs and resets pause to false, so arg only takes effect while a
    // chain is already running.
    fun setAudioVisuliserPaused(arg: Boolean, radioBottomNavigation: MaldvsSwFmRadioBottomNavigation)
    {
        pause = arg
        if (stop)
        {
            startVisualizer(radioBottomNavigation)

        }
    }

    // Only sets the flag: with true, the pending tick still runs once and then does not
    // reschedule; false does not start a chain, which needs startVisualizer.
    fun setAudioVisuliserStoped(arg: Boolean)
    {
        stop = arg
    }
}
