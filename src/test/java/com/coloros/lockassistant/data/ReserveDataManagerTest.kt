package com.coloros.lockassistant.data

import android.app.Application
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import com.coloros.lockassistant.http.bean.OfflineNotificationConfigDTO
import com.coloros.lockassistant.http.bean.WhitelistNumberConfigDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemProperties
import utils.ReserveStorage
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ReserveDataManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var reserve: File

    @Before
    fun setUp() {
        // Each test gets its own reserve folder, and the in-memory data is cleared because the
        // holders outlive a single test.
        reserve = Files.createTempDirectory("reserve").toFile()
        ShadowSystemProperties.override(ReserveStorage.RESERVE_DIR_PROPERTY, reserve.path)
        DataStore.set(null)
        ContractStateHolder.set(ContractCardState())
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // The manager writes and reads on other threads, so the test polls with a 5-second limit.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    @Test
    fun theLegacyReserveIsMigratedOnce() {
        // simType, simNumber and carrierName become displayType, prePaidOneDayTitle and
        // prePaidOneDayContent.
        File(reserve, ReserveStorage.LEGACY_FILE).writeText("simType=2\nsimNumber=Pay now\ncarrierName=Your plan ends\n")
        File(reserve, "lockassistant_contract_device.cfg").writeText("true")

        ReserveDataManager.handleDataFromOldReserve(app)

        // The legacy file is deleted once it has been migrated, so the migration runs only once.
        waitFor("the migration") { !File(reserve, ReserveStorage.LEGACY_FILE).exists() }
        // The contract file is rewritten as JSON in place of the plain text.
        waitFor("the contract file") { File(reserve, "lockassistant_contract_device.cfg").readText().startsWith("{") }
        assertEquals(2, DataStore.get()!!.displayType)
        assertEquals("Pay now", DataStore.get()!!.prePaidOneDayTitle)
        assertEquals("true", ContractStateHolder.get().isContract)
        // The migrated data now loads from the app's own file.
        DataStore.set(null)
        // No legacy file is left, so this call has to load from the app's own file.
        ReserveDataManager.handleDataFromOldReserve(app)
        waitFor("the load") { DataStore.get() != null }
        assertEquals("Your plan ends", DataStore.get()!!.prePaidOneDayContent)
    }

    @Test
    fun serverDataAndCardsAreSavedAndLoadedBack() {
        // scatterRound 30 comes back as 30,000 ms.
        val bean = LockCardStatusAutoRespBean(
            scatterRound = 30, offlineCodeBtnEnabled = 1, companyName = "Carrier",
            offlineNotificationConfig = OfflineNotificationConfigDTO(title = "Offline", content = "Go online", enabled = 1),
            whitelistNumberConfig = WhitelistNumberConfigDTO(hash = "ab12"),
        )
        ReserveDataManager.saveDataFromServer(app, bean)
        ReserveDataManager.saveCardInfo(arrayListOf("card-1"))
        waitFor("the saved files") {
            File(app.filesDir, "lock_server_data.json").exists() &&
                File(reserve, "lockassistant_contract_device.cfg").exists()
        }
        // Memory is cleared so that everything checked below has to come from the saved files.
        DataStore.set(null)
        ContractStateHolder.set(ContractCardState())

        ReserveDataManager.handleDataFromOldReserve(app)

        waitFor("the load") { DataStore.get() != null && ContractStateHolder.get().cardInfo.isNotEmpty() }
        val data = DataStore.get()!!
        assertEquals(30_000L, data.getScatterRound())
        assertEquals("Offline", data.configNotificationTitle)
        assertEquals(1, data.supportState)
        assertEquals(1, data.status)
        assertEquals("ab12", data.whiteNumberHash)
        assertEquals(listOf("card-1"), ContractStateHolder.get().getContracts())
        // Saving server data never creates a legacy file.
        assertFalse(File(reserve, ReserveStorage.LEGACY_FILE).exists())
    }
}
