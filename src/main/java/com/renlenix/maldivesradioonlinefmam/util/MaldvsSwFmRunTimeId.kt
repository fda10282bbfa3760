package com.renlenix.maldivesradioonlinefmam.util

object MaldvsSwFmRunTimeId {

    /**
     * Looks up a resource id by name in an R inner class, e.g.
     * getResId("music", R.drawable::class.java). Returns 0 when there is no such resource.
     */
    fun getResId(resName: String, c: Class<*>): Int {
        return try {
            // R fields are static, so the receiver is null. Any lookup failure gives 0, which is
            // never a valid resource id.
            c.getDeclaredField(resName).getInt(null)
        } catch (e: Exception) {
            0
        }
    }
}
