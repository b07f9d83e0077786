package com.coloros.lockassistant.http.repository

import common.ApiGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    /**
     * A null result means the request was skipped, which cannot be told apart from an api whose
     * own result is null.
     */
    suspend fun <T> apiCall(api: suspend () -> T): T? {
        return withContext(Dispatchers.IO) {
            // The request is not made at all while the guard is active
            if (ApiGuard.shouldSkip()) {
                return@withContext null
            }
            // Exceptions from api are not caught here and reach the caller.
            api.invoke()
        }
    }

}
