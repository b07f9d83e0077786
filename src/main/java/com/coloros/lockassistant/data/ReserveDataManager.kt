/*
 * Moves lock-assistant state between two in-memory holders and on-device reserve storage:
 * ContractStateHolder holds contract and card state, and DataStore holds the server-supplied
 * config. Public setters change the in-memory state at once on the caller's thread. They then
 * launch an IO coroutine that serializes the state with Gson and writes it through ReserveStorage.
 * handleDataFromOldReserve migrates legacy fields into that JSON form, or loads the saved JSON
 * when no legacy data exists. Every storage read and write takes the same Mutex, so file accesses
 * never overlap.
 */
package com.coloros.lockassistant.data

import android.content.Context
import c3.LockPreferences
import c3.Logger
import utils.ReserveStorage
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import com.google.gson.Gson
import app.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ReserveDataManager {
    private const val TAG = "SIM_LOCK_ReserveDataManager"
    /**
     * The same file is read in two forms: fetchOldLocalData looks for a bare legacy value, and
     * loadLocalDataFromFile parses JSON of ContractCardState.
     */
    private const val CONTRACT_DATA_FILE_PATH = "/mnt/vendor/oplusreserve/lockassistant_contract_device.cfg"

    /**
     * Shared by every storage access. kotlinx Mutex is not reentrant, so a function holding it
     * must never call another locked function here.
     */
    private val mutex = Mutex()

    /**
     * The holder is read inside the coroutine, not here, so the save writes whatever state is
     * current when the coroutine runs, including any later changes.
     */
    fun deleteCardInfo() {
        ContractStateHolder.get().cardInfo = ArrayList()
        CoroutineScope(Dispatchers.IO).launch {
            saveLocalDataToFile(ContractStateHolder.get())
        }
    }

    /**
     * Only the in-memory state is reset. The file keeps its old contents until the next save.
     */
    fun clearContractInfo() {
        ContractStateHolder.set(ContractCardState())
    }

    /**
     * Only file content exactly equal to "true" counts as legacy data: "true" yields
     * ContractCardState("true", empty list), while JSON text or a missing file yields null.
     */
    private suspend fun fetchOldLocalData(): ContractCardState? {
        mutex.withLock {
            val contractDevice = ReserveStorage.instance.readContractDevice(CONTRACT_DATA_FILE_PATH)
            return if (contractDevice != null && "true" == contractDevice) {
                ContractCardState(contractDevice, ArrayList())
            } else {
                null
            }
        }
    }

    /**
     * Returns null when no SIM type is stored, which tells the caller to load the JSON server data
     * instead. The notification title and content reuse the same two values as the one-day title
     * and content.
     */
    private suspend fun fetchOldServerData(context: Context): LockDataSource? {
        Logger.info(TAG, "fetchOldData")
        mutex.withLock {
            val storage = ReserveStorage.instance
            if (storage.getSimType(context) == null) {
                return null
            }
            return LockDataSource(
                displayType = storage.getSimType(context)?.toInt() ?: -1,
                prePaidOneDayTitle = storage.getSimNumber(context) ?: "",
                prePaidOneDayContent = storage.getCarrierName(context) ?: "",
                prePaidThreeDayTitle = storage.getRegion(context) ?: "",
                prePaidThreeDayContent = storage.getContactA(context) ?: "",
                prePaidSevenDayTitle = storage.getContactB(context) ?: "",
                prePaidSevenDayContent = storage.getContactC(context) ?: "",
                configNotificationTitle = storage.getSimNumber(context) ?: "",
                configNotificationContent = storage.getCarrierName(context) ?: ""
            )
        }
    }

    /**
     * Fire-and-forget. The caller gets no signal when migration or loading has finished.
     */
    fun handleDataFromOldReserve(context: Context) {
        Logger.info(TAG, "handleDataFromOldReserve")
        CoroutineScope(Dispatchers.IO).launch {
            loadDataAndHandleDataFromOldReserve(context)
        }
    }

    /**
     * Both legacy reads finish before anything is written or cleared, so neither read sees data
     * this function has just migrated.
     */
    private suspend fun loadDataAndHandleDataFromOldReserve(context: Context) {
        Logger.info(TAG, "loadDataAndHandleDataFromOldReserve")
        val serverData = fetchOldServerData(context)
        val localData = fetchOldLocalData()
        if (serverData == null) {
            loadServerDataFromFile(context)
        } else {
            DataStore.set(serverData)
            saveServerDataToFile(context, serverData)
            ReserveStorage.instance.clear()
            Logger.info(TAG, "deleteOfflineDeviceLockOplusReserveInfo")
        }
        // Rewriting legacy data as JSON also ends the migration: once the file holds JSON,
        // fetchOldLocalData no longer matches "true" and returns null next time.
        localData?.let {
            ContractStateHolder.set(it)
            saveLocalDataToFile(it)
        } ?: loadLocalDataFromFile()
    }

    /**
     * A missing file returns early, and the return inside withLock still releases the lock. Parse
     * errors are logged only, so in both cases the holder keeps its previous state.
     */
    private suspend fun loadLocalDataFromFile() {
        mutex.withLock {
            try {
                val data = ReserveStorage.instance.readContractDevice(CONTRACT_DATA_FILE_PATH) ?: return
                val contractCardState = Gson().fromJson(data, ContractCardState::class.java)
                ContractStateHolder.set(contractCardState)
                Logger.info(TAG, "loadLocalDataFromFile cardInfo is empty? ${ContractStateHolder.get().cardInfo.isEmpty()}")
            } catch (exception: Throwable) {
                Logger.error(
                    TAG,
                    "loadLocalDataFromFile exception cause: ${exception.cause}" +
                        " message: ${exception.message}"
                )
            }
        }
    }

    /**
     * Same pattern as loadLocalDataFromFile: no stored data or a parse failure leaves DataStore
     * unchanged.
     */
    private suspend fun loadServerDataFromFile(context: Context) {
        mutex.withLock {
            try {
                val data = ReserveStorage.instance.readServerData(context) ?: return
                val lockDataSource = Gson().fromJson(data, LockDataSource::class.java)
                DataStore.set(lockDataSource)
                Logger.info(TAG, "loadServerDataFromFile data :${DataStore.get()}")
            } catch (exception: Throwable) {
                Logger.error(
                    TAG,
                    "loadServerDataFromFile exception cause: ${exception.cause}" +
                        " message: ${exception.message}"
                )
            }
        }
    }

    fun saveCardInfo(cardInfo: ArrayList<String>) {
        // New entries are appended to a copy of the existing list, which then replaces it, so a save
        // still writing the old list never sees it change. Duplicates are kept.
        val contractCardState = ContractStateHolder.get()
        val list = ArrayList(ContractStateHolder.get().cardInfo)
        list.addAll(cardInfo)
        contractCardState.cardInfo = list
        CoroutineScope(Dispatchers.IO).launch {
            saveLocalDataToFile(ContractStateHolder.get())
        }
    }

    /**
     * The preference is set to 1 whatever value isContract holds, and it is written synchronously
     * before the file save is launched.
     */
    fun saveContractDevice(isContract: String) {
        ContractStateHolder.get().isContract = isContract
        LockPreferences.getInstance(AppContextHolder.context).contractState = 1
        CoroutineScope(Dispatchers.IO).launch {
            saveLocalDataToFile(ContractStateHolder.get())
        }
    }

    /**
     * Prepaid config wins. Offline notification fields are read only when prepaid config is
     * absent, and fields left unset keep their defaults of -1, empty string or 0.
     */
    fun saveDataFromServer(context: Context, respBean: LockCardStatusAutoRespBean) {
        Logger.info(TAG, "saveDataFromServer")
        var displayType = -1
        var configNotificationTitle = ""
        var configNotificationContent = ""
        var prePaidOneDayTitle = ""
        var prePaidOneDayContent = ""
        var prePaidThreeDayTitle = ""
        var prePaidThreeDayContent = ""
        var prePaidRemindTitle = ""
        var prePaidRemindContent = ""
        var prePaidSevenDayTitle = ""
        var prePaidSevenDayContent = ""
        var enabled = 0
        val isPrePaidCard = respBean.prePaidConfig != null
        if (isPrePaidCard) {
            displayType = respBean.prePaidConfig?.displayType ?: -1
            prePaidOneDayTitle = respBean.prePaidConfig?.oneDayTitle ?: ""
            prePaidOneDayContent = respBean.prePaidConfig?.oneDayContent ?: ""
            prePaidThreeDayTitle = respBean.prePaidConfig?.threeDayTitle ?: ""
            prePaidThreeDayContent = respBean.prePaidConfig?.threeDayContent ?: ""
            prePaidSevenDayTitle = respBean.prePaidConfig?.sevenDayTitle ?: ""
            prePaidSevenDayContent = respBean.prePaidConfig?.sevenDayContent ?: ""
            prePaidRemindTitle = respBean.prePaidConfig?.remindTitle ?: ""
            prePaidRemindContent = respBean.prePaidConfig?.remindContent ?: ""
        } else if (respBean.offlineNotificationConfig != null){
            displayType = respBean.offlineNotificationConfig?.displayType ?: -1
            configNotificationTitle = respBean.offlineNotificationConfig?.title ?: ""
            configNotificationContent = respBean.offlineNotificationConfig?.content ?: ""
            enabled = respBean.offlineNotificationConfig?.enabled ?: 0
        }
        // With prepaid config present, the offline branch never ran, so enabled is still 0. For
        // example, prepaid config plus offline config with enabled=1 still gives
        // configShowOfflineButton 0.
        enabled = if (respBean.offlineNotificationConfig != null) enabled else 0
        var hashData = ""
        respBean.whitelistNumberConfig?.let {
            hashData = it.hash ?: ""
        }
        // companyPhoneRandomTime is scatterRound times 1000 computed as a Long, so a scatterRound
        // of 30 gives 30000.
        DataStore.set(
            LockDataSource(
                restartNotifyDisplayType = respBean.restartNotifyDisplayType,
                configNotificationTitle = configNotificationTitle,
                configNotificationContent = configNotificationContent,
                displayType = displayType,
                prePaidOneDayTitle = prePaidOneDayTitle,
                prePaidOneDayContent = prePaidOneDayContent,
                prePaidThreeDayTitle = prePaidThreeDayTitle,
                prePaidThreeDayContent = prePaidThreeDayContent,
                prePaidSevenDayTitle = prePaidSevenDayTitle,
                prePaidSevenDayContent = prePaidSevenDayContent,
                prePaidRemindDays = respBean.replacementType,
                companyPhoneRandomTime = respBean.scatterRound * 1000L,
                whiteNumberHash = hashData,
                configShowOfflineButton = enabled,
                offlineButtonMode = respBean.offlineCodeBtnEnabled,
                prePaidRemindTitle = prePaidRemindTitle,
                prePaidRemindContent = prePaidRemindContent,
                companyName = respBean.companyName ?: "",
            )
        )
        // DataStore is read again when the coroutine runs, so if another set lands first, the
        // newer value is the one written.
        CoroutineScope(Dispatchers.IO).launch {
            saveServerDataToFile(context, DataStore.get()!!)
        }
    }

    /**
     * Write failures are logged and swallowed with no retry. The in-memory state stays changed
     * even if the file write fails.
     */
    private suspend fun saveLocalDataToFile(contractCardState: ContractCardState) {
        mutex.withLock {
            try {
                Logger.info(TAG, "saveLocalDataToFile cardInfo is empty? ${contractCardState.cardInfo.isEmpty()}")
                val data = Gson().toJson(contractCardState)
                ReserveStorage.instance.writeContractDevice(CONTRACT_DATA_FILE_PATH, data)
            } catch (exception: Throwable) {
                Logger.error(
                    TAG,
                    "saveLocalDataToFile exception cause: ${exception.cause}" +
                        " message: ${exception.message}"
                )
            }
        }
    }

    /**
     * Like saveLocalDataToFile, it only logs errors. The caller is never told that a write failed.
     */
    private suspend fun saveServerDataToFile(context: Context, data: LockDataSource) {
        mutex.withLock {
            try {
                Logger.info(TAG, "saveServerDataToFile data :$data")
                val serverData = Gson().toJson(data)
                ReserveStorage.instance.writeServerData(context, serverData)
            } catch (exception: Throwable) {
                Logger.error(
                    TAG,
                    "saveServerDataToFile exception cause: ${exception.cause}" +
                        " message: ${exception.message}"
                )
            }
        }
    }
}
