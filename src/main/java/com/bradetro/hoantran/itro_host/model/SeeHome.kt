/*
 * Holds a record with contact fields, a schedule string, a note, a status code and nested Hostel
 * and User objects, all filled by Gson from JSON. Every setter is private, so other code can read
 * these values but not change them. Gson still fills them because it writes the backing fields by
 * reflection. The class implements Serializable, so writing it with Java serialization also needs
 * Hostel and User to be Serializable; otherwise the write fails.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SeeHome: Serializable{
    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null
        private set

    @Expose
    @SerializedName("hostel")
    var hostel: Hostel? = null
        private set

    /**
     * This is kept as text, unlike the Int userId.
     */
    @Expose
    @SerializedName("hostel_id")
    var hostelId: String? = null
        private set

    @Expose
    @SerializedName("id")
    var id: Int? = null
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("note")
    var note: String? = null
        private set

    @Expose
    @SerializedName("phone")
    var phone: String? = null
        private set

    @Expose
    @SerializedName("schedule")
    var schedule: String? = null
        private set

    @Expose
    @SerializedName("status")
    var status: Int? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updatedAt: String? = null
        private set

    @Expose
    @SerializedName("user")
    var user: User? = null
        private set

    @Expose
    @SerializedName("user_id")
    var userId: Int? = null
        private set
}
