/*
 * Builds the settings screen: rate, share and privacy-policy cards, a back button, an ivQureka
 * link, and a native ad loaded two seconds after the view appears when the host reports a network.
 * onViewCreated binds the views and their listeners inside a try block. A shared main-thread
 * Handler carries the delayed ad task so that onDestroyView can cancel it. Rating and sharing both
 * build Play Store links from the app's own package name.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmMainActivity
import com.renlenix.maldivesradioonlinefmam.MaldvsSwFmPrivacyActivity
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRedirectToChrome
import com.renlenix.maldivesradioonlinefmam.view.MaldvsSwFmSqureLayout
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined

class MaldvsSwFmSettingFragment : Fragment() {

    /**
     * These cards are assigned and used only in onViewCreated.
     */
    private lateinit var cardRateUs: MaldvsSwFmSqureLayout
    private lateinit var cardShareApp: MaldvsSwFmSqureLayout
    private lateinit var  cardPolicyPrivacy: MaldvsSwFmSqureLayout
    /**
     * Bound to the main looper, so the delayed ad load runs on the UI thread;
     * removeCallbacksAndMessages(null) in onDestroyView clears every task posted to it.
     */
    private val handler = android.os.Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.maldvsswfragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Any exception in this block stops the remaining setup steps and is swallowed by the
        // catch, which only reads the stack trace.
        try {
            Log.e("Frag", ": onViewCreated Setting")

            view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {

                Log.e("Frag", "ivBack: Setting")

                requireActivity().onBackPressed()

            }

            cardRateUs = view.findViewById(R.id.cardRateUs)
            cardShareApp = view.findViewById(R.id.cardShareApp)
            cardPolicyPrivacy = view.findViewById(R.id.cardPolicyPrivacy)

            cardRateUs.setOnClickListener {
                rate()
            }

            cardShareApp.setOnClickListener {
                share()
            }

            cardPolicyPrivacy.setOnClickListener {
                startActivity(Intent(requireActivity(), MaldvsSwFmPrivacyActivity::class.java))
            }

            // If activity is null, the safe call gives null and !! throws NullPointerException; a
            // host that is not MaldvsSwFmMainActivity throws ClassCastException. Both land in the
            // catch, so no ad is loaded.
            if((activity as MaldvsSwFmMainActivity?)?.isNetworkAvailable()!!) {
                // The delayed task keeps a reference to this view until it runs or onDestroyView
                // cancels it.
                handler.postDelayed({
                    MaldvsSwFmNativeAdLoaderCombined.build(
                        requireContext(),
                        LayoutInflater.from(requireContext()),
                        view.findViewById(R.id.nativeAdContainer),
                        view.findViewById(R.id.nativeAdContainer),
                        "\n" + "-:: Setting Fragment ::-" + "\n"
                    )
                }, 2000)
            }

        }catch (e: Exception){
            e.stackTrace
        }

        // Set outside the try, so this button works even if the setup above failed; it throws if
        // addata is still null.
        view.findViewById<ImageView>(R.id.ivQureka).setOnClickListener {
            MaldvsSwFmRedirectToChrome().openChromeCustomTabUrl(requireContext(),  MaldvsSwFmServerData.singleton.addata!!.qurekaUrl, requireContext().packageManager)
        }

    }

    // A delayed task still pending when the view goes is cancelled, so it never runs on a detached
    // fragment; the next view posts it again.
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun rate() {
        val appPackageName = requireActivity().packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun share() {
        val appPackageName = requireActivity().packageName
        // The message ends with the store web link, so recipients without a store app can still
        // open it.
        val link = "Listen Live All Radio Station Here \n" +
                "Download " + getString(R.string.app_name) + " App Now At:" + "\n" +
                "https://play.google.com/store/apps/details?id=$appPackageName"
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, link)
        // createChooser shows the app picker, titled Share with, on every share instead of reusing
        // a default app.
        startActivity(Intent.createChooser(intent, "Share with"))
    }
}
