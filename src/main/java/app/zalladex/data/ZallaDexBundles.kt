/*
 * Converts region lock records from three sources, a Bundle, a RegionLockInfo or an
 * OplusRegionLockState, into one ZallaDexData. The three builders apply the same rules: narrow
 * numeric fields with bit masks, copy string fields as they are, count blacklist entries from the
 * string length and decode the hex fields through hexToBytes. A null source is logged and yields a
 * ZallaDexData with only its defaults. The builders share no state, so they can be called in any
 * order.
 */
package app.zalladex.data

import android.os.Bundle
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.telephony.OplusRegionLockState
import com.oplus.telephony.RegionLockInfo

object ZallaDexBundles {

    // Parses a hex string into bytes, left-padding odd lengths with a zero.
    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray? {
        // Null and empty input both give null rather than an empty array, so the callers store
        // null for reserve data and signature when the field is absent.
        if (hex.isNullOrEmpty()) return null
        // Padding keeps every chunk at two digits: "abc" becomes "0abc", which decodes to 0x0A,
        // 0xBC.
        val s = if (hex.length % 2 != 0) "0$hex" else hex
        // toInt(16) throws NumberFormatException on any non-hex character; bytes above 0x7F wrap
        // to negative Byte values, so "ff" becomes -1.
        return s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

    @JvmStatic
    fun fromBundle(bundle: Bundle?): ZallaDexData {
        val data = ZallaDexData()
        if (bundle == null) {
            RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "bundle == null")
            return data
        }
        // The 0xff mask keeps the low 8 bits before narrowing, so "300" gives 44, and "200" gives
        // the signed byte -56.
        data.brand = (bundle.getString("brand")?.toInt()?.and(0xff) ?: 0).toByte()

        data.majorVersion = (bundle.getString("major_version")?.toInt()?.and(0xff) ?: 0).toByte()
        // The 65535 mask keeps the low 16 bits for the Short field, so "70000" gives 4464.
        data.minorVersion = (bundle.getString("minor_version")?.toInt()?.and(65535) ?: 0).toShort()
        data.region = bundle.getString("region")
        // state is neither masked nor narrowed, and -1 stands for a missing key.
        data.state = bundle.getString("state")?.toInt() ?: -1
        data.operator = (bundle.getString("operator")?.toInt()?.and(0xff) ?: 0).toByte()
        data.operationType = (bundle.getString("operation_type")?.toInt()?.and(0xff) ?: 0).toByte()
        data.randomString = bundle.getString("random_string")
        data.policyBitmask = bundle.getString("policy_bitmask")
        data.blacklistMcc = bundle.getString("blacklist_mcc")
        // Entries are counted as six characters each, so a 12-character string gives 2 and any
        // remainder is dropped; a null string gives 0.
        data.blacklistMccNum = (data.blacklistMcc?.let { it.length / 6 }?.and(65535) ?: 0).toShort()
        data.reserveData = hexToBytes(bundle.getString("reserve_data"))
        // The length is taken from the hex text, not from the decoded array: an 8-character string
        // gives 4.
        data.reserveDataLen = (((bundle.getString("reserve_data")?.length ?: 0) / 2) and 65535).toShort()
        data.signature = hexToBytes(bundle.getString("signature"))
        RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "state")
        return data
    }

    @JvmStatic
    fun fromInfo(info: RegionLockInfo?): ZallaDexData {
        val data = ZallaDexData()
        if (info == null) {
            RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "originState == null")
            return data
        }
        data.brand = (info.brand?.toInt()?.and(0xff) ?: 0).toByte()

        data.majorVersion = (info.majorVersion?.toInt()?.and(0xff) ?: 0).toByte()
        data.minorVersion = (info.minorVersion?.toInt()?.and(65535) ?: 0).toShort()
        data.region = info.region
        data.state = info.state?.toInt() ?: -1
        data.operator = (info.operator?.toInt()?.and(0xff) ?: 0).toByte()
        data.operationType = (info.operationType?.toInt()?.and(0xff) ?: 0).toByte()
        data.randomString = info.randomString
        data.policyBitmask = info.policyMask
        data.blacklistMcc = info.blacklistMcc
        data.blacklistMccNum = (data.blacklistMcc?.let { it.length / 6 }?.and(65535) ?: 0).toShort()
        data.reserveData = hexToBytes(info.reserveData)
        data.reserveDataLen = (((info.reserveData?.length ?: 0) / 2) and 65535).toShort()
        data.signature = hexToBytes(info.signature)
        RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "state")
        return data
    }

    @JvmStatic
    fun fromState(state: OplusRegionLockState?): ZallaDexData {
        val data = ZallaDexData()
        if (state == null) {
            RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "originState == null")
            return data
        }
        data.brand = (state.brand?.toInt()?.and(0xff) ?: 0).toByte()

        data.majorVersion = (state.majorVersion?.toInt()?.and(0xff) ?: 0).toByte()
        data.minorVersion = (state.minorVersion?.toInt()?.and(65535) ?: 0).toShort()
        data.region = state.region
        data.state = state.state?.toInt() ?: -1
        data.operator = (state.operator?.toInt()?.and(0xff) ?: 0).toByte()
        data.operationType = (state.operationType?.toInt()?.and(0xff) ?: 0).toByte()
        data.randomString = state.randomString
        data.policyBitmask = state.policyMask
        data.blacklistMcc = state.blacklistMcc
        data.blacklistMccNum = (data.blacklistMcc?.let { it.length / 6 }?.and(65535) ?: 0).toShort()
        data.reserveData = hexToBytes(state.reserveData)
        data.reserveDataLen = (((state.reserveData?.length ?: 0) / 2) and 65535).toShort()
        data.signature = hexToBytes(state.signature)
        RegionLog.logAlways("REGION_LOCK_ZallaDexBundle", "state")
        return data
    }
}
