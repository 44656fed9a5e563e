/*
 * Holds a person's residence declaration read by Gson. It covers identity numbers, a birth date
 * split into day, month and year, origin and job text, and family and personal history lists of
 * InfoFamily and InfoYourself. Every field is a nullable var, so any key missing from the JSON
 * leaves null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Residence {
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null
    /**
     * idNumber and passportNumber are Strings, which keeps leading zeros and letters that a
     * numeric type would lose.
     */
    @Expose
    @SerializedName("id_number")
    var idNumber: String? = null
    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null
    @Expose
    @SerializedName("religion")
    var religion: String? = null
    @Expose
    @SerializedName("skill")
    var skill: String? = null
    @Expose
    @SerializedName("hometown")
    var hometown: String? = null
    @Expose
    @SerializedName("birth_location")
    var birthLocation: String? = null
    /**
     * The birth date is three separate Int? fields. Nothing here checks that they form a real date
     * or that all three are present.
     */
    @Expose
    @SerializedName("day_birth")
    var dayBirth: Int? = null
    @Expose
    @SerializedName("year_birth")
    var yearBirth: Int? = null
    @Expose
    @SerializedName("current_address")
    var currentAddress: String? = null
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("nationality")
    var nationality: String? = null
    @Expose
    @SerializedName("criminal")
    var criminal: String? = null
    /**
     * Gender is free text, and no fixed set of values is enforced here.
     */
    @Expose
    @SerializedName("gender")
    var gender: String? = null
    @Expose
    @SerializedName("foreign_lang")
    var foreignLang: String? = null
    @Expose
    @SerializedName("updated_at")
    var updatedAt: String? = null
    @Expose
    @SerializedName("other_name")
    var otherName: String? = null
    @Expose
    @SerializedName("folk_lang")
    var folkLang: String? = null
    @Expose
    @SerializedName("learning")
    var learning: String? = null
    @Expose
    @SerializedName("month_birth")
    var monthBirth: Int? = null
    @Expose
    @SerializedName("residence_location")
    var residenceLocation: String? = null
    @Expose
    @SerializedName("folk")
    var folk: String? = null
    /**
     * A JSON array becomes a List of InfoFamily. A missing key gives null rather than an empty
     * list.
     */
    @Expose
    @SerializedName("summarize_family")
    var summarizeFamily: List<InfoFamily>? = null
    @Expose
    @SerializedName("passport_number")
    var passportNumber: String? = null
    /**
     * Works like summarizeFamily, but with InfoYourself elements.
     */
    @Expose
    @SerializedName("summarize_yourself")
    var summarizeYourself: List<InfoYourself>? = null
    @Expose
    @SerializedName("id")
    var id: Int? = null
    @Expose
    @SerializedName("job")
    var job: String? = null
}
