package common

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The app's default shared preferences: the push retry counter and the operation flow live here,
 * and each push message id received is kept as a key of its own until it is deleted.
 */
object PrefUtils {

    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A null id never counts as seen. Any stored value under the key counts, not only true.
     */
    fun hasMessageId(context: Context, messageId: String?): Boolean =
        messageId != null && getPreferences(context).contains(messageId)

    fun saveMessageId(context: Context, messageId: String) {
        // apply updates memory at once and writes to disk later, so a process death before the
        // write can lose the id.
        getPreferences(context).edit().putBoolean(messageId, true).apply()
    }

    fun deleteMessageId(context: Context, messageId: String?) {
        messageId ?: return
        remove(context, messageId)
    }

    fun getInt(context: Context, key: String): Int = getPreferences(context).getInt(key, 0)

    fun putInt(context: Context, key: String, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        getPreferences(context).edit().remove(key).apply()
    }
}
