package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One account that owns a phone number, as listed at login: type 1 landlord, 2 tenant,
 * 6 staff.
 */
class Account : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null
}
