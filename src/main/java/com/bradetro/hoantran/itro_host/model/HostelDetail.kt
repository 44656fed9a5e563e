/*
 * Holds one hostel record that Gson fills from JSON, with each property bound to the snake_case
 * key named in its SerializedName annotation. Nested JSON is mapped into Amenity, Image,
 * Promotion, VideoHostel and the inner Owner class. Every mapped property is nullable and starts
 * as null, so a key that is missing or null in the JSON leaves null behind, and readers must
 * handle that. The one unannotated flag and the companion values sit alongside the mapped data.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can create this class through its no-argument constructor, so the initializers run first
 * and any property absent from the JSON keeps its default.
 */
class HostelDetail {
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("amenities")
    @Expose
    var amenities: List<Amenity>? = null
    @SerializedName("avg_ratings")
    @Expose
    var avgRatings: Float? = null
    @SerializedName("can_delete")
    @Expose
    var canDelete: Boolean? = null
    @SerializedName("can_edit")
    @Expose
    var canEdit: Boolean? = null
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
    var dateEw: Any? = null
    @SerializedName("date_money")
    @Expose
    var dateMoney: Any? = null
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
    @SerializedName("dynamic_link")
    @Expose
    var dynamicLink: String? = null
    /**
     * Declared as Int?, so a fractional or out-of-range number for this key makes Gson fail the
     * whole parse rather than round the value.
     */
    @SerializedName("electric_price")
    @Expose
    var electricPrice: Int? = null
    @SerializedName("expire_featured")
    @Expose
    var expireFeatured: Any? = null
    /**
     * The price fields use Long?, so amounts beyond Int range still parse. Greatest, smallest, max
     * and min prices are separate keys, and none is computed from another.
     */
    @SerializedName("greatest_price")
    @Expose
    var greatestPrice: Long? = null
    @SerializedName("hostel_count")
    @Expose
    var hostelCount: Int? = null
    @SerializedName("hostel_type_name")
    @Expose
    var hostelTypeName: String? = null
    @SerializedName("hotline")
    @Expose
    var hotline: Any? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("images")
    @Expose
    var images: List<Image>? = null
    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = null
    @SerializedName("is_favourite")
    @Expose
    var isFavourite: Boolean? = null
    @SerializedName("is_favourite_search_hostel")
    @Expose
    var isFavouriteSearchHostel: Boolean? = null
    @SerializedName("is_featured")
    @Expose
    var isFeatured: Int? = null
    @SerializedName("is_rated")
    @Expose
    var isRated: Boolean? = null
    @SerializedName("is_verify")
    @Expose
    var isVerify: Int? = null
    @SerializedName("lat")
    @Expose
    var lat: String? = null
    @SerializedName("lng")
    @Expose
    var lng: String? = null
    @SerializedName("max_price")
    @Expose
    var maxPrice: Long? = null
    @SerializedName("min_price")
    @Expose
    var minPrice: Long? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("note")
    @Expose
    var note: Any? = null
    @SerializedName("number_empty_room")
    @Expose
    var numberEmptyRoom: Int? = null
    /**
     * This is a different key from number_empty_room above, and the two are filled independently.
     */
    @SerializedName("number_empty_rooms")
    @Expose
    var numberEmptyRooms: Int? = null
    @SerializedName("number_floors")
    @Expose
    var numberFloors: Any? = null
    @SerializedName("number_ratings")
    @Expose
    var numberRatings: Int? = null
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
    var ownerIdNumber: String? = null
    /**
     * Gson builds an Owner only when owner_info is a JSON object. The flat owner_name, owner_phone
     * and owner_id keys are read separately into their own properties.
     */
    @SerializedName("owner_info")
    @Expose
    var ownerInfo: Owner? = null
    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null
    @SerializedName("owner_phone")
    @Expose
    var ownerPhone: String? = null
    @SerializedName("phone")
    @Expose
    var phone: Any? = null
    /**
     * Policies reuse the Amenity type, so each policy entry must have the same JSON shape as an
     * amenity.
     */
    @SerializedName("policies")
    @Expose
    var policies: List<Amenity>? = null
    @SerializedName("promotions")
    @Expose
    var promotions: List<Promotion>? = null
    @SerializedName("province_id")
    @Expose
    var provinceId: String? = null
    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null
    /**
     * Entries of this list get the same type-by-JSON treatment as the Any? properties.
     */
    @SerializedName("relates")
    @Expose
    var relates: List<Any>? = null
    @SerializedName("smallest_price")
    @Expose
    var smallestPrice: Long? = null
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
    @SerializedName("type_rent")
    @Expose
    var typeRent: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("user_hotline")
    @Expose
    var userHotline: Any? = null
    @SerializedName("videos")
    @Expose
    var videos: List<VideoHostel>? = null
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
     * This has no SerializedName or Expose annotation. If the Gson instance excludes fields
     * without Expose, this flag is never read from or written to JSON. Otherwise, it uses the key
     * isSelect.
     */
    var isSelect = false

    /**
     * A nested class, not an inner one, so Gson can instantiate it without an enclosing
     * HostelDetail.
     */
    class Owner {
        @SerializedName("owner_age")
        @Expose
        var ownerAge: Any? = null

        @SerializedName("owner_id")
        @Expose
        var ownerId: Int? = null

        @SerializedName("owner_image")
        @Expose
        var ownerImage: String? = null

        @SerializedName("owner_name")
        @Expose
        var ownerName: String? = null

        @SerializedName("phone")
        @Expose
        var phone: String? = null

        @SerializedName("status_email")
        @Expose
        var statusEmail: Boolean? = null

        @SerializedName("status_phone")
        @Expose
        var statusPhone: Boolean? = null
    }

    /**
     * These values are stored statically, and Gson skips static fields by default, so they never
     * appear in serialized output.
     */
    companion object {
        /**
         * Any code can read this value, but only code inside HostelDetail can assign it, because
         * of the private setter.
         */
        var BAO_PHONG = 1
            private set
        val TUNG_NGUOI = 0
    }
}
