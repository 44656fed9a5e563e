/*
 * Gson target for a spending type. Several fields are Any? so they accept whatever JSON type the
 * server sends, and isDefault is a numeric flag rather than a Boolean.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TypeSpend : Serializable {
    @SerializedName("created_at")
    @Expose
    var createdAt: Any? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Any? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("is_default")
    @Expose
    var isDefault: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: Any? = null
}
