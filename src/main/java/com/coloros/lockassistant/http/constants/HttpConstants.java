package com.coloros.lockassistant.http.constants;

import utils.ServerConfig;

/**
 * Constants definition of query worker.
 */
public class HttpConstants {
    /**
     * Configured server URL of http.
     */
    public static final String SERVER_URL = ServerConfig.getServerUrl();

    /**
     * Query message to worker.
     */
    public enum QueryWorkerEnum {
        /** Invalid message. */
        INVALID(-1),

        /** Query fail.Response 0.*/
        RESPONSE_RESULT_FAIL(0),

        /** Query success.Response 1.*/
        RESPONSE_RESULT_OK(1),

        /** Query other result.Response 2.*/
        RESPONSE_RESULT_OTHER(2),

        /** Query message for no network. */
        NO_NETWORK(3),

        /** Query message for end of retry.*/
        END_OF_RETRY(4),

        /** Query feedback message for success.*/
        FEED_BACK_RESPONSE_RESULT_OK(5),

        /** Query feedback message for failed.*/
        FEED_BACK_RESPONSE_RESULT_FAIL(6),

        /** Query feedback message for other result.*/
        FEED_BACK_RESPONSE_RESULT_OTHER(7),

        /** Query feedback message for end of retry.*/
        FEED_BACK_END_OF_RETRY(8),

        /** Upload the fcm token to server success.*/
        FCM_UPLOAD_RESPONSE_RESULT_OK(9),

        /** Upload the fcm token to server fail.*/
        FCM_UPLOAD_RESPONSE_RESULT_FAIL(10),

        /** Upload to server the other case.*/
        FCM_UPLOAD_RESPONSE_RESULT_OTHER(11),

        /** Http response's json exception. */
        RESPONSE_RESULT_JSON_EXCEPTION(14),

        /** SERVER Url is empty or access restrict.*/
        SERVER_URL_EMPTY_OR_ACCESS_RESTRICT(15),

        /** Query response result is null.*/
        RESPONSE_EMPTY(16),

        /** Query message for SSLHandshake Exception.*/
        SSL_HANDSHAKE_EXCEPTION(17),

        /** Delete the fcm token from server success.*/
        FCM_DELETE_RESPONSE_RESULT_OK(18),

        /** Delete the fcm token from server fail.*/
        FCM_DELETE_RESPONSE_RESULT_FAIL(19),

        /** Delete from server the other case.*/
        FCM_DELETE_RESPONSE_RESULT_OTHER(20),

        /** Upload the push register id to server success.*/
        OPUSH_UPLOAD_RESPONSE_RESULT_OK(21),

        /** Upload the push register id to server the other case.*/
        OPUSH_UPLOAD_RESPONSE_RESULT_OTHER(22),
        /**
         * Codes 12 and 13 are unassigned, so a value is not an ordinal; convert ints with
         * getValue, never with ordinal or array index.
         */
        ;

        /**
         * Numeric code that leaves the enum; it must stay unique, since callers compare on this
         * number.
         */
        private final int mValue;

        QueryWorkerEnum(int value) {
            this.mValue = value;
        }

        /**
         * Return the query worker enum array.
         *
         * @return the query worker enum array.
         */
        public static QueryWorkerEnum[] getAll() {
            // Hand-kept list in declaration order; a newly added constant is missing from it until
            // appended here as well.
            return new QueryWorkerEnum[]{INVALID, RESPONSE_RESULT_FAIL, RESPONSE_RESULT_OK, RESPONSE_RESULT_OTHER,
                    NO_NETWORK, END_OF_RETRY, FEED_BACK_RESPONSE_RESULT_OK, FEED_BACK_RESPONSE_RESULT_FAIL,
                FEED_BACK_RESPONSE_RESULT_OTHER, FEED_BACK_END_OF_RETRY, FCM_UPLOAD_RESPONSE_RESULT_OK,
                FCM_UPLOAD_RESPONSE_RESULT_FAIL, FCM_UPLOAD_RESPONSE_RESULT_OTHER, RESPONSE_RESULT_JSON_EXCEPTION,
                SERVER_URL_EMPTY_OR_ACCESS_RESTRICT, RESPONSE_EMPTY, SSL_HANDSHAKE_EXCEPTION,
                FCM_DELETE_RESPONSE_RESULT_OK, FCM_DELETE_RESPONSE_RESULT_FAIL, FCM_DELETE_RESPONSE_RESULT_OTHER,
                OPUSH_UPLOAD_RESPONSE_RESULT_OK, OPUSH_UPLOAD_RESPONSE_RESULT_OTHER};
        }

        /**
         * Return the enum value.
         *
         * @return the enum value.
         */
        public int getValue() {
            // For example RESPONSE_EMPTY gives 16 while its ordinal is 14, because of the gap
            // after 11.
            return this.mValue;
        }
    }
}
