/*
 * Stand-in for the OEM compat SDK's exception (com.oplus.compat.utils.util), which no registry
 * serves: what a compat call throws on a platform it does not support (the stand-in platform
 * supports every call).
 */
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
}
