/*
 * Gson builds one User from backend JSON, and one class carries landlord, tenant and staff fields
 * alike. Every field is nullable, so a missing key leaves null rather than failing the parse.
 * Location comes as String id and name pairs, tenancy as hostel, room, bed and contract ids with
 * names, and the software package as packageId plus nested Pack objects.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A user of the app: landlord (type 1), tenant (type 2) or staff (type 6), with the software
 * package a landlord pays for.
 */
class User : Serializable {
    /**
     * When read through RetrofitClient's Gson, this and the other Int? fields also accept numbers
     * sent quoted, so "5" becomes 5.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("birthday")
    @Expose
    var birthday: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Province, district and ward ids are Strings, not Ints, like the String ids of Ward and
     * TopDistrict.
     */
    @SerializedName("province_id")
    @Expose
    var provinceId: String? = null

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null

    @SerializedName("district_id")
    @Expose
    var districtId: String? = null

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null

    @SerializedName("ward_id")
    @Expose
    var wardId: String? = null

    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null

    @SerializedName("id_number_front")
    @Expose
    var idNumberFront: String? = null

    @SerializedName("id_number_back")
    @Expose
    var idNumberBack: String? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("contract_id")
    @Expose
    var contractId: Int? = null

    /**
     * A nullable Boolean, so callers must treat null apart from false.
     */
    @SerializedName("represent")
    @Expose
    var represent: Boolean? = null

    @SerializedName("hostel_type_rent")
    @Expose
    var hostelTypeRent: Int? = null

    @SerializedName("id_number")
    @Expose
    var idNumber: String? = null

    @SerializedName("id_number_date")
    @Expose
    var idNumberDate: String? = null

    @SerializedName("id_number_location")
    @Expose
    var idNumberLocation: String? = null

    @SerializedName("work_place")
    @Expose
    var workPlace: WorkPlace? = null

    @SerializedName("note")
    @Expose
    var note: String? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null

    @SerializedName("room_name")
    @Expose
    var roomName: String? = null

    @SerializedName("bed_id")
    @Expose
    var bedId: Int? = null

    @SerializedName("bed_name")
    @Expose
    var bedName: String? = null

    @SerializedName("refer_code")
    @Expose
    var referCode: String? = null

    /**
     * Typed Any?, so Gson builds a generic value from the JSON shape: an object becomes a map, an
     * array a list, a number a Double.
     */
    @SerializedName("user_refer")
    @Expose
    var userRefer: Any? = null

    @SerializedName("money_unit")
    @Expose
    var moneyUnit: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("package_id")
    @Expose
    var packageId: Int? = null

    /**
     * Two keys, pack and package, both map to Pack; either, both or neither may arrive, and no
     * code here merges them.
     */
    @SerializedName("pack")
    @Expose
    var pack: Pack? = null

    @SerializedName("package")
    @Expose
    var _package: Pack? = null

    /**
     * A software package: its name and, for the user's own one, the day it ends.
     */
    class Pack : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * endDate stays the raw server string; nothing here parses it.
         */
        @SerializedName("end_date")
        @Expose
        var endDate: String? = null
    }
}
