// Stand-in for the app's sign-in, which these files do not hold: stores the session of a user of
// the stand-in server as sign-in would, and points the app at that server.
package standin

import app.api.ApiFactory

import au.com.dortelio.util.AppPrefs

object SignIn {
    @JvmStatic
    fun signIn(server: StandInServer, userId: String) {
        val user = server.user(userId)
        ApiFactory.baseUrl = server.url()
        AppPrefs.prefs!!.edit()
            .putString("pref_user_id", userId)
            .putString("pref_user_tkn", user.get("token").asString)
            .putString("pref_user_name", user.get("name").asString)
            .putString("pref_user_type", user.get("type").asString)
            .putString("pref_centre_id", user.get("centreId").asString)
            .putString("pref_centre_name", user.get("centreName")?.asString ?: user.get("centreId").asString)
            .apply()
    }
}
