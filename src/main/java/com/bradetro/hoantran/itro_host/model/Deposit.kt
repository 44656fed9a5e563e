/*
 * Describes one deposit record parsed from JSON by Gson, with nested creator, file and bed
 * objects. Properties stay null when their key is absent. Serializable lets a record, nested
 * objects included, be passed whole.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Deposit : Serializable {
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    /**
     * The property name drops the is_ prefix of the JSON key; as a nullable Boolean, an absent key
     * gives null, not false.
     */
    @SerializedName("is_contract")
    @Expose
    var contract: Boolean? = null
    @SerializedName("created_by")
    @Expose
    var createdBy: CreatedBy? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    /**
     * With a private setter, only Gson's reflection fills the list, and outside code can only read
     * it.
     */
    @SerializedName("files")
    @Expose
    var files: List<FileDeposit>? = null
        private set
    @SerializedName("room")
    @Expose
    var room: String? = null
    @SerializedName("bed")
    @Expose
    var bed: Bed? = null
    @SerializedName("user")
    @Expose
    var user: String? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("hostel_type_rent")
    @Expose
    var hostelTypeRent: Int? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("deposit")
    @Expose
    var deposit: Int? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null

    /**
     * As an inner class, each Bed keeps a reference to its enclosing Deposit, so serializing a Bed
     * also writes that Deposit.
     */
    inner class Bed : Serializable {
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("id")
        @Expose
        var id: Int? = null
    }
}
