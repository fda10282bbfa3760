package com.renlenix.maldivesradioonlinefmam.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose height always equals its width.
 */
class MaldvsSwFmSqureLayout : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is used for both sides; the height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        // With a wrap_content width the result may not be square yet, so measure again at the
        // measured width.
        if (measuredHeight != measuredWidth) {
            // Example: a wrap_content width measured as 120 by 80 px is measured again at exactly
            // 120 by 120.
            val squareSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            super.onMeasure(squareSpec, squareSpec)
        }
    }
}
