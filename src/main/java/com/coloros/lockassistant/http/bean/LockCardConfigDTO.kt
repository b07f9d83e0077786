/*
 * Gson model holding the title and content text of a lock card.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A missing key keeps the empty-string default, because all-default parameters give Gson a no-arg
 * constructor, while an explicit JSON null yields null.
 */
@Keep
data class LockCardConfigDTO(
        /**
         * 挂卡展示卡片标题
         */
        @SerializedName("lockCardTitle")
        var lockCardTitle: String? = "",

        /**
         * 挂卡展示卡片内容
         */
        @SerializedName("lockCardContent")
        var lockCardContent: String? = ""
)
