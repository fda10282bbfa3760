/*
 * Builds a bottom bar of five icons from a layout and forwards each tap to an optional listener.
 * Tapping any of the four non-mic icons clears the tint on those four, tints the tapped one and
 * then calls the matching listener method, so at most one of them stays highlighted; the mic icon
 * only forwards its tap. The state field drives changeMicIcon, which alternates between two mic
 * drawables; the visualiser calls it on each moving tick and calls changeMicIconRestore when it
 * stops. All four constructors repeat the same setup.
 */
package com.renlenix.maldivesradioonlinefmam.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.renlenix.maldivesradioonlinefmam.R

class  MaldvsSwFmRadioBottomNavigation : FrameLayout
{
    // Until this is set, taps only change tints, because every handler reaches the listener
    // through a safe call.
    var radioBottomNavigationListener: RadioBottomNavigationListener? = null

    // Bound in each constructor from the inflated layout and used afterwards without null checks.
    lateinit var ivMic: ImageView
    lateinit var ivCategory: ImageView
    lateinit var ivForYou: ImageView
    lateinit var ivTimer: ImageView
    lateinit var ivSetting: ImageView
    // It is set to 1 at construction, so the first changeMicIcon call shows the second drawable
    // and sets it to 0.
    private var state = 0 // selects which of the two mic icons is shown next

    // The host implements this to react to taps; for the four non-mic icons it is called after the
    // bar has updated its own tints.
    interface RadioBottomNavigationListener
    {
        fun onNavMicClick()
        fun onNavCategoryClick()
        fun onNavForYouClick()
        fun onNavTimerClick()
        fun onNavSettingClick()


    }

    constructor(context: Context) : super(context){

        // Inflates with attachToRoot false and then adds the root explicitly, so the layout
        // becomes this FrameLayout's child and findViewById below searches it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.maldvsswnavigation_view, this, false))
        ivMic =  findViewById(R.id.ivMic)
        // The mic starts grey; changeMicIcon clears this tint, and changeMicIconRestore sets it
        // again.
        ivMic.setColorFilter(Color.LTGRAY)
        ivMic.setOnClickListener{
            radioBottomNavigationListener?.onNavMicClick()
        }
        ivCategory =  findViewById(R.id.ivCategory)
        ivCategory.setOnClickListener {
            // Clears all four tints first, so the icon highlighted before loses its colour before
            // the tapped one is tinted.
            restoreDefaultColor()
            ivCategory.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavCategoryClick()
        }
        ivForYou =  findViewById(R.id.ivForYou)
        ivForYou.setOnClickListener {
            restoreDefaultColor()
            ivForYou.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavForYouClick()
        }
        ivTimer =  findViewById(R.id.ivTimer)
        ivTimer.setOnClickListener {
            restoreDefaultColor()
            ivTimer.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavTimerClick()
        }
        ivSetting =  findViewById(R.id.ivSetting)
        ivSetting.setOnClickListener {
            restoreDefaultColor()
            ivSetting.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavSettingClick()
        }
        state = 1


    }

    // The same setup as the one-argument constructor; this is the form used when the view is
    // inflated from XML.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {


        addView(LayoutInflater.from(getContext()).inflate(R.layout.maldvsswnavigation_view, this, false))
        ivMic =  findViewById(R.id.ivMic)
        ivMic.setColorFilter(Color.LTGRAY)

