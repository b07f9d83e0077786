/*
 * Holds one JSON response about the lock card's status: server text, customer-service contacts,
 * timing values, pop-up and notification display types, and five optional nested config objects.
 * Gson fills each property from the key named in its @SerializedName, so renaming a Kotlin
 * property does not change the wire format. For example, notifyDisplayType and
 * restartNotifyDisplayType read the keys displayType and restartDisplayType.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LockCardStatusAutoRespBean(
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("resultCode")
    var resultCode: Int = -1,
    @SerializedName("status")
    var status: Int = -1,
    @SerializedName("data")
    var data: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("scatterVersion")
    var scatterVersion: String? = null,
    @SerializedName("scatterTime")
    var scatterTime: Int = -1,
    @SerializedName("oppoCsName")
    var oppoCsName: String = "",
    @SerializedName("oppoCsNumber")
    var oppoCsNumber: String = "",
    @SerializedName("operatorCsName")
    var operatorCsName: String = "",
    @SerializedName("operatorCsNumber")
    var operatorCsNumber: String = "",
    @SerializedName("updateTime")
    var updateTime: Long = 0,
    @SerializedName("mealType")
    var mealType: String = "",
    @SerializedName("activeTime")
    var activeTime: Long = 0,
    @SerializedName("operator")
    var operator: String = "",
    @SerializedName("operatorLink")
    var operatorLink: String = "",
    @SerializedName("serverTime")
    var serverTime: Long = 0,
    @SerializedName("popUpsType")
    var popUpsType: Int = 0,
    @SerializedName("popUpsRestartType")
    var popUpsRestartType: Int = 0,
    @SerializedName("popUpsActivationType")
    var popUpsActivationType: Int = 0,
    @SerializedName("displayType")
    var notifyDisplayType: Int = 0,
    @SerializedName("restartDisplayType")
    var restartNotifyDisplayType: Int = 0,
    @SerializedName("replacementType")
    var replacementType: Int = 1,
    @SerializedName("apkWhiteList")
    var apkWhiteList: String = "",
    @SerializedName("activateTitle")
    var activateTitle: String = "",
    @SerializedName("activateContent")
    var activateContent: String = "",
    @SerializedName("approvalId")
    var approvalId: String = "",
    @SerializedName("approvalPackage")
    var approvalPackage: String = "",
    @SerializedName("scatterRound")
    var scatterRound: Long = 0,
    @SerializedName("fcmToken")
    var fcmToken: String? = null,
    @SerializedName("offlineCodeBtnEnabled")
    var offlineCodeBtnEnabled: Int = 0,
    @SerializedName("companyName")
    var companyName: String = "",
    @SerializedName("offlineNotificationConfig")
    var offlineNotificationConfig: OfflineNotificationConfigDTO? = null,
    @SerializedName("prePaidConfig")
    var prePaidConfig: PrePaidConfigDTO? = null,
    @SerializedName("notifyConfig")
    var notifyConfig: NotifyConfigDTO? = null,
    @SerializedName("lockCardConfig")
    var lockCardConfig: LockCardConfigDTO? = null,
    @SerializedName("whitelistNumberConfig")
    var whitelistNumberConfig: WhitelistNumberConfigDTO? = null,
)
