package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context

/**
 * The user's favorite stations, saved in favorite.json.
 */
class MaldvsSwFmFavoriteJson(context: Context) : MaldvsSwFmStationJsonFile(context, "favorite.json")
