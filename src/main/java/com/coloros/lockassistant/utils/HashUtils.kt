/*
 * Turns device identifiers (IMEI, IMSI) into hex digest strings with MD5 and SHA-256 from
 * MessageDigest. The extensions chain into each other: md5String gives an MD5 hex string,
 * sha256Bytes gives raw SHA-256 bytes or null, and md5Hex takes a nullable array, so a failed
 * digest passes straight through a chain. A missing identifier or a digest error gives an empty
 * string rather than an exception.
 */
package com.coloros.lockassistant.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.OplusOSTelephonyManager
import app.AppContextHolder as AppContextProvider
import c3.ImeiUtils as DeviceIds
import c3.Logger
import java.security.MessageDigest

fun String.md5String(): String = runCatching { toByteArray().md5Hex() }.getOrDefault("")

@SuppressLint("all")
fun ByteArray?.md5Hex(): String {
    if (this == null) return ""
    return runCatching {
        val bytes = MessageDigest.getInstance("MD5").digest(this)
        val sb = StringBuilder()
        bytes.forEach {
            // Masking turns a signed byte such as -1 into 255 so it prints as "ff"; the next line
            // pads values below 0x10, e.g. 10 becomes "0a", keeping two characters per byte.
            val value = it.toInt() and 0xFF
            if (value < 0x10) sb.append("0")
            sb.append(Integer.toHexString(value))
        }
        sb.toString()
    }.getOrDefault("")
}

fun String.sha256Bytes(): ByteArray? = runCatching {
    MessageDigest.getInstance("SHA-256").let {
        it.update(toByteArray())
        it.digest()
    }
}.getOrNull()

fun md5HashImei(context: Context): String {
    Logger.log("SIM_LOCK_HashUtils", "md5HashImei")

    val imei = DeviceIds.getImei(context)

    if (imei == null) return ""

    // MD5 hex of the SHA-256 of the MD5 hex of the IMEI
    return imei.md5String().sha256Bytes().md5Hex()
}

fun sha256HashImei(context: Context): String {
    Logger.log("SIM_LOCK_HashUtils", "sha256HashImei")

    val imei = DeviceIds.getImei(context)

    if (imei == null) return ""

    // "%02x" writes each byte as two lowercase hex digits, negative bytes included, giving a
    // 64-character string.
    return imei.sha256Bytes()?.joinToString("") { "%02x".format(it) } ?: ""
}

fun sha256HashImsi(simId: Int): String {
    Logger.log("SIM_LOCK_HashUtils", "sha256HashImsi")
    val imsi = OplusOSTelephonyManager.getDefault(AppContextProvider.getContext()).getSubscriberIdGemini(simId)

    if (imsi == null) return ""

    return imsi.sha256Bytes()?.joinToString("") { "%02x".format(it) } ?: ""
}
