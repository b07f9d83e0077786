/*
 * Gson model for one notification's id, display type, title and content.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A missing key keeps its default: -1 for the id and display type, and an empty string for the
 * text fields.
 */
@Keep
data class NotifyConfigDTO(
        @SerializedName("notifyId")
        var notifyId: Long = -1L,

        /**
         * 显示形态
         */
        @SerializedName("displayType")
        var notifyDisplayType: Int = -1,

        /**
         * 通知标题
         */
        @SerializedName("notifyTitle")
        var notifyTitle: String? = "",

        /**
         * 通知内容
         */
        @SerializedName("notifyContent")
        var notifyContent: String? = ""
)
