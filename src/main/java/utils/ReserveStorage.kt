package utils

import android.content.Context
import c3.Logger
import com.oplus.wrapper.os.SystemProperties
import java.io.File
import java.util.Properties

/**
 * Files of the reserve partition, which outlive a factory reset: the contract-device file, and the
 * legacy server data that older versions kept there (key=value lines in
 * lockassistant_offline_device_lock.cfg). The server data of this version is an app file. The
 * partition's folder is the setting persist.sys.lockassistant.reserve_dir (README), by default
 * /mnt/vendor/oplusreserve.
 */
class ReserveStorage private constructor() {

    /**
     * The folder property is read on each call, so a changed property applies without a restart.
     */
    private fun reserveFile(name: String) =
        File(SystemProperties.get(RESERVE_DIR_PROPERTY, "/mnt/vendor/oplusreserve"), name)

    /**
     * A missing file, or a directory of that name, reads as null.
     */
    private fun read(file: File): String? = if (file.isFile) file.readText() else null

    private fun legacy(key: String): String? {
        val file = reserveFile(LEGACY_FILE)
        if (!file.isFile) return null
        // Properties parses the key=value lines, and a missing key gives null. Kotlin's reader
        // decodes the file as UTF-8.
        return Properties().apply { file.reader().use { load(it) } }.getProperty(key)
    }

    /** The file of that name in the reserve folder. */
    fun readContractDevice(path: String): String? = read(reserveFile(File(path).name))

    /**
     * Only the last name of path is kept, so the file always lands in the reserve folder. Example:
     * "/a/b/x.cfg" is written to <reserve>/x.cfg.
     */
    fun writeContractDevice(path: String, content: String) {
        reserveFile(File(path).name).writeText(content)
    }

    fun readServerData(context: Context): String? = read(File(context.filesDir, SERVER_DATA_FILE))

    fun writeServerData(context: Context, content: String) {
        // writeText replaces any earlier content of the file.
        File(context.filesDir, SERVER_DATA_FILE).writeText(content)
    }

    fun getSimType(context: Context): String? = legacy("simType")

    fun getSimNumber(context: Context): String? = legacy("simNumber")

    fun getCarrierName(context: Context): String? = legacy("carrierName")

    fun getRegion(context: Context): String? = legacy("region")

    fun getContactA(context: Context): String? = legacy("contactA")

    fun getContactB(context: Context): String? = legacy("contactB")

    fun getContactC(context: Context): String? = legacy("contactC")

    /** Removes the legacy server data once it is migrated. */
    fun clear() {
        // Logs the delete result. It is also false when the file was already gone.
        Logger.info("SIM_LOCK_ReserveStorage", "clear legacy data " + reserveFile(LEGACY_FILE).delete())
    }

    companion object {
        const val RESERVE_DIR_PROPERTY = "persist.sys.lockassistant.reserve_dir"
        const val LEGACY_FILE = "lockassistant_offline_device_lock.cfg"
        private const val SERVER_DATA_FILE = "lock_server_data.json"

        /**
         * One shared instance, because the constructor is private.
         */
        val instance = ReserveStorage()
    }
}
