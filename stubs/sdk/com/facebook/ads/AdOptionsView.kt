// Stand-in for the Facebook Audience Network SDK (not available here): only the members this app calls.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

/** Empty: the stand-in has no ad choices to offer. */
class AdOptionsView(context: Context, ad: NativeAdBase, layout: NativeAdLayout) : FrameLayout(context)
