/*
 * Builds a home screen of four horizontal lists (categories, popular, favorite and recent) from
 * the shared MaldvsSwFmServerData.singleton, showing at most three items from each. When the host
 * MaldvsSwFmMainActivity reports a network, onViewCreated waits on a main-looper handler, then
 * hides the progress view and runs the four init methods; a later delayed task hands the
 * nativeAdContainer to MaldvsSwFmNativeAdLoaderCombined. Each init method copies a slice of its
 * list into a new ArrayList and wraps it in an adapter whose click listener is the host activity.
 * It hides the section's outer LinearLayout when the list is empty. refreshData rebuilds only the
 * favorite and recent sections.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmMainActivity
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmSearchActivity
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvCategoryAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvFavoriteAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvPopularAdapter
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvRecentAdapter
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined

/**
 * The host must be MaldvsSwFmMainActivity, and that activity must also implement
 * CatHolderListener, PopularHolderListener, ForYouHolderListener and RecentHolderListener. Each
 * init method casts the activity to one of these, and a failed cast throws ClassCastException.
 */
class MaldvsSwFmHomeFragment : Fragment() {

    /**
     * Each section has an outer LinearLayout, whose visibility shows or hides the whole section,
     * and an inner RecyclerView that receives the adapter.
     */
    private lateinit var llCatContainer: LinearLayout
    private lateinit var rcvCatContainer: RecyclerView

    private lateinit var llPopularContainer: LinearLayout
    private lateinit var rcvPopularContainer: RecyclerView

    private lateinit var llForYouContainer: LinearLayout
    private lateinit var rcvForYouContainer: RecyclerView
    /**
     * Set on every non-empty favorite build; refreshData replaces it with a new adapter instead of
     * updating the old one's data.
     */
    private lateinit var rcvFavoriteAdapter: MaldvsSwFmRcvFavoriteAdapter

