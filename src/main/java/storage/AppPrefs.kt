package storage

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences; App hands it its Context at the start. */
object AppPrefs {
    const val NAME = "app_prefs"
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
