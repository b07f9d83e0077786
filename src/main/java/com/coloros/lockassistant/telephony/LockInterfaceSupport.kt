/*
 * Decides whether the radio's new channel lock interface can be used. A system property can force
 * the answer. Its default value 2 falls back to asking RadioManager for slot 0, which blocks the
 * caller for up to one second while the reply arrives on a temporary handler thread.
 */
package com.coloros.lockassistant.telephony

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import c3.Logger
import com.oplus.telephony.RadioManager
import com.oplus.wrapper.os.SystemProperties
import app.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

fun isNewLockInterfaceSupported(): Boolean {
    val isSupport = when (SystemProperties.getInt(
        "persist.sys.oplus.radio.channel_lock_support_status", 2)) {
        1 -> true
        // 2 is also the default when the property is unset, so a missing property triggers the
        // radio query.
        2 -> {
            isChannelLockSupported()
        }
        else -> {
            false
        }
    }
    Logger.debug("SIM_LOCK_ISimLockHelper", "isSupportNewLockInterface $isSupport")
    return isSupport
}

fun isChannelLockSupported(): Boolean {
    var result = -1
    var isSupport = false
    // The latch lets this thread wait until either the handler has stored the reply or the IO
    // coroutine has failed.
    val countDownLatch = CountDownLatch(1)
    val handlerThread = HandlerThread("channel")
    handlerThread.start()

    try {
        val handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                result = msg.data.getInt("keyInt")
                countDownLatch.countDown()
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                RadioManager.createForSlotId(AppContextHolder.getContext(),
                    0).getChannelLockSupportStatus(handler.obtainMessage())
            } catch (e: Throwable) {
                Logger.error("SIM_LOCK_ISimLockHelper",
                    "getChannelLockSupportStatus Exception ${e.message}")
                countDownLatch.countDown()
            }
        }
        // If neither path counts down within 1000 ms, the wait ends with result still at -1, which
        // reads as unsupported.
        countDownLatch.await(1000, TimeUnit.MILLISECONDS)
        isSupport = result == 1
    } catch (e: Throwable) {
        Logger.error("SIM_LOCK_ISimLockHelper",
            "getChannelLockSupportStatus Exception ${e.message}")
        countDownLatch.countDown()
    }

    // The thread exists only for this one query and is stopped on every path, including timeout
    // and exception.
    handlerThread.quitSafely()
    return isSupport
}
