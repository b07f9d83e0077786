package com.coloros.lockassistant.http

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties
import utils.ServerConfig

@RunWith(RobolectricTestRunner::class)
class HttpConstantsTest {

    @Test
    fun theLockServerAddressComesFromItsSetting() {
        // Both classes read the setting once, when they load; this is their first use in the JVM.
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:8080/")

        assertEquals("http://127.0.0.1:8080/Query_Lock_Card_Status", HttpConstants.queryLockCardStatusUrl)
        assertEquals("http://127.0.0.1:8080/push/register", HttpConstants.pushRegisterUrl)
        assertEquals("http://127.0.0.1:8080/", com.coloros.lockassistant.http.constants.HttpConstants.SERVER_URL)
    }
}
