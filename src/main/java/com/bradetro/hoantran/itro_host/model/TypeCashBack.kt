/*
 * Read-only cash-back type record. Gson fills the val fields through reflection even though the
 * class never assigns them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TypeCashBack : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
}
