package com.renlenix.maldivesradioonlinefmam.adapters

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.R

/**
 * Holds an ad row. The container keeps its placeholder at index 0, and the ad loader adds the ad
 * views above it.
 */
class MaldvsSwFmRcvAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row layout must contain rlNativeAdContainer, or this assignment throws.
     */
    val rlNativeAdContainer: RelativeLayout = itemView.findViewById(R.id.rlNativeAdContainer)
}
