package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * What login answers and the app keeps in its preferences: the access token, the user, the
 * contract a tenant lives under and the token for Firebase sign-in.
 */
class Data : Serializable {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("firebase_token")
    @Expose
    var firebaseToken: String? = null

    @SerializedName("user")
    @Expose
    var user: User? = null

    @SerializedName("contract")
    @Expose
    var contract: ContractDetail? = null
}
