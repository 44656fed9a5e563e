package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A user who signed up with the referral code of the current user, and how far they got with
 * paying for the software.
 */
class UserReferred : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("payment_status")
    @Expose
    var paymentStatus: Int? = null

    companion object {
        const val PAYMENT_NOT_USE = 0
        const val PAYMENT_TRIAL = 1
        const val PAYMENT_PAYING = 2
        const val PAYMENT_OVER = 3
    }
}
