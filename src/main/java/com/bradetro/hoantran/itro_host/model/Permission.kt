/*
 * Holds one permission that Gson decodes from snake_case JSON keys, with a nested PivotPermission,
 * plus a local selection flag.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Permission : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("guard_name")
    @Expose
    var guardName: String? = null

    @SerializedName("display_name")
    @Expose
    var displayName: String? = null

    @SerializedName("desc")
    @Expose
    var desc: Any? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("is_admin")
    @Expose
    var isAdmin: Int? = null

    @SerializedName("is_active")
    @Expose
    var isActive: Int? = null

    @SerializedName("pivot")
    @Expose
    var pivot: PivotPermission? = null

    /**
     * Has no annotations, so Gson skips it when it reads only exposed fields. It starts false
     * because the no-arg constructor runs this initializer.
     */
    var isSelect: Boolean = false
}
