/*
 * Customer-service contact whose number and name Gson reads from the JSON keys "number" and
 * "name".
 */
package com.coloros.lockassistant.http.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CustomerServiceInfo (
        @SerializedName("number")
        var customerNumber: String,

        @SerializedName("name")
        var customerName: String
) {

}
