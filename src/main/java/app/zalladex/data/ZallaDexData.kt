/*
 * Mutable record that the ZallaDexBundles builders fill; none of them sets result, so it stays -1
 * unless something else assigns it, and state is -1 when it is missing from the source.
 */
package app.zalladex.data

data class ZallaDexData(
    var blacklistMcc: String? = null,
    var brand: Byte = 0,
    var majorVersion: Byte = 0,
    var minorVersion: Short = 0,
    var region: String? = null,
    var randomString: String? = null,
    var policyBitmask: String? = null,
    var reserveData: ByteArray? = null,
    var signature: ByteArray? = null,
    var operator: Byte = 0,
    var operationType: Byte = 0,
    var result: Int = -1,
    var blacklistMccNum: Short = 0,
    var reserveDataLen: Short = 0,
    var state: Int = -1
)
