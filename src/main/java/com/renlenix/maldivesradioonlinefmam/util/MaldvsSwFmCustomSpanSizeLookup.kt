package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType

object MaldvsSwFmCustomSpanSizeLookup {

    /**
     * Gives [recyclerView] a grid of [spanCount] columns in which rows of view type [adViewType]
     * take the full width. The adapter is read when the grid asks, so this may be called before an
     * adapter is set, and a later adapter is picked up too.
     */
    fun built(
        recyclerView: RecyclerView,
        context: Context,
        adViewType: Int = MaldvsSwFmItemType.TYPE_AD,
        spanCount: Int = 3
    ) {
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // When no adapter is set yet, every position takes one column.
                val adapter = recyclerView.adapter ?: return 1
                // Positions outside the adapter get one column rather than querying it.
                if (position < 0 || position >= adapter.itemCount) return 1
                // For example, with spanCount 3 an ad row fills all three columns and each station
                // takes one.
                return if (adapter.getItemViewType(position) == adViewType) spanCount else 1
            }
        }
        recyclerView.layoutManager = layoutManager
    }
}
