/*
 * Holds the server endpoint addresses and a set of outcome codes for the query, feedback and
 * upload requests. Each endpoint is built by appending its name straight onto baseUrl with no
 * separator, so the prefix from ServerConfig is used exactly as given and must already end where a
 * path name can follow.
 */
package com.coloros.lockassistant.http;

import utils.ServerConfig;

public class HttpConstants
{
    /**
     * Read once, when the class is first initialised; later changes in ServerConfig are not seen
     * by any constant below.
     */
    public static final String baseUrl = ServerConfig.getServerUrl();

    /**
     * None of the endpoint constants below is built from this fallback prefix.
     */
    public static final String fallbackBaseUrl = ServerConfig.getFallbackBaseUrl();

    public static final String queryLockCardStatusUrl = baseUrl + "Query_Lock_Card_Status";

    public static final String resultFeedbackUrl = baseUrl + "Result_Feedback";

    public static final String queryLocalUnlockUrl = baseUrl + "Query_Local_Unlock";

    public static final String queryLockCardStatusAutoUrl = baseUrl + "Query_Lock_Card_Status_Auto";

    public static final String pushRegisterUrl = baseUrl + "push/register";

    public static final String queryEnrollmentContentUrl = baseUrl + "Query_Enrollment_Content";

    public static final String queryPasskeyUrl = baseUrl + "Query_Passkey";

    public static final String queryLocalUnlockWithPinUrl = baseUrl + "Query_Local_Unlock_With_Pin";

    public static final String checkHckUrl = baseUrl + "checkHck";

    /**
     * Outcome codes grouped by prefix: unprefixed names for the main query, FEED_BACK_ for result
     * feedback, and FCM_UPLOAD_ and OPUSH_UPLOAD_ for the two upload kinds, of which OPUSH has no
     * FAIL entry.
     */
    public enum QueryWorkerEnum
    {
        INVALID,
        REMOTE_UPDATE_SIM_LOCK_STATUS,
        SERVER_ACCESS_RESTRICT,
        SERVER_URL_EMPTY,
        RESPONSE_EMPTY,
        RESPONSE_RESULT_OK,
        RESPONSE_RESULT_FAIL,
        RESPONSE_RESULT_OTHER,
        NO_NETWORK,
        END_OF_RETRY,
        FEED_BACK_RESPONSE_EMPTY,
        FEED_BACK_RESPONSE_RESULT_OK,
        FEED_BACK_RESPONSE_RESULT_FAIL,
        FEED_BACK_RESPONSE_RESULT_OTHER,
        FEED_BACK_RESPONSE_RESULT_JSON_EXCEPTION,
        FEED_BACK_END_OF_RETRY,
        FCM_UPLOAD_RESPONSE_EMPTY,
        FCM_UPLOAD_RESPONSE_RESULT_OK,
        FCM_UPLOAD_RESPONSE_RESULT_FAIL,
        FCM_UPLOAD_RESPONSE_RESULT_OTHER,
        FCM_UPLOAD_RESPONSE_RESULT_JSON_EXCEPTION,
        OPUSH_UPLOAD_RESPONSE_EMPTY,
        OPUSH_UPLOAD_RESPONSE_RESULT_OK,
        OPUSH_UPLOAD_RESPONSE_RESULT_OTHER,
        OPUSH_UPLOAD_RESPONSE_RESULT_JSON_EXCEPTION
    }
}
