/*
 * Keeps only the text after the last slash in an activity's title.
 */
package ui.display

import android.app.Activity

object ActivityTitleUtil {
    fun shortenTitle(activity: Activity) {
        val fullTitle = activity.getTitle().toString()
        activity.setTitle(lastSegment(fullTitle))
    }

    fun lastSegment(s: String): String {
        val parts = s.split("/")
        // For example, "a/b" gives "b", and "a/" gives an empty title.
        return parts[parts.size - 1]
    }
}
