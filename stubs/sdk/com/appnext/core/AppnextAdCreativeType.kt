// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.core

enum class AppnextAdCreativeType { STATIC }
