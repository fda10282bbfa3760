/*
 * Robolectric tests of native ads: which ad networks are asked and in what order, what a
 * container's placeholder does when a network fills or not, where ad rows go in station lists, and
 * how the category grid spans and requests them. The order of networks is read from messages
 * logged under the "zzzz" tag, each matched to a prefix in steps. ids sets the placement ids on
 * the shared MaldvsSwFmServerData singleton before a load. fillNextLoad on an ad SDK class is
 * called before the load it should fill. MaldvsSwFmHost.passTime lets the delayed loads run.
 */
package com.renlenix.maldivesradioonlinefmam

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmHost.passTime
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvPopularAdapterAd
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmCategoryFragment
import com.renlenix.maldivesradioonlinefmam.fragments.MaldvsSwFmHomeFragment
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmAdData
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MaldvsSwFmAdsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The expected log prefixes, in order. In the no-fill case all five appear, ending with
     * "onFailedToReceiveAd".
     */
    private val steps = listOf("Makking FB", "loadAdMob", "appnextMobNativeAd: Load", "loadStartApp", "onFailedToReceiveAd")

    /**
     * ShadowLog keeps every message for the whole test, so dropping the first from messages leaves
     * only what came after a recorded count.
     */
    private fun logs(from: Int = 0) = ShadowLog.getLogsForTag("zzzz").drop(from).map { it.msg }
    /**
     * Maps each message to the first step it starts with and drops the rest, so ["Makking FB x",
     * "other", "loadAdMob y"] gives ["Makking FB", "loadAdMob"].
     */
    private fun stepsIn(msgs: List<String>) = msgs.mapNotNull { m -> steps.firstOrNull { m.startsWith(it) } }

    /**
     * Replaces the whole ad data; the AdMob id is always "g", and a null Facebook or Appnext id
     * ends the chain at that network.
     */
    private fun ids(fb: String?, appnext: String?) {
        MaldvsSwFmServerData.singleton.addata = MaldvsSwFmAdData().apply {
            fbAudienceNetNativeId = fb; googleAdMobNativeId = "g"; appnextNetNativeId = appnext
        }
    }

    /** An ad container holding its placeholder, as maldvsswrcv_native_ad does; loaded through the app's entry point. */
    private fun load(): RelativeLayout {
        // The placeholder is child 0, so a filled ad shows up as child 1.
        val box = RelativeLayout(ctx).apply { addView(TextView(ctx)) }
        MaldvsSwFmNativeAdLoaderCombined.build(ctx, LayoutInflater.from(ctx), box, box, "test")
        // 300 ms of app time lets the loader's posted work and the faked network answers run.
        passTime(300)
        return box
    }

    /**
     * Child 1 is the added ad view, so this only works after a fill.
     */
    private fun text(box: RelativeLayout, id: Int) = box.getChildAt(1).findViewById<TextView>(id).text.toString()

    @Test
    fun withoutFillHomeAsksEachNetworkInOrderAndKeepsThePlaceholder() {
        val main = MaldvsSwFmHost.launchToHome()
        // Counts the messages logged so far, so the assertion sees only the chain run after Home
        // is ready.
        val seen = logs().size
        passTime(1_500)
        assertEquals(steps, stepsIn(logs(seen)))
        val home = main.supportFragmentManager.fragments.first { it is MaldvsSwFmHomeFragment }
        val box = home.requireView().findViewById<RelativeLayout>(R.id.nativeAdContainer)
        // Without a fill nothing is added and the placeholder stays visible.
        assertEquals(1, box.childCount)
        assertEquals(View.VISIBLE, box.getChildAt(0).visibility)
    }

    @Test
    fun aFillingNetworkShowsItsAdAboveTheHiddenPlaceholder() {
        ids("fb", "an")
        // Facebook is asked first, so its fill is the ad shown.
        com.facebook.ads.NativeAd.fillNextLoad("Fb Advertiser", "Fb body", "Install", "10k")
        val fb = load()
        // A fill adds the ad as a second child and hides the placeholder instead of removing it.
        assertEquals(listOf(2, View.INVISIBLE), listOf(fb.childCount, fb.getChildAt(0).visibility))
        assertEquals("Fb Advertiser/Fb body", text(fb, R.id.tvNativeAdTitle) + "/" + text(fb, R.id.tvNativeAdBody))

        // fillNextLoad arms only the next load, so here Facebook does not fill and the chain goes
        // on until StartApp fills.
        com.startapp.sdk.ads.nativead.StartAppNativeAd.fillNextLoad("Sa title", "Sa body", true)
        val sa = load()
        assertEquals(listOf(2, View.INVISIBLE), listOf(sa.childCount, sa.getChildAt(0).visibility))
        assertEquals("Sa title/Sa body", text(sa, R.id.startAppNativeAdTitle) + "/" + text(sa, R.id.startAppAdBody))
    }

    @Test
    fun aMissingPlacementIdStopsTheChainThere() {
        ids(null, "an")
        var seen = logs().size
        // With no Facebook id, not even the first step is logged.
        var box = load()
        assertEquals(emptyList<String>(), stepsIn(logs(seen)))
        assertEquals(View.VISIBLE, box.getChildAt(0).visibility)

        ids("fb", null)
        seen = logs().size
        box = load()
        // With no Appnext id the chain asks Facebook and AdMob and then stops, without logging
        // "onFailedToReceiveAd".
        assertEquals(steps.take(2), stepsIn(logs(seen)))
        assertEquals(listOf(1, View.VISIBLE), listOf(box.childCount, box.getChildAt(0).visibility))
    }

    @Test
    fun adRowsGoAfterTheFirstRowAndAtTheEndOfLongLists() {
        val listener = object : MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd {
            override fun onRcvPopularAdapterHolderItemClickAd(
                popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String?) {}
        }
        // View type 44 marks an ad row. For each station count n, this records the item count and
        // the positions of the ad rows.
        val placed = listOf(3, 4, 17, 18).map { n ->
            val adapter = MaldvsSwFmRcvPopularAdapterAd("t", ctx, ArrayList(List(n) { MaldvsSwFmPopular() }), listener)
            "${adapter.itemCount}:" + (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 44 }
        }
        // Three stations get no ad. Four get one ad at position 3, making 5 items. Seventeen give
        // 18 items. Eighteen add a second ad at the end: 20 items, with ads at 3 and 19.
        assertEquals(listOf("3:[]", "5:[3]", "18:[3]", "20:[3, 19]"), placed)
    }

    @Test
    fun anAdRowSpansTheGridAndIsRequestedOncePerHolder() {
        val main = MaldvsSwFmHost.launchToHome()
        main.findViewById<View>(R.id.ivCategory).performClick()
        passTime(300)
        val categories = main.supportFragmentManager.fragments.first { it is MaldvsSwFmCategoryFragment }
        val list = categories.requireView().findViewById<RecyclerView>(R.id.rcvCatContainer)
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        // In the three-column grid the ad row at position 3 takes all 3 spans, and the category
        // cells take 1 each.
        assertEquals(listOf(1, 1, 1, 3, 1), (0..4).map { spans.getSpanSize(it) })
        // Counts the loader's request messages for the ad row at position 3 of the category
        // adapter.
        val requests = { logs().count { it.startsWith("NativeAdLoaderCombined") && it.contains("RcvCatAdapter 3 Req") } }
        assertEquals(1, requests())
        // Because of the payload, the item animator rebinds the same holder, and that rebind must
        // not request again.
        list.adapter!!.notifyItemChanged(3, "same holder")
        passTime(300)
        assertEquals(1, requests())
        // A new holder bound to the ad row gets an ad of its own.
        com.facebook.ads.NativeAd.fillNextLoad("Fb Advertiser", "Fb body", "Install", "10k")
        list.adapter!!.notifyItemChanged(3)
        passTime(300)
        assertEquals(2, requests())
        // The filled ad sits beside the placeholder, so the new holder's container has 2 children.
        assertEquals(2, (list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RelativeLayout>(R.id.rlNativeAdContainer)).childCount)
    }
}
