package com.coloros.lockassistant

import android.content.ContentProvider
import app.AppContextHolder
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LockAssistantInitProviderTest {

    @Test
    fun theManifestsInitProviderHandsTheApplicationToTheHolder() {
        val app = RuntimeEnvironment.getApplication()
        // Created the way the host creates it: found by its authority in the manifest.
        val info = app.packageManager.resolveContentProvider("com.coloros.lockassistant.lockassistantinitprovider", 0)!!
        // Creating the provider runs its onCreate, which has to hand the application to the
        // holder.
        Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java), info.authority)

        // Both accessors have to return the very same application object.
        assertSame(app, AppContextHolder.getContext())
        assertSame(app, AppContextHolder.appContext)
    }
}