        ivMic.setOnClickListener{
            radioBottomNavigationListener?.onNavMicClick()
        }
        ivCategory =  findViewById(R.id.ivCategory)
        ivCategory.setOnClickListener {
            restoreDefaultColor()
            ivCategory.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavCategoryClick()
        }
        ivForYou =  findViewById(R.id.ivForYou)
        ivForYou.setOnClickListener {
            restoreDefaultColor()
            ivForYou.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavForYouClick()
        }
        ivTimer =  findViewById(R.id.ivTimer)
        ivTimer.setOnClickListener {
            restoreDefaultColor()
            ivTimer.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavTimerClick()
        }
        ivSetting =  findViewById(R.id.ivSetting)
        ivSetting.setOnClickListener {
            restoreDefaultColor()
            ivSetting.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavSettingClick()
        }
        state = 1


    }

    // The same setup again, with a default style attribute passed to FrameLayout.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {

        addView(LayoutInflater.from(getContext()).inflate(R.layout.maldvsswnavigation_view, this, false))
        ivMic =  findViewById(R.id.ivMic)
        ivMic.setColorFilter(Color.LTGRAY)
        ivMic.setOnClickListener{
            radioBottomNavigationListener?.onNavMicClick()

        }
        ivCategory =  findViewById(R.id.ivCategory)
        ivCategory.setOnClickListener {
            restoreDefaultColor()
            ivCategory.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavCategoryClick()
        }
        ivForYou =  findViewById(R.id.ivForYou)
        ivForYou.setOnClickListener {
            restoreDefaultColor()
            ivForYou.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavForYouClick()
        }
        ivTimer =  findViewById(R.id.ivTimer)
        ivTimer.setOnClickListener {
            restoreDefaultColor()
            ivTimer.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavTimerClick()
        }
        ivSetting =  findViewById(R.id.ivSetting)
        ivSetting.setOnClickListener {
            restoreDefaultColor()
            ivSetting.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavSettingClick()
        }
        state = 1

    }

    // The same setup again, also passing a default style resource.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {


        addView(LayoutInflater.from(getContext()).inflate(R.layout.maldvsswnavigation_view, this, false))
        ivMic =  findViewById(R.id.ivMic)
        ivMic.setColorFilter(Color.LTGRAY)
        ivMic.setOnClickListener{
            radioBottomNavigationListener?.onNavMicClick()
        }
        ivCategory =  findViewById(R.id.ivCategory)
        ivCategory.setOnClickListener {
            restoreDefaultColor()
            ivCategory.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavCategoryClick()
        }
        ivForYou =  findViewById(R.id.ivForYou)
        ivForYou.setOnClickListener {
            restoreDefaultColor()
            ivForYou.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavForYouClick()
        }
        ivTimer =  findViewById(R.id.ivTimer)
        ivTimer.setOnClickListener {
            restoreDefaultColor()
            ivTimer.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavTimerClick()
        }
        ivSetting =  findViewById(R.id.ivSetting)
        ivSetting.setOnClickListener {
            restoreDefaultColor()
            ivSetting.setColorFilter(Color.parseColor("#4F2061"))
            radioBottomNavigationListener?.onNavSettingClick()
        }
        state = 1
    }

    // Leaves ivMic untouched, so the mic tint is managed only by the two mic methods.
    fun restoreDefaultColor()
    {
        ivCategory.setColorFilter(null)
        ivForYou.setColorFilter(null)
        ivTimer.setColorFilter(null)
        ivSetting.setColorFilter(null)
    }
    fun changeMicIcon(){
        // Logs state on every call, which is once per moving visualiser tick, every 100 ms.
        Log.e("RadioBottomNav","changeMicIcon $state")
        // Toggle: 0 shows the first drawable and moves to 1, and 1 shows the second and moves to
        // 0, so successive calls alternate.
        if (state == 0){
            ivMic.setImageResource(R.drawable.swrmicro_phone)
            // Clears the grey tint from construction or from changeMicIconRestore, so the animated
            // icon shows its own colours.
            ivMic.setColorFilter(null)

            state = 1
        }else {

            ivMic.setImageResource(R.drawable.swrmicro_phone_state_2)
            ivMic.setColorFilter(null)
            state = 0
        }

    }
    // Does not reset state, so after a restore the next changeMicIcon shows whichever drawable
    // state selects.
    fun changeMicIconRestore(){
        ivMic.setImageResource(R.drawable.swrmicro_phone)
        ivMic.setColorFilter(Color.LTGRAY)

    }
}
