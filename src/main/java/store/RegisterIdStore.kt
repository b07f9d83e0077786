package store

import android.content.Context
import android.content.SharedPreferences

/**
 * The OPush register id the lock server holds: the id last uploaded, and whether this user's id is
 * uploaded. Kept per user, in the app's own preferences.
 */
object RegisterIdStore {
    /**
     * This file is separate from UploadState's, though both use the key "uploaded".
     */
    private const val PREFS = "opush_register"
    private const val KEY_UPLOADED = "uploaded"
    private const val KEY_REGISTER_ID = "register_id"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getRegisterId(context: Context, default: String): String =
        prefs(context).getString(KEY_REGISTER_ID, default) ?: default

    fun saveRegisterId(context: Context, registerId: String) {
        prefs(context).edit().putString(KEY_REGISTER_ID, registerId).apply()
    }

    @JvmStatic
    fun isUploaded(context: Context): Boolean = prefs(context).getBoolean(KEY_UPLOADED, false)

    fun setUploaded(context: Context, uploaded: Boolean) {
        prefs(context).edit().putBoolean(KEY_UPLOADED, uploaded).apply()
    }
}
