/*
 * Holds the Gson-mapped whitelist number config: customer-service entries, a rule string and a
 * hash, each nullable.
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so reflective Gson parsing still finds these fields.
 */
@Keep
data class WhitelistNumberConfigDTO(
    @SerializedName("operatorCsConfig")
    var operatorCsConfig: List<CustomerServiceInfo>? = emptyList(),
    @SerializedName("rule")
    var rule: String? = "",
    @SerializedName("hash")
    var hash: String? = ""
)
