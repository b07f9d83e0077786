package com.oplus.regionassistant.utils

import java.security.MessageDigest

/**
 * bytes to hexString
 *
 * @param bts bytes
 * @return HexString
 */
fun bytesToHex(bts: ByteArray): String {
    // Each byte becomes exactly two lowercase hex digits, e.g. byte -1 gives "ff" and 10 gives
    // "0a".
    val sb = StringBuilder()
    bts.forEach { eachByte ->
        val hexStr = determineUnsignedHexStr(eachByte)
        if (hexStr.length == 1) {
            sb.append('0')
        }
        sb.append(hexStr)
    }
    return sb.toString()
}

private fun determineUnsignedHexStr(byteValue: Byte): String {
    val signedByteValue = byteValue.toInt()
    // Masking with 0xFF drops the sign extension, so -1 maps to 255 instead of -1.
    val unsignedByteValue = signedByteValue and 0xFF
    return Integer.toHexString(unsignedByteValue)
}

/**
 * hexString to bytes
 *
 * @param hexStr HexString
 * @return bytes
 */
fun hexToBytes(hexStr: String?): ByteArray {
    // Null or blank input returns an empty array. An odd length ignores the final character, e.g.
    // "abc" gives one byte, 0xab.
    if (hexStr == null || hexStr.trim { it <= ' ' } == "") {
        return ByteArray(0)
    }
    val bytes = ByteArray(hexStr.length / 2)
    for (i in 0 until hexStr.length / 2) {
        bytes[i] = hexToSignedByte(hexStr, i * 2)
    }
    return bytes
}

private fun hexToSignedByte(hexStr: String, startIndex: Int): Byte {
    val singleHexStr = hexStr.substring(startIndex, startIndex + 2)
    // Values above 7f wrap to negative bytes, e.g. "ff" becomes -1. Non-hex characters throw
    // NumberFormatException.
    return singleHexStr.toInt(16).toByte()
}

/**
 * Returns the lowercase hex SHA-256 of the string's UTF-8 bytes, or an empty string if hashing
 * fails.
 */
fun sha256(data: String): String {
    var cipherStr = ""
    try {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val cipherBytes = messageDigest.digest(data.toByteArray())
        cipherStr = digestToHex(cipherBytes)
    } catch (t: Throwable) {
        RegionLog.logDebug("REGION_LOCK_convertDataUtils", "sha256: error ${t.message}")
    }
    return cipherStr
}

private fun digestToHex(hash: ByteArray): String {
    val hexString = StringBuffer(hash.size * 2)
    for (i in hash.indices) {
        val signedHash = hash[i].toInt()
        // The mask runs before the shift, giving the high nibble in 0..15 even for negative bytes.
        val upperByte = signedHash and 0xF0 shr 4
        hexString.append(Character.forDigit(upperByte, 16))
        val lowerByte = signedHash and 0x0F
        hexString.append(Character.forDigit(lowerByte, 16))
    }
    return hexString.toString()
}
