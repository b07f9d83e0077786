package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** Makes the Jio lock screen's view models. */
class JioViewModelFactory private constructor(application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    companion object {
        @Volatile
        private var instance: JioViewModelFactory? = null

        @JvmStatic
        fun getInstance(application: Application): JioViewModelFactory =
            instance ?: synchronized(this) {
                // Checked again under the lock so racing callers share one factory; the
                // application given on later calls is ignored.
                instance ?: JioViewModelFactory(application).also { instance = it }
            }
    }
}
