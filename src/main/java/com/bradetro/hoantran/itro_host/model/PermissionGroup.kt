package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A group of permissions that can be given to a staff type.
 */
class PermissionGroup : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("permissions")
    @Expose
    var permissions: List<Permission>? = null

    /** UI selection only (not from JSON): the group checkbox state. */
    var isSelect: Boolean = false
}
