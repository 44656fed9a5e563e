/*
 * Holds one uploaded file entry parsed by Gson, with nullable fields made Serializable for Java
 * serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FileDeposit : Serializable {
    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("file")
    val file: String? = null
    /**
     * Filled from "reserve_id". FileResponse maps its collectSpendId from "collect_spend_id"
     * instead.
     */
    @Expose
    @SerializedName("reserve_id")
    val collectSpendId: Int? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null


}
