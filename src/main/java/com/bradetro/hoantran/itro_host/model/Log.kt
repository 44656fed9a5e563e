/*
 * Holds one log entry decoded by Gson from JSON, with each property bound to its snake_case key
 * through @SerializedName. Every property except desc has a private setter, so outside code can
 * only read them while Gson fills the backing fields by reflection. Being Serializable, an
 * instance can also travel through Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Log: Serializable{

    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set
    @SerializedName("type")
    @Expose
    var type: String? = null
        private set
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
        private set
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
        private set
    @SerializedName("desc")
    @Expose
    var desc: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
        private set
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
        private set
    @SerializedName("object_id")
    @Expose
    var objectId: Int? = null
        private set
    @SerializedName("properties")
    @Expose
    var properties: Properties? = null
        private set

}
