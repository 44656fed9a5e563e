/*
 * Carries a payment reply decoded from JSON: status, message, transid, signature and amount. Every
 * setter is private, so the values stay as Gson read them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MomoResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null
        private set
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
    @SerializedName("transid")
    @Expose
    var transid: String? = null
        private set
    @SerializedName("signature")
    @Expose
    var signature: String? = null
        private set
    @SerializedName("amount")
    @Expose
    var amount: Int? = null
        private set
}
