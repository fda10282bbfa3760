/*
 * Loads one native ad by trying four ad networks in turn and places the result into one of two
 * RelativeLayout containers. Constructing an instance starts a Facebook Audience Network request.
 * A Facebook error moves on to AdMob, an AdMob failure to Appnext, and an Appnext error to
 * StartApp. Facebook and AdMob views go into nativeAdLayoutContainer, while Appnext and StartApp
 * views go into appnextnativeAdLayoutContainer. In both containers the child at index 0 is shown
 * while no ad is displayed and hidden once an ad view is added after it. Ad ids are read from the
 * MaldvsSwFmServerData singleton, whose addata must be non-null for the Facebook and Appnext
 * steps.
 */
package com.renlenix.samoaradiofmmusic.util

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData

/**
 * The constructor is private, so instances come only from the companion build functions; the
 * instance is not returned, and all work runs from init and the SDK callbacks it registers.
 */
class MaldvsSwFmNativeAdLoaderCombined private constructor(
    context: Context,
    private val layoutInflater: LayoutInflater,
    private val appnextnativeAdLayoutContainer: RelativeLayout,
    private val nativeAdLayoutContainer: RelativeLayout,
    private val extraMessage: String
) {
    /**
     * Width MATCH_PARENT, height WRAP_CONTENT, centred in the parent; the same object is passed to
     * every addView in this class.
     */
    private val layoutParams: RelativeLayout.LayoutParams
    /**
     * Holds the application context rather than the one passed in, so the ad SDK objects created
     * here are not tied to the caller's component.
     */
    private val context: Context
    private fun loadFbNativeAd() {
        Log.e(TAG, "loadFbNativeAd: extraMessage :: $extraMessage")
        if (MaldvsSwFmServerData.singleton.addata!!.fbAudienceNetNativeId == null) {
            return
        }
        // The range 1 until childCount is evaluated once, and each pass removes index 1. For
        // example, with 3 children the loop runs twice, leaving only the index-0 child.
        if (nativeAdLayoutContainer.childCount > 1) {
            for (i in 1 until nativeAdLayoutContainer.childCount) {
                nativeAdLayoutContainer.removeViewAt(1)
            }
        }
        // The index-0 child stays visible while the request is pending; inflateFbNativeAd hides it
        // once media is ready.
        nativeAdLayoutContainer.getChildAt(0).visibility = View.VISIBLE
        val nativeAd = NativeAd(context, MaldvsSwFmServerData.singleton.addata!!.fbAudienceNetNativeId)
        val nativeAdloadAdConfig = nativeAd.buildLoadAdConfig()
        // Success takes two steps: onAdLoaded asks for media, and only onMediaDownloaded builds
        // the view. Any error skips to AdMob without touching the container.
        nativeAdloadAdConfig.withAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                Log.e(TAG, "Native ad finished downloading all assets.")
                inflateFbNativeAd(nativeAd)
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.e(
                    TAG, "Native ad failed to load: "
                            + adError.errorMessage
                            + " extraMessage :: "
                )
                // AdMob loads into the same nativeAdLayoutContainer that Facebook would have used.
                loadAdMobNativeAd()
            }

            override fun onAdLoaded(ad: Ad) {
                Log.e(TAG, "Native ad is loaded and ready to be displayed! extraMessage :: ")
                // Ignores a load callback for any Ad object other than the one created above, so
                // media is downloaded only for this request.
                if (nativeAd !== ad) {
                    return
                }
                nativeAd.downloadMedia()
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.e(TAG, "Native ad impression logged! extraMessage :: ")
            }
        })
        // With caching set to NONE, media is not fetched as part of loading; the downloadMedia
        // call in onAdLoaded fetches it and leads to onMediaDownloaded.
        nativeAdloadAdConfig.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.NONE)
        Log.e(TAG, "Makking FB Native Ad Request ")
        nativeAd.loadAd(nativeAdloadAdConfig.build())
    }

    private fun loadAdMobNativeAd() {
        Log.e(TAG, "loadAdMobNativeAd:")
        // Video creatives start muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        // The id is read with a safe call and then toString. If addata or the id is null, the
        // string "null" is passed instead of throwing.
        val builder = AdLoader.Builder(
            context,
            MaldvsSwFmServerData.singleton.addata?.googleAdMobNativeId.toString()
        )
        // A loaded ad goes to onAdMobNativeAdLoaded; a failure goes to the listener below, which
        // continues the chain.
        builder.forNativeAd { ad: com.google.android.gms.ads.nativead.NativeAd -> onAdMobNativeAdLoaded(ad) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: LoadAdError) {
                    Log.e(
                        TAG, "onAdFailedToLoad: errorCode :: " + errorCode.toString()
                                + " Id :: " + MaldvsSwFmServerData.singleton.addata!!.googleAdMobNativeId
                    )
                    // Makes sure the index-0 child is visible before moving to Appnext, which uses
                    // the other container.
                    nativeAdLayoutContainer.getChildAt(0).visibility = View.VISIBLE
                    loadAppNextNativeAd()
                }
            })
            .withNativeAdOptions(adOptions)
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates with a null parent, so the view's size comes from layoutParams when it is added. At
     * most one earlier view at index 1 is removed before the index-0 child is hidden and the new
     * ad view is appended.
     */
    private fun onAdMobNativeAdLoaded(ad: com.google.android.gms.ads.nativead.NativeAd) {
        Log.e(TAG, "loadAdMobNativeAd: Add Loaded")
        val unifiedNativeAdView =
            layoutInflater.inflate(R.layout.maldvsswitem_google_native_ad, null)
        populateUnifiedNativeAdView(ad, unifiedNativeAdView)
        if (nativeAdLayoutContainer.childCount > 1) {
            nativeAdLayoutContainer.removeViewAt(1)
        }
        nativeAdLayoutContainer.getChildAt(0).visibility = View.INVISIBLE
        nativeAdLayoutContainer.addView(unifiedNativeAdView, layoutParams)
    }

    /**
     * Runs in appnextnativeAdLayoutContainer. If the Appnext id is null, it returns before any
     * request, and StartApp is not tried.
     */
    private fun loadAppNextNativeAd() {
        if (MaldvsSwFmServerData.singleton.addata!!.appnextNetNativeId == null) {
            return
        }
        if (appnextnativeAdLayoutContainer.childCount > 1) {
            for (i in 1 until appnextnativeAdLayoutContainer.childCount) {
                appnextnativeAdLayoutContainer.removeViewAt(1)
            }
        }
        appnextnativeAdLayoutContainer.getChildAt(0).visibility = View.VISIBLE
        Log.e(TAG, "appnextMobNativeAd: Load Request")
        // The ad layout is added before the ad loads, so its own views (progress bar, hidden
        // fields) show while waiting. onError removes it again by index.
        val nativeAdLayout = layoutInflater.inflate(R.layout.maldvsswappnextnaviveads, appnextnativeAdLayoutContainer, false) as RelativeLayout
        appnextnativeAdLayoutContainer.addView(nativeAdLayout, layoutParams)
        val adView = nativeAdLayout.findViewById<NativeAdView>(R.id.na_view)
        val icon = nativeAdLayout.findViewById<ImageView>(R.id.na_icon)
        val rating = nativeAdLayout.findViewById<ImageView>(R.id.imageView)
        val title = nativeAdLayout.findViewById<TextView>(R.id.na_title)
        val media = nativeAdLayout.findViewById<MediaView>(R.id.na_media)
        val install = nativeAdLayout.findViewById<Button>(R.id.install)
        val progress = nativeAdLayout.findViewById<ProgressBar>(R.id.progressBar)
        val rate = nativeAdLayout.findViewById<TextView>(R.id.rating)
        val desc = nativeAdLayout.findViewById<TextView>(R.id.description)
        // Unlike AdMob, Appnext media plays with sound.
        media.setMute(false)
        // Only the install button and the media view respond as ad clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(install)
        clickableViews.add(media)
        val nativeAd = com.appnext.nativeads.NativeAd(
            context,
            MaldvsSwFmServerData.singleton.addata!!.appnextNetNativeId
        )
        nativeAd.setPrivacyPolicyColor(0)
        nativeAd.setPrivacyPolicyPosition(2)
        nativeAd.setAdListener(object : com.appnext.nativeads.NativeAdListener() {
            // Binds fields from the captured nativeAd, not the callback's ad parameter. It hides
            // the index-0 child and the progress bar, reveals description, rating and install,
            // then registers clickable views and the ad view.
            override fun onAdLoaded(ad: com.appnext.nativeads.NativeAd?, type: AppnextAdCreativeType?) {
                super.onAdLoaded(ad, type)
                appnextnativeAdLayoutContainer.getChildAt(0).visibility = View.INVISIBLE
                progress.visibility = View.GONE
                desc.visibility = View.VISIBLE
                rating.visibility = View.VISIBLE
                install.visibility = View.VISIBLE
                nativeAd.downloadAndDisplayImage(context, icon, nativeAd.iconURL)
                title.text = nativeAd.adTitle
                nativeAd.setMediaView(media)
                rate.text = nativeAd.storeRating
                desc.text = nativeAd.adDescription
                nativeAd.registerClickableViews(clickableViews)
                nativeAd.setNativeAdView(adView)
            }

            // Removes the single view at index 1, which is the layout added before the request. It
            // then re-shows the index-0 child and falls back to StartApp. adError is dereferenced
            // with !!, so a null error throws here.
            override fun onError(ad: com.appnext.nativeads.NativeAd?, adError: AppnextError?) {
                super.onError(ad, adError)
                Log.e(TAG, "appnextMobNativeAd: Error" + adError!!.errorMessage)
                if (appnextnativeAdLayoutContainer.childCount > 1) {
                    appnextnativeAdLayoutContainer.removeViewAt(1)
                }
                appnextnativeAdLayoutContainer.getChildAt(0).visibility = View.VISIBLE
                loadStartAppNativeAd()
            }

            override fun adImpression(ad: com.appnext.nativeads.NativeAd?) {
                super.adImpression(ad)
                Log.e(TAG, "appnextMobNativeAd: adImpression")
            }

            override fun onAdClicked(ad: com.appnext.nativeads.NativeAd?) {
                super.onAdClicked(ad)
                Log.e(TAG, "appnextMobNativeAd: Clicked")
            }
        })
        // Requests any creative type, with static-only caching and short, low-quality video.
        val request = NativeAdRequest()
            .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
            .setCreativeType(NativeAdRequest.CreativeType.ALL)
            .setVideoLength(NativeAdRequest.VideoLength.SHORT)
            .setVideoQuality(NativeAdRequest.VideoQuality.LOW)
        nativeAd.loadAd(request)
    }

    /**
     * The last network in the chain. It uses no id from server data and shows its result in
     * appnextnativeAdLayoutContainer.
     */
    private fun loadStartAppNativeAd() {
        Log.e(TAG, "loadStartAppNativeAd: ")
        val startAppNativeAd = StartAppNativeAd(context)
        // Auto bitmap download makes imageBitmap and secondaryImageBitmap available when
        // onReceiveAd runs.
        startAppNativeAd.loadAd(
            NativeAdPreferences()
                .setAutoBitmapDownload(true)
                .setSecondaryImageSize(2)
                .setPrimaryImageSize(4),
            object : AdEventListener {
                override fun onReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                    Log.e(TAG, "onReceiveAd: ")
                    // Uses only the first ad in the list. An empty list logs and returns, leaving
                    // the container as it is.
                    var nativeAd: NativeAdDetails? = null
                    val list = startAppNativeAd.nativeAds
                    if (list.size > 0) {
                        nativeAd = list[0]
                    }
                    if (nativeAd == null) {
                        Log.e(TAG, "onReceiveAd: nativeAd is Null")
                        return
                    }
                    val nativeAdLayoutStartApp =
                        layoutInflater.inflate(R.layout.maldvsswitem_startapp_native_ad, null)
                    nativeAdLayoutStartApp.findViewById<View>(R.id.containerStartAppNativeAd)
                    val imageIconBtn =
                        nativeAdLayoutStartApp.findViewById<ImageView>(R.id.startAppNativeAdIcon)
                    val imageMediaBtn = nativeAdLayoutStartApp.findViewById<ImageView>(R.id.startAppAdMedia)
                    val txtNativeAdTitle =
                        nativeAdLayoutStartApp.findViewById<TextView>(R.id.startAppNativeAdTitle)
                    val txtAdBody = nativeAdLayoutStartApp.findViewById<TextView>(R.id.startAppAdBody)
                    val callToAction =
                        nativeAdLayoutStartApp.findViewById<Button>(R.id.startAppCallToAction)
                    // The secondary bitmap fills the icon view, and the primary bitmap fills the
                    // media view.
                    imageIconBtn.setImageBitmap(nativeAd.secondaryImageBitmap)
                    imageMediaBtn.setImageBitmap(nativeAd.imageBitmap)
                    txtNativeAdTitle.text = nativeAd.title
                    txtAdBody.text = nativeAd.description
                    // The button text depends on isApp: "Install" for app ads, "Go" for others.
                    if (nativeAd.isApp) {
                        callToAction.text = "Install"
                    } else {
                        callToAction.text = "Go"
                    }
                    // Only the call-to-action button is registered for interaction.
                    nativeAd.registerViewForInteraction(callToAction)
                    // The index-0 child is hidden and the ad view is appended after any children
                    // already present.
                    appnextnativeAdLayoutContainer.getChildAt(0).visibility = View.INVISIBLE
                    appnextnativeAdLayoutContainer.addView(nativeAdLayoutStartApp, layoutParams)
                }

                // Drops the view at index 1 if one exists; no further network is tried after
                // StartApp.
                override fun onFailedToReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                    Log.e(TAG, "onFailedToReceiveAd: StartApp :: " + ad?.errorMessage)
                    if (appnextnativeAdLayoutContainer.childCount > 1) {
                        appnextnativeAdLayoutContainer.removeViewAt(1)
                    }
                }
            })
    }

    /**
     * The asset views must be assigned on the NativeAdView before setNativeAd is called at the
     * end. A missing body, call-to-action or advertiser is made INVISIBLE and keeps its space,
     * while a missing icon is made GONE and takes no space.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: com.google.android.gms.ads.nativead.NativeAd,
        adView: View
    ) {
        // Set the media view.
        val unifiedNativeAdView =
            adView.findViewById<com.google.android.gms.ads.nativead.NativeAdView>(R.id.unavGoogle)
        // The media view is found inside the NativeAdView and only assigned here; the SDK fills it
        // with content once setNativeAd is called.
        unifiedNativeAdView.mediaView =
            unifiedNativeAdView.findViewById<com.google.android.gms.ads.nativead.MediaView>(R.id.mvGoogleNativeAdMediaView)

        // Set other ad assets.
        unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById(R.id.tvGoogleNativeAdHeadline)
        unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById(R.id.tvGoogleNativeAdBody)
        unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById(R.id.btnGoogleNativeAdCallToAction)
        unifiedNativeAdView.iconView = unifiedNativeAdView.findViewById(R.id.ivGoogleNativeAdIcon)
        unifiedNativeAdView.advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser)

        (unifiedNativeAdView.headlineView as TextView).text = nativeAd.headline

        // These assets may be missing, so check before trying to display them.
        if (nativeAd.body == null) {
            unifiedNativeAdView.bodyView?.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.bodyView?.visibility = View.VISIBLE
            (unifiedNativeAdView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            unifiedNativeAdView.callToActionView?.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.callToActionView?.visibility = View.VISIBLE
            (unifiedNativeAdView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            unifiedNativeAdView.iconView?.visibility = View.GONE
        } else {
            (unifiedNativeAdView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            unifiedNativeAdView.iconView?.visibility = View.VISIBLE
        }

        // The advertiser value is logged before its null check, so a null advertiser also appears
        // in the log.
        Log.e(TAG, "populateUnifiedNativeAdView: advertiser  :: " + nativeAd.advertiser)
        if (nativeAd.advertiser == null) {
            unifiedNativeAdView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
            unifiedNativeAdView.advertiserView?.visibility = View.VISIBLE
        }
        // Tells the Google Mobile Ads SDK that the view is populated with this native ad.
        unifiedNativeAdView.setNativeAd(nativeAd)
    }

    /**
     * Called from onMediaDownloaded. It hides the index-0 child and calls unregisterView so the ad
     * object holds no earlier view registration before the new one. Stale children were already
     * removed in loadFbNativeAd.
     */
    private fun inflateFbNativeAd(nativeAd: NativeAd) {
        nativeAdLayoutContainer.getChildAt(0).visibility = View.INVISIBLE
        nativeAd.unregisterView()

        // Inflate the Ad view and add it into the ad container.
        val adView = layoutInflater.inflate(R.layout.maldvsswitem_facebook_native_ad, nativeAdLayoutContainer, false) as RelativeLayout
        nativeAdLayoutContainer.addView(adView, layoutParams)
        val nativeAdLayout = adView.findViewById<NativeAdLayout>(R.id.fbNativeAdContainer)
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.llAdChoiceContainer)
        // The AdOptionsView is tied to this ad and its NativeAdLayout. The choices container is
        // cleared first, so it holds exactly this one view.
        val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<com.facebook.ads.MediaView>(R.id.adIcon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.tvNativeAdTitle)
        val nativeAdMedia = adView.findViewById<com.facebook.ads.MediaView>(R.id.mvNativeAdMediaView)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.tvSocialContext)
        val nativeAdBody = adView.findViewById<TextView>(R.id.tvNativeAdBody)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.tvSponsored)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.btnNativeAdAction)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // Without a call to action the button becomes INVISIBLE, keeping its space; its text is
        // still assigned.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Register the title, CTA button and media to listen for clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)
        // The whole adView is registered together with the media and icon views. Only the title,
        // call-to-action and media views in clickableViews trigger clicks.
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }

    /**
     * TAG labels every log line in this class.
     */
    companion object {
        private const val TAG = "zzzz"
        /**
         * Constructing the loader starts the Facebook request in init; Appnext.init runs only
         * after that constructor call returns. Nothing is returned, so the caller cannot reach the
         * loader afterwards.
         */
        fun build(
            context: Context, layoutInflater: LayoutInflater,
            appnextnativeAdLayoutContainer: RelativeLayout,
            nativeAdLayoutContainer: RelativeLayout, extraMessage: String
        ) {
            MaldvsSwFmNativeAdLoaderCombined(
                context,
                layoutInflater,
                appnextnativeAdLayoutContainer,
                nativeAdLayoutContainer,
                extraMessage
            )
            Appnext.init(context)
        }

        /**
         * Same as the other overload, with an empty extraMessage, which is only written to the
         * log.
         */
        fun build(
            context: Context,
            layoutInflater: LayoutInflater,
            appnextnativeAdLayoutContainer: RelativeLayout,
            nativeAdLayoutContainer: RelativeLayout
        ) {
            MaldvsSwFmNativeAdLoaderCombined(
                context,
                layoutInflater,
                appnextnativeAdLayoutContainer,
                nativeAdLayoutContainer,
                ""
            )
            Appnext.init(context)
        }
    }

    /**
     * The order matters here: context and layoutParams have no initializers and are assigned here,
     * and loadFbNativeAd uses both, so it must stay last.
     */
    init {
        this.context = context.applicationContext
        layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Every ad view added with these params is centred in its container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        Log.e(TAG, "NativeAdLoaderCombined extraMessage :: $extraMessage")
        loadFbNativeAd()
    }
}
