package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the Jio local-unlock screen's view model. */
class LocalUnlockViewModelFactory private constructor() {
    companion object {
        /**
         * Returns the shared AndroidViewModelFactory; this class keeps no factory of its own.
         */
        @JvmStatic
        fun create(application: Application): ViewModelProvider.Factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
}