    private lateinit var llRecentContainer: LinearLayout
    private lateinit var rcvRecentContainer: RecyclerView
    private lateinit var rcvRecentAdapter: MaldvsSwFmRcvRecentAdapter
    private lateinit var nativeAdContainer: RelativeLayout
    /**
     * Bound to the main looper so the delayed tasks run on the UI thread and may touch views;
     * onDestroyView clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.maldvsswfragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llCatContainer = view.findViewById(R.id.llCatContainer)
        rcvCatContainer = view.findViewById(R.id.rcvCatContainer)

        llPopularContainer = view.findViewById(R.id.llPopularContainer)
        rcvPopularContainer = view.findViewById(R.id.rcvPopularContainer)

        llForYouContainer = view.findViewById(R.id.llForYouContainer)
        rcvForYouContainer = view.findViewById(R.id.rcvForYouContainer)

        llRecentContainer = view.findViewById(R.id.llRecentContainer)
        rcvRecentContainer = view.findViewById(R.id.rcvRecentContainer)

        nativeAdContainer = view.findViewById(R.id.nativeAdContainer)

        // When no network is reported, the progress view stays up and none of the four lists is
        // built for this view.
        if ((activity as MaldvsSwFmMainActivity?)?.isNetworkAvailable()!!)
        {
            // Hide the progress view and fill the home lists after a short delay
            handler.postDelayed({
                view.findViewById<FrameLayout>(R.id.progressContainer).visibility = View.GONE
                initCateContainer()
                initPopularContainer()
                initFavoriteContainer()
                initRecentContainer()
            }, 4000)
        }

        // The search screen is started from the activity, not the fragment, so the result for
        // request code 1010 is delivered to the activity's onActivityResult rather than to this
        // fragment.
        view.findViewById<ImageView>(R.id.ivSearch).setOnClickListener { requireActivity().startActivityForResult(Intent(requireActivity(), MaldvsSwFmSearchActivity::class.java), 1010) }

        // The ad is requested at 5000 ms, one second after the lists are filled at 4000 ms, and it
        // runs whether or not the network check passed. onDestroyView cancels both while pending.
        handler.postDelayed({
            // The same nativeAdContainer view is passed for both container arguments, and the last
            // argument is a fixed text string.
            MaldvsSwFmNativeAdLoaderCombined.build(requireContext(), LayoutInflater.from(requireContext()),
                view.findViewById<RelativeLayout>(R.id.nativeAdContainer), view.findViewById<RelativeLayout>(R.id.nativeAdContainer),
                "\n-:: Setting Fragment ::-\n")
        }, 5000)
    }

    // A delayed task still pending when the view goes is cancelled, so it never runs on a detached
    // fragment; the next view posts it again.
    override fun onDestroyView() {
        // Passing null removes every pending runnable on this handler, both the list task and the
        // ad task, before the view is torn down.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Slicing rule: with 5 categories, the size > 3 branch copies indices 0, 1 and 2. With exactly
     * 3, the else branch copies all three, which gives the same result. With 0, the section is
     * hidden and no adapter is set. A null category list throws at the !!.
     */
    private fun initCateContainer() {
        val homeCatList = ArrayList<MaldvsSwFmCategory>()
        if (MaldvsSwFmServerData.singleton.category!!.size > 3) {
            homeCatList.add(MaldvsSwFmServerData.singleton.category!![0])
            homeCatList.add(MaldvsSwFmServerData.singleton.category!![1])
            homeCatList.add(MaldvsSwFmServerData.singleton.category!![2])
            val rcvCategoryAdapter = MaldvsSwFmRcvCategoryAdapter(true, "Category", requireActivity(), homeCatList, requireActivity() as MaldvsSwFmRcvCategoryAdapter.CatHolderListener)
            rcvCatContainer.adapter = rcvCategoryAdapter
            rcvCatContainer.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        } else {
            // This method never sets the section back to VISIBLE, so once hidden it stays hidden
            // for this view; only the favorite and recent methods reset visibility first.
            if (MaldvsSwFmServerData.singleton.category!!.isEmpty()) llCatContainer.visibility = View.GONE
            else {
                homeCatList.addAll(MaldvsSwFmServerData.singleton.category!!)
                val rcvCategoryAdapter = MaldvsSwFmRcvCategoryAdapter(true, "Category", requireActivity(), homeCatList, requireActivity() as MaldvsSwFmRcvCategoryAdapter.CatHolderListener)
                rcvCatContainer.adapter = rcvCategoryAdapter
                rcvCatContainer.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    /**
     * Same slicing as initCateContainer, applied to the popular list with a horizontal
     * LinearLayoutManager. For example, 2 popular items show both, and 10 show only the first
     * three.
     */
    private fun initPopularContainer() {
        val homePopularList = ArrayList<MaldvsSwFmPopular>()
        if (MaldvsSwFmServerData.singleton.popular!!.size > 3) {
            homePopularList.add(MaldvsSwFmServerData.singleton.popular!![0])
            homePopularList.add(MaldvsSwFmServerData.singleton.popular!![1])
            homePopularList.add(MaldvsSwFmServerData.singleton.popular!![2])
            val rcvPopularAdapter = MaldvsSwFmRcvPopularAdapter("Popular", requireActivity(), homePopularList, requireActivity() as MaldvsSwFmRcvPopularAdapter.PopularHolderListener)
            rcvPopularContainer.adapter = rcvPopularAdapter
            rcvPopularContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        } else {
            if (MaldvsSwFmServerData.singleton.popular!!.isEmpty()) llPopularContainer.visibility = View.GONE
            else {
                homePopularList.addAll(MaldvsSwFmServerData.singleton.popular!!)
                val rcvPopularAdapter = MaldvsSwFmRcvPopularAdapter("Popular", activity!!, homePopularList, activity!! as MaldvsSwFmRcvPopularAdapter.PopularHolderListener)
                rcvPopularContainer.adapter = rcvPopularAdapter
                rcvPopularContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    private fun initFavoriteContainer() {
        val favList = ArrayList<MaldvsSwFmPopular>()
        // Resetting to VISIBLE first lets a later refreshData show the section again after an
        // earlier call hid it for an empty list.
        llForYouContainer.visibility = View.VISIBLE

        // Favorite items use the MaldvsSwFmPopular model, the same type as the popular and recent
        // lists.
        if (MaldvsSwFmServerData.singleton.favorite!!.size > 3) {
            favList.add(MaldvsSwFmServerData.singleton.favorite!![0])
            favList.add(MaldvsSwFmServerData.singleton.favorite!![1])
            favList.add(MaldvsSwFmServerData.singleton.favorite!![2])
            rcvFavoriteAdapter = MaldvsSwFmRcvFavoriteAdapter("Favorite", activity!!, favList,
                activity!! as MaldvsSwFmRcvFavoriteAdapter.ForYouHolderListener)
            rcvForYouContainer.adapter = rcvFavoriteAdapter
            rcvForYouContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        } else {
            if (MaldvsSwFmServerData.singleton.favorite!!.isEmpty()) llForYouContainer.visibility = View.GONE
            else {
                favList.addAll(MaldvsSwFmServerData.singleton.favorite!!)
                rcvFavoriteAdapter = MaldvsSwFmRcvFavoriteAdapter("Favorite", activity!!, favList,
                    activity!! as MaldvsSwFmRcvFavoriteAdapter.ForYouHolderListener)
                rcvForYouContainer.adapter = rcvFavoriteAdapter
                rcvForYouContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    private fun initRecentContainer() {
        val recentList = ArrayList<MaldvsSwFmPopular>()
        // Same reset-then-hide order as initFavoriteContainer, so refreshData can bring the recent
        // row back once the list has items again.
        llRecentContainer.visibility = View.VISIBLE

        // Same three-item slice. For example, 4 recent items show indices 0 to 2, 1 item shows
        // that one item, and 0 items hide the row.
        if (MaldvsSwFmServerData.singleton.recent!!.size > 3) {
            recentList.add(MaldvsSwFmServerData.singleton.recent!![0])
            recentList.add(MaldvsSwFmServerData.singleton.recent!![1])
            recentList.add(MaldvsSwFmServerData.singleton.recent!![2])
            rcvRecentAdapter = MaldvsSwFmRcvRecentAdapter("Recent", activity!!, recentList, activity!! as MaldvsSwFmRcvRecentAdapter.RecentHolderListener)
            rcvRecentContainer.adapter = rcvRecentAdapter
            rcvRecentContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        } else {
            if (MaldvsSwFmServerData.singleton.recent!!.isEmpty()) llRecentContainer.visibility = View.GONE
            else {
                recentList.addAll(MaldvsSwFmServerData.singleton.recent!!)
                val rcvRecentAdapter = MaldvsSwFmRcvRecentAdapter("Recent", activity!!, recentList, activity!! as MaldvsSwFmRcvRecentAdapter.RecentHolderListener)
                rcvRecentContainer.adapter = rcvRecentAdapter
                rcvRecentContainer.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    /**
     * Rebuilds the favorite and recent rows from the current singleton lists, while the category
     * and popular rows stay as first built. It must be called after onViewCreated, because it uses
     * the lateinit views; an earlier call throws UninitializedPropertyAccessException.
     */
    fun refreshData() {
        initFavoriteContainer()
        initRecentContainer()
    }

}
