/*
 * Serializable Gson model that pairs a permission id with a role id. Both fields are mutable and
 * start null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PivotPermission : Serializable {

    @SerializedName("permission_id")
    @Expose
    var permissionId: Int? = null
    @SerializedName("role_id")
    @Expose
    var roleId: Int? = null

}
