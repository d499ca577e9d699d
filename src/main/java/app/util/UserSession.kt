package app.util

import au.com.dortelio.util.AppPrefs

/**
 * The signed-in user, as sign-in stored it. A missing value reads as an empty string.
 */
object UserSession {
    private fun read(key: String) = AppPrefs.prefs?.getString(key, "") ?: ""

    @JvmStatic fun getToken() = read("pref_user_tkn")
    @JvmStatic fun getUserId() = read("pref_user_id")
    @JvmStatic fun getCentreId() = read("pref_centre_id")
    @JvmStatic fun getCentreName() = read("pref_centre_name")
    @JvmStatic fun getUserName() = read("pref_user_name")
}
