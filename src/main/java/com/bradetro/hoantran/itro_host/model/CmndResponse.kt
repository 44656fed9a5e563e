/*
 * Holds the fields Gson reads from an identity-card extraction reply. Each property takes the JSON
 * value under its @SerializedName key, and stays null when that key is missing or null. Every
 * setter is private, so other code can only read these values. Gson still fills the fields because
 * it writes the backing fields by reflection instead of calling setters. @Expose only matters if
 * the Gson instance is built to skip fields without it, and every property here carries it.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CmndResponse {
    @SerializedName("address")
    @Expose
    var address: String? = null
        private set
    @SerializedName("birthday")
    @Expose
    var birthday: String? = null
        private set
    @SerializedName("birthplace")
    @Expose
    var birthplace: String? = null
        private set
    /**
     * The three *_confidence values arrive as Double, but confidence and name_confidence are kept
     * as raw strings, so those two must be parsed before any numeric comparison.
     */
    @SerializedName("card_extraction_confidence")
    @Expose
    var cardExtractionConfidence: Double? = null
        private set
    @SerializedName("classification_confidence")
    @Expose
    var classificationConfidence: Double? = null
        private set
    @SerializedName("complete_card_confidence")
    @Expose
    var completeCardConfidence: Double? = null
        private set
    @SerializedName("confidence")
    @Expose
    var confidence: String? = null
        private set
    @SerializedName("district")
    @Expose
    var district: String? = null
        private set
    /**
     * This key is camelCase, unlike the snake_case keys around it, and so are precinctName and
     * provinceName. The literal must match the JSON key exactly, or the field silently stays null.
     */
    @SerializedName("districtName")
    @Expose
    var districtName: String? = null
        private set
    @SerializedName("document")
    @Expose
    var document: String? = null
        private set
    @SerializedName("ethnicity")
    @Expose
    var ethnicity: String? = null
        private set
    @SerializedName("expiry")
    @Expose
    var expiry: String? = null
        private set
    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("id_check")
    @Expose
    var idCheck: String? = null
        private set
    /**
     * Gson reads Int fields with an exact integer check: 3 parses, but 3.5 in the JSON makes the
     * whole fromJson call throw instead of truncating.
     */
    @SerializedName("id_logic")
    @Expose
    var idLogic: Int? = null
        private set
    @SerializedName("idconf")
    @Expose
    var idconf: String? = null
        private set
    @SerializedName("id_spoof_confidence")
    @Expose
    var idSpoofConfidence: Int? = null
        private set
    @SerializedName("id_spoof_confident")
    @Expose
    var idSpoofConfident: Int? = null
        private set
    @SerializedName("id_type")
    @Expose
    var idType: Int? = null
        private set
    /**
     * Boolean fields accept JSON true or false, and Gson also accepts the strings "true" or
     * "false". A number such as 1 makes the parse fail.
     */
    @SerializedName("is_binary")
    @Expose
    var isBinary: Boolean? = null
        private set
    @SerializedName("is_complete_card")
    @Expose
    var isCompleteCard: Boolean? = null
        private set
    @SerializedName("issue_by")
    @Expose
    var issueBy: String? = null
        private set
    @SerializedName("issue_date")
    @Expose
    var issueDate: String? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
    @SerializedName("name_confidence")
    @Expose
    var nameConfidence: String? = null
        private set
    @SerializedName("nationality")
    @Expose
    var nationality: String? = null
        private set
    @SerializedName("precinct")
    @Expose
    var precinct: String? = null
        private set
    @SerializedName("precinctName")
    @Expose
    var precinctName: String? = null
        private set
    @SerializedName("province")
    @Expose
    var province: String? = null
        private set
    @SerializedName("provinceName")
    @Expose
    var provinceName: String? = null
        private set
    @SerializedName("sex")
    @Expose
    var sex: String? = null
        private set
    @SerializedName("street")
    @Expose
    var street: String? = null
        private set
    @SerializedName("street_name")
    @Expose
    var streetName: String? = null
        private set
    @SerializedName("result_code")
    @Expose
    var resultCode: Int? = null
        private set
}
