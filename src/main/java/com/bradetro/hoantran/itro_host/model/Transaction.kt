/*
 * Gson fills each nullable field from its snake_case key; being Serializable, a transaction can be
 * put in a Bundle.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A movement of the iCredits balance of the user.
 */
class Transaction : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    /**
     * Held as Long, so amounts beyond Int range still fit.
     */
    @SerializedName("amount")
    @Expose
    var amount: Long? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
}
