/*
 * Gson model for an offline notification, holding its title and content text, its display type, an
 * on/off flag and two timing integers.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each Int field reads -1 when its key is absent or the server sends -1, so callers cannot tell
 * the two apart; enabled is an Int, not a Boolean, so its meaning rests on the server's encoding.
 */
@Keep
data class OfflineNotificationConfigDTO(
        /**
         * 通知标题
         */
        @SerializedName("title")
        var title: String? = "",

        /**
         * 通知内容
         */
        @SerializedName("content")
        var content: String? = "",

        /**
         * 通知展示形态
         */
        @SerializedName("displayType")
        var displayType: Int = -1,

        /**
         * 通知开关
         */
        @SerializedName("enabled")
        var enabled: Int = -1,

        /**
         * 激活时间
         */
        @SerializedName("activateTime")
        var activateTime: Int = -1,

        /**
         * 通知提前时间
         */
        @SerializedName("notifyAdvanceTime")
        var notifyAdvanceTime: Int = -1
)
