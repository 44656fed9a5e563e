/*
 * Holds the app's shared constants (intent and preference keys, type codes, delays, a colour list)
 * and a few helpers that turn HTML into styled text or save a bitmap as a JPEG under
 * Download/<folderName>. The saving helpers take two routes: saveBitmapToDownloads goes through
 * MediaStore and hides the entry until the bytes are written, while saveImage writes a file
 * directly at the external storage root path. Most members are compile-time constants. HOTLINE,
 * LAT and LNG have private setters, and colorRandom is a mutable list.
 */
package com.bradetro.hoantran.itro_host

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Random

object Const {

    const val FUZZY = 0.3f
    const val CLEAR = 1f

    /**
     * Other code can read this but can only assign it from inside Const, and nothing shown here
     * assigns it, so it keeps its initial value.
     */
    var HOTLINE = "0900000000"
        private set
    const val LANGUAGE = "keyLanguage"
    const val VIETNAM = 0
    const val ENGLISH = 1

    const val VIDEO_URL = "videoUrl"
    const val ITRO_PACKAGE_NAME = "com.bradetro.hoantran.itro_host"
    const val ITRO_FINDROOM_PACKAGE_NAME = "com.itro.findroom"
    const val RESIDENT_PACKAGE_NAME = "com.itro.resident"

    const val UPDATING_USERS_DELAY = 2000L

    const val FINDING_PROVINCE_ID: String = "findingProvinceId"
    const val FINDING_PROVINCE_NAME: String = "findingProvinceName"

    /**
     * Uses the two-argument overload with FROM_HTML_MODE_LEGACY on API 24 and above, and the
     * one-argument form on older devices, so callers get a Spanned on every SDK level.
     */
    fun fromHtml(html: String): Spanned {
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        return result

    }




