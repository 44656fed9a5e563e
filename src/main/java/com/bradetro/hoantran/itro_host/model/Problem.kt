/*
 * Gson maps one reported problem record from JSON using each field's @SerializedName key, and the
 * class implements Serializable for Java serialization. Every field but isRate is nullable and
 * starts as null, so a key missing from the JSON leaves that field null. The reporter, the
 * caretaker and both image lists map to their own model types.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Problem : Serializable {

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("content_rate")
    @Expose
    var contentRate: String? = null
        /**
         * The setter is private, so outside code can read this value but cannot assign it; Gson
         * fills fields by reflection.
         */
        private set

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("date_finish")
    @Expose
    var dateFinish: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("processed_date")
    @Expose
    var processedDate: String? = null

    @SerializedName("processing_date")
    @Expose
    var processingDate: String? = null

    @SerializedName("rate")
    @Expose
    var rate: Int? = null
        private set

    @SerializedName("response_content")
    @Expose
    var responseContent: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("user_report_room_id")
    @Expose
    var userReportRoomId: Int? = null

    @SerializedName("room_name")
    @Expose
    var roomName: String? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("user_report")
    @Expose
    var userReport: UserReport? = null

    @SerializedName("user_take_care")
    @Expose
    var userTakeCare: UserTakeCare? = null

    @Expose
    @SerializedName("images")
    var images: List<ImageTrouble>? = null

    @Expose
    @SerializedName("images_fixed")
    var imagesFixed: List<ImageTrouble>? = null

    /**
     * This is the only non-null field: it defaults to true and, as a val, has no setter.
     */
    @Expose
    @SerializedName("is_rate")
    val isRate: Boolean = true

    companion object {
        /**
         * These name codes for status: 0 new, 1 processing, 2 complete. They are declared var, so
         * any code can reassign them.
         */
        var STATUS_NEW = 0
        var STATUS_PROCESSING = 1
        var STATUS_COMPLETE = 2
    }
}
