package com.coloros.lockassistant.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import c3.LockPreferences
import com.coloros.lockassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlipkartTermsActivityTest {

    @Test
    fun onlyAcceptingLeavesTheTermsAndIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(FlipkartTermsActivity::class.java,
            Intent(app, FlipkartTermsActivity::class.java)).setup().get()

        // Back does not leave the terms. Only accepting closes the screen.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.finish_btn).performClick()

        val prefs = app.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE)
        // The default 0 in each read tells an unwritten key apart from the stored 1 and −1 values.
        assertEquals(1, prefs.getInt("termsAcceptState", 0))
        assertEquals(-1, prefs.getInt("acceptStatus", 0))
        assertEquals(-1, prefs.getInt("acceptVersion", 0))
        assertTrue(screen.isFinishing)
    }
}
