/*
 * Describes one recommended-hostel record as Gson reads it from JSON. Each property maps one JSON
 * key through @SerializedName. @Expose only matters if the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. Every property is a nullable var that starts as null, so
 * any key missing from the payload stays null instead of failing. Nested owner data is read into
 * the Owner class, and the images list into Image items.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HostelRecommend {
    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Gson's Int handling needs a whole number here. A fractional rating such as 4.5 makes parsing
     * throw instead of rounding.
     */
    @SerializedName("avg_ratings")
    @Expose
    var avgRatings: Int? = null

    /**
     * Because this is typed Any?, Gson keeps whatever JSON shape arrives: a String, a Double for
     * any number, a map for an object, or null. Callers must check the runtime type before using
     * it.
     */
    @SerializedName("collaborator_id")
    @Expose
    var collaboratorId: Any? = null

    @SerializedName("collect")
    @Expose
    var collect: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("date_ew")
    @Expose
    var dateEw: Int? = null

    @SerializedName("date_money")
    @Expose
    var dateMoney: Int? = null

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    @SerializedName("desc")
    @Expose
    var desc: String? = null

    @SerializedName("district_id")
    @Expose
    var districtId: String? = null

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null

    @SerializedName("electric_price")
    @Expose
    var electricPrice: Int? = null

    @SerializedName("expire_featured")
    @Expose
    var expireFeatured: Any? = null

    @SerializedName("greatest_price")
    @Expose
    var greatestPrice: Int? = null

    @SerializedName("hotline")
    @Expose
    var hotline: Any? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * This flag and the next two are Ints, not Booleans, so JSON 0/1 values parse as 0/1. A JSON
     * true or false here would fail to parse.
     */
    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = null

    @SerializedName("is_featured")
    @Expose
    var isFeatured: Int? = null

    @SerializedName("is_verify")
    @Expose
    var isVerify: Int? = null

    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("note")
    @Expose
    var note: Any? = null

    @SerializedName("number_empty_rooms")
    @Expose
    var numberEmptyRooms: Int? = null

    /**
     * This key differs from number_empty_rooms by one letter, and each maps to its own property.
     * Whichever key the payload carries is filled, and the other stays null.
     */
    @SerializedName("number_empty_room")
    @Expose
    var numberEmptyRoom: Int? = null

    @SerializedName("number_floors")
    @Expose
    var numberFloors: Any? = null

    @SerializedName("number_rooms")
    @Expose
    var numberRooms: Int? = null

    @SerializedName("owner_email")
    @Expose
    var ownerEmail: String? = null

    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null

    @SerializedName("owner_id_number")
    @Expose
    var ownerIdNumber: Any? = null

    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null

    @SerializedName("owner_phone")
    @Expose
    var ownerPhone: String? = null

    @SerializedName("phone")
    @Expose
    var phone: Any? = null

    @SerializedName("province_id")
    @Expose
    var provinceId: String? = null

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null

    @SerializedName("smallest_price")
    @Expose
    var smallestPrice: Int? = null

    @SerializedName("sort_price")
    @Expose
    var sortPrice: Any? = null

    @SerializedName("source")
    @Expose
    var source: Int? = null

    @SerializedName("spend")
    @Expose
    var spend: Int? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("status_confirm")
    @Expose
    var statusConfirm: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    /**
     * An absent images key leaves this null, not an empty list, so callers need a null check
     * before iterating.
     */
    @SerializedName("images")
    @Expose
    var images: List<Image>? = null

    @SerializedName("owner")
    @Expose
    var owner: Owner? = null

    @SerializedName("user_hotline")
    @Expose
    var userHotline: Any? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("ward_id")
    @Expose
    var wardId: String? = null

    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null

    @SerializedName("water_price")
    @Expose
    var waterPrice: Int? = null

    /**
     * The JSON key uses the spelling "is_favourite". Renaming the property is safe only while this
     * annotation keeps that key.
     */
    @SerializedName("is_favourite")
    @Expose
    var isFavorite: Boolean?= null

    @SerializedName("type_rent")
    @Expose
    var typeRent: Int? = null

    /**
     * This is a nested class, not an inner one, so it holds no reference to HostelRecommend. That
     * lets Gson create it on its own for the "owner" object.
     */
    class Owner {
        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("image")
        @Expose
        var image: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

    }

}
