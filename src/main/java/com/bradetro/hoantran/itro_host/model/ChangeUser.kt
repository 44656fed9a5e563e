/*
 * Holds one household member's personal details as text fields. Gson reads and writes each field
 * under the JSON key in its @SerializedName, and a field stays null when that key is absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A member of a household in a residence change declaration.
 */
class ChangeUser : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * Birthday stays as text in whatever format the server sends, and nothing here parses it.
     */
    @SerializedName("birthday")
    @Expose
    var birthday: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("birth_location")
    @Expose
    var birthLocation: String? = null

    @SerializedName("relation")
    @Expose
    var relation: String? = null

    @SerializedName("folk")
    @Expose
    var folk: String? = null

    @SerializedName("nationality")
    @Expose
    var nationality: String? = null

    @SerializedName("id_number")
    @Expose
    var idNumber: String? = null

    @SerializedName("job")
    @Expose
    var job: String? = null
}
