package push

import android.content.Context
import android.content.SharedPreferences
import app.AppContextHolder

/**
 * The FCM token the lock server holds: whether this user's token has been uploaded, and the token
 * last uploaded. Kept per user, in the app's own preferences.
 */
object UploadState {
    /**
     * This file is separate from RegisterIdStore's, so the two "uploaded" keys never collide.
     */
    private const val PREFS = "fcm_upload"
    private const val KEY_UPLOADED = "uploaded"
    private const val KEY_TOKEN = "token"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun setUploaded(context: Context, uploaded: Boolean) {
        // apply() writes to disk later, but reads in this process see the new value at once.
        prefs(context).edit().putBoolean(KEY_UPLOADED, uploaded).apply()
    }

    fun hasUploaded(context: Context): Boolean = prefs(context).getBoolean(KEY_UPLOADED, false)

    fun saveToken(context: Context, token: String) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * This reads through the app context, so callers pass none. The result is null until a token
     * is saved.
     */
    fun getToken(): String? = prefs(AppContextHolder.getContext()).getString(KEY_TOKEN, null)
}
