package com.coloros.lockassistant.http

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties
import server.LockServer
import utils.ServerConfig

@RunWith(RobolectricTestRunner::class)
class HttpConstantsTest {

    @Test
    fun theLockServerAddressComesFromItsSetting() {
        // Both classes read the setting once, when they load, so every test of this JVM points it at
        // the one stand-in lock server.
        val url = LockServer.get().baseUrl()
        // The setting must be in place before either class is first touched in this JVM.
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, url)

        assertEquals(url + "Query_Lock_Card_Status", HttpConstants.queryLockCardStatusUrl)
        assertEquals(url + "push/register", HttpConstants.pushRegisterUrl)
        // The second HttpConstants has the same simple name in another package, so it is named in
        // full.
        assertEquals(url, com.coloros.lockassistant.http.constants.HttpConstants.SERVER_URL)
    }
}
