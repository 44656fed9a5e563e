package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A request of someone looking for a room: where, what kind of hostel and for how much.
 */
class FindSession : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("hostel_type")
    @Expose
    var hostelType: HostelType? = null

    @SerializedName("province")
    @Expose
    var province: Province? = null

    @SerializedName("district")
    @Expose
    var district: List<District>? = null

    @SerializedName("min_price")
    @Expose
    var minPrice: Double? = null

    @SerializedName("max_price")
    @Expose
    var maxPrice: Double? = null

    @SerializedName("note")
    @Expose
    var note: String? = null

    @SerializedName("renter")
    @Expose
    var renter: Renter? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    companion object {
        /** Status of a request that is still looking for a room, the one the lists ask for. */
        const val STATUS_FINDING = 1
    }
}