    /**
     * Inserts a Downloads row on the primary external volume, writes the JPEG, then clears
     * IS_PENDING. A null context turns every safe call into null, so nothing is written. All
     * failures are only printed, so the caller gets no sign of whether the save worked.
     */
    fun saveBitmapToDownloads(context: Context?, bitmap: Bitmap, folderName: String) {

        try {
            val contentValues = ContentValues().apply {
                // The display name is fixed, so repeated calls insert entries that share the name
                // "resident".
                put(MediaStore.MediaColumns.DISPLAY_NAME, "resident")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
                // While IS_PENDING is true, other apps cannot see the entry, so they never read a
                // half-written image.
                put(MediaStore.MediaColumns.IS_PENDING, true)
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/$folderName")
            }

            val imageUri = context?.contentResolver?.insert(
                MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                contentValues
            )

            imageUri?.let { uri ->
                try {
                    // Only IOException is caught here; any other exception thrown in this block
                    // falls through to the outer catch.
                    val outputStream: OutputStream? = context?.contentResolver?.openOutputStream(uri)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream?.close()

                    // Mark as not pending after successful write
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, false)
                    // The same contentValues is sent again, so this update rewrites the name, type
                    // and path along with IS_PENDING false.
                    context?.contentResolver?.update(uri, contentValues, null, null)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Builds the path <external root>/Download/<folderName> and creates it if missing. It then
     * writes the file "Image-" plus a random number from 0 to 9999 plus ".jpg", for example
     * "Image-427.jpg". An existing file with the same name is overwritten, because
     * FileOutputStream truncates it.
     */
    fun saveImage(finalBitmap: Bitmap, folderName: String) {
        try {

            val root = Environment.getExternalStorageDirectory().toString()
            val myDir = File("$root/Download/$folderName")
            if (!myDir.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // stream throws, and the inner catch handles it.
                myDir.mkdirs()
            }
            val fileName = "Image-" + Random().nextInt(10000) + ".jpg"
            val file = File(myDir, fileName)
            try {
                val out = FileOutputStream(file)
                // Quality 90 here, whereas saveBitmapToDownloads uses 100.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }




    /**
     * Holds 12 colour resource IDs, not colour values, so each must be resolved through a Context.
     * The list is mutable, and any caller can change what the others see.
     */
    val colorRandom: ArrayList<Int> = ArrayList<Int>().apply {
        add(R.color.app_green)
        add(R.color.md_green_300)
        add(R.color.md_blue_300)
        add(R.color.md_purple_300)
        add(R.color.md_teal_300)
        add(R.color.md_orange_300)
        add(R.color.md_deep_orange_300)
        add(R.color.md_lime_300)
        add(R.color.md_indigo_300)
        add(R.color.md_pink_300)
        add(R.color.md_blue_grey_300)
        add(R.color.md_amber_300)
    }


    const val FULL_SCREEN_CLICK_DELAY = 1000L
    const val START_DATE = "startdate"
    const val END_DATE = "enddate"
    const val HOSTEL_ID = "hostelId"
    const val ID = "id"
    const val TYPE = "type"

    const val NUMBER_TIME_OPEN_APP = "numberTimeOpenApp"

    const val IS_FIRST_TIME = "isFirstTime"
    const val TYPE_LANDLORD = 1
    const val TYPE_TENANT = 2
    const val TYPE_STAFF = 6

    const val TYPE_RENEW = "renew_contract"

    const val INVOICE_TYPE_DIFFERENCE_MONTH = "invoiceTypeDifferenceMonth"

    /**
     * Has the same value "id" as ID, so both constants read and write the same bundle or map
     * entry.
     */
    const val NOTIFICATION_ID = "id"


    object PaymentMethod {
        const val CASH = 1
        const val BANKING = 2
    }

    /**
     * Groups the camera and microphone permissions so they can be requested together in one
     * runtime request.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    // Extras
    const val EXTRA_LOGIN_RESULT = "login_result"
    const val EXTRA_LOGIN_RESULT_CODE = 1002
    /**
     * The key string does not match the constant's name, so senders and receivers must both use
     * this constant rather than a literal.
     */
    const val EXTRA_IS_INCOMING_CALL = "conversation_reason"
    const val EXTRA_LOGIN_ERROR_MESSAGE = "login_error_message"
    const val ID_USER_CALL = "idUserCall"

    // Permission request codes
    const val RC_CAMERA_PERM = 4466

    // Permission
    const val MIC_ENABLED = "is_microphone_enabled"
    const val SPEAKER_ENABLED = "is_speaker_enabled"
    const val CAMERA_ENABLED = "is_camera_enabled"

    // Configs
    const val LOCAL_TRACK_INITIALIZE_DELAY = 800L
    const val MAX_OPPONENTS_COUNT = 6

    // Camera
    const val IS_CURRENT_CAMERA_FRONT = "is_camera_front"

    const val MODE = "MODE"

    const val ORDER_RULE = "order"
    const val ORDER_DESC_UPDATED = "desc date updated_at"

    const val FIND_ROOM = 1
    const val MANAGE = 0

    const val LIST_ROOM_MODE = "listRoomMode"

    /**
     * Like HOTLINE, these keep their initial values, because nothing shown here assigns them.
     */
    var LAT = "lat"
        private set
    var LNG = "lng"
        private set

    /**
     * String and Int type codes sit side by side here, so a comparison must match the incoming
     * value's type; an Int 4 never equals any of the String constants.
     */
    object Notification {
        const val TYPE_HOSTEL = "HOSTEL"
        const val TYPE_SESSION = "SESSION"
        const val TYPE_MESSAGE = "MESSAGE"
        const val TYPE_SCHEDULE = "SCHEDULE_MEETING"
        const val TYPE_SEARCH = "SEARCH"
        const val TYPE_PAYMENT_COLLECT = 20
        const val TYPE_TROUBLE = 7
        const val TYPE_FIND_ROOM = 8
        const val TYPE_MESS = 4
        const val TYPE_RENEW_CONTRACT = 22
        const val TYPE_REGISTER_SUCCESS = 2
        const val TYPE_TRANSACTION = 5
    }
}
