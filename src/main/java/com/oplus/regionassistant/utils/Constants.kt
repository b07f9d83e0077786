package com.oplus.regionassistant.utils

object Constants {
    /** Outcome of a strategy query, as PullWork maps it to a work result. */
    enum class QueryWorkerEnum {
        /**
         * INVALID is first, so its ordinal is 0; reordering the entries changes every ordinal.
         */
        INVALID,
        STRATEGY_RESPONSE_MODEM_WRONG,
        END_OF_RETRY,
        STRATEGY_RESPONSE_RESULT_NO_POLICY,
        STRATEGY_RESPONSE_RESULT_SSL_EXCEPTION,
        STRATEGY_RESPONSE_EMPTY,
        STRATEGY_RESPONSE_RESULT_FAIL,
        STRATEGY_RESPONSE_RESULT_OTHER,
        STRATEGY_RESPONSE_RESULT_JSON_EXCEPTION,
        STRATEGY_RESPONSE_RESULT_OK
    }
}
