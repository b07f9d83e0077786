/*
 * Runs background tasks on a lazily created fixed pool with one thread per available processor; a
 * null runnable is ignored.
 */
package com.coloros.lockassistant.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtils {

    @JvmStatic
    fun execute(runnable: Runnable?) {
        runnable?.apply {
            threadExecutor?.execute(this)
        }
    }

    private val uiThreadHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val threadExecutor: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }
}
