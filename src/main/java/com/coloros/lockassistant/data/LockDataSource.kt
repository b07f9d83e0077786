package com.coloros.lockassistant.data

/**
 * The lock server's configuration as the device keeps it (ReserveDataManager.saveDataFromServer):
 * notification texts and display types, the white-list number hash, and the polling scatter.
 */
data class LockDataSource(
    val displayType: Int = -1,
    val prePaidOneDayTitle: String = "",
    val prePaidOneDayContent: String = "",
    val prePaidThreeDayTitle: String = "",
    val prePaidThreeDayContent: String = "",
    val prePaidSevenDayTitle: String = "",
    val prePaidSevenDayContent: String = "",
    val configNotificationTitle: String = "",
    val configNotificationContent: String = "",
    val restartNotifyDisplayType: Int = 0,
    val prePaidRemindDays: Int = 0,
    /** The polling scatter, in ms (the server's scatterRound is in seconds). */
    val companyPhoneRandomTime: Long = 0,
    val whiteNumberHash: String = "",
    /** 1 when the server's offline notification is enabled. */
    val configShowOfflineButton: Int = 0,
    /** The server's offlineCodeBtnEnabled: 1 shows the offline removal button. */
    val offlineButtonMode: Int = 0,
    val prePaidRemindTitle: String = "",
    val prePaidRemindContent: String = "",
    val companyName: String = "",
) {
    /** The server supports the offline (common) device lock when it enables its notification. */
    val supportState: Int
        get() = configShowOfflineButton

    /**
     * The offline button mode under another name: 1 shows the offline removal button.
     */
    val status: Int
        get() = offlineButtonMode

    /** The plan the reminders are for: the server's replacement type. */
    val planId: Int
        get() = prePaidRemindDays

    /**
     * In ms, as companyPhoneRandomTime is: a scatterRound of 60 seconds is kept as 60000. With the
     * defaults, displayType is -1, every text is empty and every number is 0.
     */
    fun getScatterRound(): Long = companyPhoneRandomTime
}
