package app.util

import au.com.dortelio.util.AppPrefs

/**
 * The centre's home feed shows its responsible person at the top when this is on.
 */
object AppConfig {
    @JvmStatic
    fun isEnabled(): Boolean = AppPrefs.prefs?.getBoolean("PREF_CONFIG_SHOW_RESPONSIBLE_PERSON", false) ?: false
}
