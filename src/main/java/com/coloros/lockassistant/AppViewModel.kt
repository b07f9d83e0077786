package com.coloros.lockassistant

fun getAppViewModel(): LockAssistantViewModel = AppInstance.getInstance()
