/*
 * Shows the favorites screen. onViewCreated binds the views and posts initFavoriteData to the main
 * thread 3000 ms later. initFavoriteData builds an adapter from the shared server data's favorites
 * and sets it on the list. It then shows the empty-state frame or hides it, based on the adapter's
 * item count. The back icon and the qurekaUrl icon work as they do on the other list screens.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvFavoriteAdapterAd
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmCustomSpanSizeLookup
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRedirectToChrome

class MaldvsSwFmFavoriteFragment : Fragment() {
    private lateinit var zeroItem: FrameLayout
    private lateinit var rcvForYouContainer:RecyclerView
    private lateinit var rcvFavoriteAdapterAd: MaldvsSwFmRcvFavoriteAdapterAd
    /**
     * Main-looper handler, so initFavoriteData runs on the UI thread; onDestroyView clears only
     * this handler's queue.
     */
    private val handler = Handler(Looper.getMainLooper())
override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    return inflater.inflate(R.layout.maldvsswfragment_for_you,container,false)
}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcvForYouContainer = view.findViewById(R.id.rcvForYouContainer)
        rcvForYouContainer.setItemViewCacheSize(100)
        zeroItem  = view.findViewById(R.id.zeroItem)

        // Fill the favorite list after a short delay
        handler.postDelayed({
            // Runs 3000 ms later, unless onDestroyView has cancelled it.
            initFavoriteData()
        }, 3000)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        view.findViewById<ImageView>(R.id.ivQureka).setOnClickListener {
            MaldvsSwFmRedirectToChrome().openChromeCustomTabUrl(requireContext(),
                MaldvsSwFmServerData.singleton.addata!!.qurekaUrl,requireContext().packageManager)

        }



    }

    /**
     * Needs onViewCreated to have run first, since rcvForYouContainer and zeroItem are lateinit
     * and throw UninitializedPropertyAccessException otherwise. Each call replaces the adapter
     * with a new one built from the current favorites, so calling it again refreshes both the list
     * and the empty-state frame.
     */
    fun initFavoriteData(){
        val favoriteList = ArrayList<MaldvsSwFmPopular?>()
        // favorite must be non-null here, or the !! throws NullPointerException; the adapter gets
        // its own copy of the references, not the shared list.
        favoriteList.addAll(MaldvsSwFmServerData.singleton.favorite!!)
        // The host activity must implement RcvFavoriteHolderListenerAd, or the cast throws
        // ClassCastException.
        rcvFavoriteAdapterAd = MaldvsSwFmRcvFavoriteAdapterAd("Favorite", requireActivity(), favoriteList,
            requireActivity() as MaldvsSwFmRcvFavoriteAdapterAd.RcvFavoriteHolderListenerAd, R.layout.maldvsswrcv_favorite_item)
        rcvForYouContainer.adapter = rcvFavoriteAdapterAd

        MaldvsSwFmCustomSpanSizeLookup.built(rcvForYouContainer,
            requireActivity(), MaldvsSwFmItemType.TYPE_AD, 3)

        // The empty state follows the adapter's count, not the raw favorites list. For example, if
        // the adapter reports 0, the frame becomes VISIBLE, and if it reports 4, the frame is GONE
        // and takes no layout space.
        if (rcvFavoriteAdapterAd.itemCount == 0){
            zeroItem.visibility = View.VISIBLE
        }else{
            zeroItem.visibility = View.GONE
        }

    }

    // A delayed task still pending when the view goes is cancelled, so it never runs on a detached
    // fragment; the next view posts it again.
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
