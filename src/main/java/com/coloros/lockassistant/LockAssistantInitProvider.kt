/*
 * Exposes a lambda that builds a new LockAssistantInitProvider each time it is invoked.
 */
package com.coloros.lockassistant

import com.coloros.lockassistant.LockAssistantInitProvider

private val providerLockAssistant:()-> LockAssistantInitProvider = { LockAssistantInitProvider() }

fun getProviderLockAssistant() = providerLockAssistant
