package start

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemProperties
import utils.ServerConfig

/**
 * The start command (README): boots the app the way a phone does, with Robolectric as the host, then
 * delivers each dialled secret code or broadcast action given in -Dstart.args and prints the texts of
 * the screen it opens. Run through ./start.sh; surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, LOCK_SERVER)
        createProviders()
        println("booted ${app.javaClass.name} (${app.packageName})")
        deliver(Intent(Intent.ACTION_BOOT_COMPLETED))
        System.getProperty("start.args").orEmpty().split(' ').filter { it.isNotBlank() }.forEach { arg ->
            println("== $arg")
            deliver(toIntent(arg))
        }
    }

    /** As a phone does at start, creates each content provider the manifest declares. */
    private fun createProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /** A dialled code `*#*#N#*#*` (or plain digits) is the dialer's SECRET_CODE broadcast; anything else is an action. */
    private fun toIntent(arg: String): Intent {
        val code = Regex("""^\*#\*#(\d+)#\*#\*$|^(\d+)$""").find(arg)
        return if (code != null) {
            val host = code.groupValues[1].ifEmpty { code.groupValues[2] }
            Intent(SECRET_CODE, Uri.parse("android_secret_code://$host"))
        } else {
            Intent(arg)
        }
    }

    private fun deliver(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        var started = shadowOf(app).nextStartedActivity
        while (started != null) {
            val dialogs = ShadowDialog.getShownDialogs().size
            show(Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get(), dialogs)
            started = shadowOf(app).nextStartedActivity
        }
    }

    /** The screen's texts, then those of the dialogs it opened (shown after the first [dialogs]). */
    private fun show(activity: Activity, dialogs: Int) {
        val views = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().drop(dialogs).filter { it.isShowing }.map { it.window!!.decorView }
        println("screen ${activity.javaClass.simpleName}: " + views.flatMap { texts(it) }.joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private const val SECRET_CODE = "android.telephony.action.SECRET_CODE"

        /** The lock server setting (README, "Settings"): the stand-in lock server on this machine. */
        private const val LOCK_SERVER = "http://127.0.0.1:8080/"
    }
}
