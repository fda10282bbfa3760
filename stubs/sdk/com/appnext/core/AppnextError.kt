// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.core

class AppnextError(val errorMessage: String)
