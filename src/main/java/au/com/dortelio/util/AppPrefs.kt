package au.com.dortelio.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store: the signed-in session and the centre's settings.
 */
object AppPrefs {
    var prefs: SharedPreferences? = null

    val preferences: SharedPreferences?
        get() = prefs

    fun init(context: Context) {
        prefs = context.getSharedPreferences("learning_ladder", Context.MODE_PRIVATE)
    }
}
