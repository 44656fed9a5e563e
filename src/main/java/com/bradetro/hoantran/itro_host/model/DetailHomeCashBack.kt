/*
 * Holds one hostel record that Gson parses from JSON. Each property is bound to its JSON key
 * through @SerializedName, and nested arrays and objects become their own model classes. Every
 * property is a val that defaults to null, so Gson sets it by reflection after the no-argument
 * constructor runs. A key missing from the payload leaves its property null, so every read needs a
 * null check. @Expose matters only when the Gson instance is built to exclude fields without it,
 * and every property here carries it.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailHomeCashBack {
    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("owner_id")
    @Expose
    val ownerId: Int? = null
    /**
     * Null when the key is absent and empty when the JSON array is empty, so callers must handle
     * both cases.
     */
    @SerializedName("fees")
    @Expose
    val fees: List<Fee>? = null
    @SerializedName("spend")
    @Expose
    val spend: Int? = null
    @SerializedName("cashback")
    @Expose
    val cashback: Int? = null
    @SerializedName("hostel_type_name")
    @Expose
    val hostelTypeName: String? = null
    @SerializedName("source")
    @Expose
    val source: Int? = null
    @SerializedName("commission")
    @Expose
    val commission: String? = null
    /**
     * Typed Any, so Gson's default object adapter stores whatever shape arrives: a String, a
     * Double for any number, a Boolean, a List, a Map, or null. Callers must type-check before
     * use.
     */
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("type_id")
    @Expose
    val typeId: Int? = null
    @SerializedName("expire_featured")
    @Expose
    val expireFeatured: Any? = null
    @SerializedName("address")
    @Expose
    val address: String? = null
    @SerializedName("status_confirm")
    @Expose
    val statusConfirm: Int? = null
    @SerializedName("contact_note")
    @Expose
    val contactNote: String? = null
    @SerializedName("status")
    @Expose
    val status: Int? = null
    @SerializedName("owner_name")
    @Expose
    val ownerName: String? = null
    @SerializedName("district_name")
    @Expose
    val districtName: String? = null
    /**
     * Kept as a String although type_id is an Int. Gson's String adapter also accepts a JSON
     * number and keeps its text, so 79 becomes "79".
     */
    @SerializedName("province_id")
    @Expose
    val provinceId: String? = null
    @SerializedName("desc")
    @Expose
    val desc: String? = null
    @SerializedName("size")
    @Expose
    val size: Int? = null
    @SerializedName("number_rooms")
    @Expose
    val numberRooms: Int? = null
    /**
     * Flags such as is_display and is_featured are Int, not Boolean. A JSON true or false here
     * makes Gson fail with JsonSyntaxException.
     */
    @SerializedName("is_display")
    @Expose
    val isDisplay: Int? = null
    @SerializedName("is_featured")
    @Expose
    val isFeatured: Int? = null
    @SerializedName("number_empty_rooms")
    @Expose
    val numberEmptyRooms: Int? = null
    /**
     * Filled from the "empty_rooms" key. The "rooms" key goes to roomList at the end of the class,
     * so these two RoomCashBack lists come from separate arrays and can differ.
     */
    @SerializedName("empty_rooms")
    @Expose
    val rooms: List<RoomCashBack>? = null
    @SerializedName("province_name")
    @Expose
    val provinceName: String? = null
    @SerializedName("link")
    @Expose
    val link: String? = null
    @SerializedName("slug")
    @Expose
    val slug: String? = null
    @SerializedName("contact_phone")
    @Expose
    val contactPhone: String? = null
    @SerializedName("note")
    @Expose
    val note: Any? = null
    @SerializedName("content")
    @Expose
    val content: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
    /**
     * Nested object parsed into TypeCashBack, and null if the key is absent or the JSON value is
     * null.
     */
    @SerializedName("type")
    @Expose
    val type: TypeCashBack? = null
    @SerializedName("number_floors")
    @Expose
    val numberFloors: Any? = null
    @SerializedName("amenities")
    @Expose
    val amenities: List<Amenity>? = null
    @SerializedName("title")
    @Expose
    val title: String? = null
    @SerializedName("contact_name")
    @Expose
    val contactName: String? = null
    @SerializedName("hostel_type")
    @Expose
    val hostelType: HostelType? = null
    @SerializedName("rent_type")
    @Expose
    val rentType: String? = null
    @SerializedName("owner_phone")
    @Expose
    val ownerPhone: String? = null
    @SerializedName("owner_id_number")
    @Expose
    val ownerIdNumber: String? = null
    @SerializedName("province")
    @Expose
    val province: ProvinceCashback? = null
    @SerializedName("number_follows")
    @Expose
    val numberFollows: Int? = null
    @SerializedName("phone")
    @Expose
    val phone: Any? = null
    @SerializedName("user_hotline")
    @Expose
    val userHotline: Any? = null
    @SerializedName("electric_price")
    @Expose
    val electricPrice: Int? = null
    @SerializedName("images")
    @Expose
    val images: List<ImageCashBack>? = null
    @SerializedName("hotline")
    @Expose
    val hotline: Any? = null
    @SerializedName("owner_email")
    @Expose
    val ownerEmail: String? = null
    @SerializedName("ward_name")
    @Expose
    val wardName: String? = null
    @SerializedName("user_id")
    @Expose
    val userId: Int? = null
    @SerializedName("number_beds")
    @Expose
    val numberBeds: Int? = null
    /**
     * Long, while smallest_price and greatest_price are Int. A value above 2147483647 parses here,
     * but in those Int fields it makes Gson throw. A decimal such as 1500.5 also fails for Int and
     * Long fields.
     */
    @SerializedName("min_price")
    @Expose
    val minPrice: Long? = null
    /**
     * Parsed as Double, together with latitude, so coordinates keep their fractional part.
     */
    @SerializedName("longitude")
    @Expose
    val longitude: Double? = null
    @SerializedName("smallest_price")
    @Expose
    val smallestPrice: Int? = null
    @SerializedName("max_price")
    @Expose
    val maxPrice: Long? = null
    @SerializedName("sort_price")
    @Expose
    val sortPrice: Any? = null
    @SerializedName("greatest_price")
    @Expose
    val greatestPrice: Int? = null
    @SerializedName("dynamic_link")
    @Expose
    val dynamicLink: Any? = null
    @SerializedName("verify")
    @Expose
    val verify: Int? = null
    @SerializedName("image")
    @Expose
    val image: String? = null
    @SerializedName("number_empty_room")
    @Expose
    val numberEmptyRoom: Int? = null
    @SerializedName("type_rent")
    @Expose
    val typeRent: Int? = null
    @SerializedName("water_price")
    @Expose
    val waterPrice: Int? = null
    @SerializedName("district_id")
    @Expose
    val districtId: String? = null
    @SerializedName("date_ew")
    @Expose
    val dateEw: Any? = null
    @SerializedName("date_money")
    @Expose
    val dateMoney: Any? = null
    @SerializedName("collect")
    @Expose
    val collect: Int? = null
    @SerializedName("avg_ratings")
    @Expose
    val avgRatings: Int? = null
    /**
     * Parsed into the same Amenity type as amenities, so both arrays are read with Amenity's field
     * layout. JSON keys that Amenity does not declare are ignored.
     */
    @SerializedName("policies")
    @Expose
    val policies: List<Amenity>? = null
    @SerializedName("is_verify")
    @Expose
    val isVerify: Int? = null
    @SerializedName("latitude")
    @Expose
    val latitude: Double? = null
    @SerializedName("district")
    @Expose
    val district: DistrictCashBack? = null
    @SerializedName("listed")
    @Expose
    val listed: Int? = null
    @SerializedName("ward_id")
    @Expose
    val wardId: String? = null
    @SerializedName("videos")
    @Expose
    val videos: List<VideoCashBackHostel>? = null
    @SerializedName("collaborator_id")
    @Expose
    val collaboratorId: Any? = null
    @SerializedName("full_address")
    @Expose
    val fullAddress: String? = null
    @SerializedName("ward")
    @Expose
    val ward: WardCashBack? = null
    /**
     * Filled from the "rooms" key. Compare with rooms above, which comes from "empty_rooms".
     */
    @SerializedName("rooms")
    @Expose
    val roomList: List<RoomCashBack>? = null
}
