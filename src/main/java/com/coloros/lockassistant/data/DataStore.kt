package com.coloros.lockassistant.data

/**
 * The current lock-server configuration of this device, null until the server or the saved file
 * gives one (ReserveDataManager).
 */
object DataStore {
    /**
     * Volatile so a new configuration is seen across threads. get and its four aliases all return
     * this same value, which may be null.
     */
    @Volatile
    private var data: LockDataSource? = null

    @JvmStatic
    fun set(source: LockDataSource?) {
        data = source
    }

    @JvmStatic
    fun get(): LockDataSource? = data

    @JvmStatic
    fun getLockDataSource(): LockDataSource? = data

    @JvmStatic
    fun getCommonData(): LockDataSource? = data

    @JvmStatic
    fun getConfig(): LockDataSource? = data

    @JvmStatic
    fun getInstance(): LockDataSource? = data
}
