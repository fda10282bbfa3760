// Stand-in for the Facebook Audience Network SDK (not available here): only the members this app calls.
package com.facebook.ads

interface Ad
