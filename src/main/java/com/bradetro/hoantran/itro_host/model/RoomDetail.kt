/*
 * Holds one room's details as Gson parses them from JSON, with each property bound to the
 * snake_case key named in its @SerializedName. Every property is nullable and starts as null, so a
 * key missing from the response leaves it null and every reader must null-check.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomDetail {
    @Expose
    @SerializedName("amenities")
    var amenities: List<Amenity>? = null

    @Expose
    @SerializedName("block_name")
    var blockName: String? = null

    @Expose
    @SerializedName("date_available")
    var dateAvailable: String? = null

    @Expose
    @SerializedName("deposit")
    var deposit: Int? = null

    @Expose
    @SerializedName("hostel_amenities")
    var hostelAmenities: List<Amenity>? = null

    @Expose
    @SerializedName("hostel_id")
    var hostelId: Int? = null

    @Expose
    @SerializedName("hostel_name")
    var hostelName: String? = null

    @Expose
    @SerializedName("hostel_type_rent")
    var hostelTypeRent: Int? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("images")
    var images: List<com.bradetro.hoantran.itro_host.model.Image>? = null

    /**
     * This is typed as String, not Boolean, so callers compare the received text rather than test
     * a flag.
     */
    @Expose
    @SerializedName("is_empty")
    var isEmpty: String? = null

    @Expose
    @SerializedName("max_renters")
    var maxRenters: Int? = null

    @Expose
    @SerializedName("number_bike")
    var numberBike: Int? = null

    @Expose
    @SerializedName("number_current_renters")
    var numberCurrentRenters: Int? = null

    @Expose
    @SerializedName("price")
    var price: Int? = null

    @Expose
    @SerializedName("reserve_data")
    var reserveData: com.bradetro.hoantran.itro_host.model.ReserveData? = null

    @Expose
    @SerializedName("room_name")
    var roomName: String? = null

    @Expose
    @SerializedName("size")
    var size: Int? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("type_name")
    var typeName: String? = null

    /**
     * This is a String, while hostelTypeRent is an Int, so the two cannot be compared directly.
     */
    @Expose
    @SerializedName("type_rent")
    var typeRent: String? = null
}
