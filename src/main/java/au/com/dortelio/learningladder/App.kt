/*
 * Sets up AppPrefs when the process starts, before any activity runs.
 */
package au.com.dortelio.learningladder

import android.app.Application

import au.com.dortelio.util.AppPrefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
    }
}
