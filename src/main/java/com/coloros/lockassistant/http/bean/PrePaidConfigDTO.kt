/*
 * Gson model for prepaid texts: title and content pairs for one, three and seven days, a lock
 * reminder card and a setup reminder, plus a display type and an app package whitelist. Every text
 * field is nullable and defaults to an empty string, and displayType defaults to -1.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * apkWhiteList arrives as one String, not a list, and this class does no splitting into package
 * names. Defaults apply because every parameter has one, so Kotlin emits a no-arg constructor for
 * Gson.
 */
@Keep
data class PrePaidConfigDTO(
        /**
         * 一天标题
         */
        @SerializedName("oneDayTitle")
        var oneDayTitle: String? = "",

        /**
         * 一天内容
         */
        @SerializedName("oneDayContent")
        var oneDayContent: String? = "",

        /**
         * 3天标题
         */
        @SerializedName("threeDayTitle")
        var threeDayTitle: String? = "",

        /**
         * 3天内容
         */
        @SerializedName("threeDayContent")
        var threeDayContent: String? = "",

        /**
         * 7天标题
         */
        @SerializedName("sevenDayTitle")
        var sevenDayTitle: String? = "",

        /**
         * 7天内容
         */
        @SerializedName("sevenDayContent")
        var sevenDayContent: String? = "",

        /**
         * 显示形态
         */
        @SerializedName("displayType")
        var displayType: Int = -1,

        /**
         * App包名白名单
         */
        @SerializedName("apkWhiteList")
        var apkWhiteList: String? = "",

        /**
         * 锁机提醒卡片标题
         */
        @SerializedName("lockTitle")
        var lockTitle: String? = "",

        /**
         * 锁机提醒卡片内容
         */
        @SerializedName("lockContent")
        var lockContent: String? = "",

        /**
         * 设置提醒标题
         */
        @SerializedName("remindTitle")
        var remindTitle: String? = "",

        /**
         * 设置提醒内容
         */
        @SerializedName("remindContent")
        var remindContent: String? = ""
)
