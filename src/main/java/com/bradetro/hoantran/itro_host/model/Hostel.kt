/*
 * Maps one hostel record from JSON through Gson, binding each annotated field to the snake_case
 * key in its @SerializedName. The fields are mutable so Gson and callers can fill them in place.
 * Most fields are nullable and stay null when a key is missing. A few counters default to 0, and
 * the isSelect flag carries no key annotation.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Hostel : Serializable {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    /**
     * Typed Any?, so Gson fills it with whatever JSON shape arrives: a string, a Double for
     * numbers, a map, a list or null. Readers must check the runtime type before use; the other
     * Any? fields here behave the same way.
     */
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("user_hotline")
    @Expose
    var userHotline: Int? = null

    @SerializedName("date_money")
    @Expose
    var dateMoney: Int? = null

    @SerializedName("date_ew")
    @Expose
    var dateEw: Int? = null

    @SerializedName("collect")
    @Expose
    var collect: Int? = null

    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null

    @SerializedName("owner_id_number")
    @Expose
    var ownerIdNumber: String? = null

    @SerializedName("owner_email")
    @Expose
    var ownerEmail: String? = null

    @SerializedName("collaborator_id")
    @Expose
    var collaboratorId: Any? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("images")
    @Expose
    var images: Any? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("source")
    @Expose
    var source: Int? = null

    @SerializedName("hotline")
    @Expose
    var hotline: String? = null

    /**
     * Coordinates are kept as JSON strings, so converting lat and lng to numbers, and handling
     * null or non-numeric text, falls to the reader.
     */
    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("is_featured")
    @Expose
    var isFeatured: Int? = null

    @SerializedName("type_rent")
    @Expose
    var typeRent: Int? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("ward_id")
    @Expose
    var wardId: String? = null

    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null

    @SerializedName("district_id")
    @Expose
    var districtId: String? = null

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null

    @SerializedName("province_id")
    @Expose
    var provinceId: String? = null

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null

    @SerializedName("desc")
    @Expose
    var desc: Any? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("smallest_price")
    @Expose
    var smallestPrice: Int? = null

    @SerializedName("greatest_price")
    @Expose
    var greatestPrice: Int? = null

    /**
     * Any?, unlike numberRooms, so a numeric value arrives as a Double: a floor count of 3 is read
     * back as 3.0.
     */
    @SerializedName("number_floors")
    @Expose
    var numberFloors: Any? = null

    @SerializedName("number_rooms")
    @Expose
    var numberRooms: Int? = null

    /**
     * Non-null with a 0 default. Every property has an initializer, so the class has a no-argument
     * constructor, and that 0 stays when number_renter is absent.
     */
    @SerializedName("number_renter")
    @Expose
    var numberRenter: Int = 0

    /**
     * The property name differs from its key: this value is read from number_fees.
     */
    @SerializedName("number_fees")
    @Expose
    var numberServices: Int = 0

    @SerializedName("electric_price")
    @Expose
    var electricPrice: Int? = null

    @SerializedName("water_price")
    @Expose
    var waterPrice: Int? = null

    @SerializedName("phone")
    @Expose
    var phone: Any? = null

    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = null

    @SerializedName("is_verify")
    @Expose
    var isVerify: Int? = null

    @SerializedName("status_confirm")
    @Expose
    var statusConfirm: Int? = null

    @SerializedName("note")
    @Expose
    var note: Any? = null

    @SerializedName("spend")
    @Expose
    var spend: Int? = null

    @SerializedName("expire_featured")
    @Expose
    var expireFeatured: Any? = null

    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null

    @SerializedName("owner_phone")
    @Expose
    var ownerPhone: String? = null

    @SerializedName("avg_ratings")
    @Expose
    var avgRatings: Int? = null

    @SerializedName("number_empty_rooms")
    @Expose
    var numberEmptyRooms: Int? = null

    @SerializedName("number_empty_bed")
    @Expose
    var numberEmptyBed: Int? = null
    /**
     * number_empty_rooms and number_empty_room are separate keys with separate fields, and each
     * stays null unless its own key appears.
     */
    @SerializedName("number_empty_room")
    @Expose
    var numberEmptyRoom: Int? = null

    @SerializedName("number_contracts")
    @Expose
    var numberContracts: Int = 0

    var isSelect = false
}
