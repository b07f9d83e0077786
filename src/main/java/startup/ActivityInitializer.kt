package startup

import android.app.Activity

/**
 * Per-activity start-up hook the region screens call from onCreate; the screens need nothing set
 * up beyond their theme, so attaching leaves the activity as it is.
 */
class ActivityInitializer private constructor() {
    fun attach(activity: Activity) {
    }

    companion object {
        private val instance = ActivityInitializer()

        /**
         * One shared instance serves all screens. attach leaves the activity untouched.
         */
        fun getInstance(): ActivityInitializer = instance
    }
}
