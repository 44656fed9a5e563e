package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.io.File

/** J56: the landlord attaches a file or a photo to a contract and deletes an attachment. */
@RunWith(RobolectricTestRunner::class)
class ContractAttachmentTest {
    @Test
    fun aPickedFileIsAttachedAndAnAttachmentDeleted() {
        Contracts.data()
        for (n in listOf("anh-cmnd.jpg", "phu-luc.pdf")) Backend.add("attachment", mapOf("name" to n, "file" to "/files/$n",
            "contract_id" to Contracts.contract["id"], "owner_id" to Contracts.me))
        Contracts.start()
        val detail = Contracts.openDetail()
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).containsAll(listOf("anh-cmnd.jpg", "phu-luc.pdf")))
        val rcv = detail.requireView().findViewById<RecyclerView>(R.id.rcv_attachment)!!
        Contracts.row(rcv, 1).findViewById<android.view.View>(R.id.btn_delete)!!.performClick()
        Contracts.confirm()
        assertEquals(listOf("phu-luc.pdf"), Backend.records("attachment").map { it["name"] })

        Contracts.click(R.id.btn_add_attachment, detail)
        // the popup offers photo and file; the user taps "Đính kèm file"
        val items = listIn(shadowOf(Programs.app).latestPopupWindow.contentView)!!
        assertEquals(2, items.adapter.count)
        items.performItemClick(items, 1, items.adapter.getItemId(1))
        Programs.settle(1)
        val file = File(Programs.app.cacheDir, "so-do.pdf").apply { writeText("%PDF-1.4") }
        val pick = shadowOf(Contracts.main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(Contracts.main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Programs.settle()
        assertTrue(Contracts.dialogTexts().contains("Thêm thành công"))
        val added = Backend.records("attachment").last()
        assertEquals(Contracts.contract["id"].toString(), added["contract_id"].toString())
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).containsAll(listOf("phu-luc.pdf", "so-do.pdf", "8 B")))  // its size, from the bytes sent
    }

    @Test
    fun aPhotoPickedInTheGalleryIsAttached() {
        Contracts.data()
        Contracts.start()
        val detail = Contracts.openDetail()
        val photo = File(Programs.app.cacheDir, "hop-dong.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        ShadowContentResolver.registerProviderInternal("media", Gallery(photo))
        shadowOf(Programs.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

        Contracts.click(R.id.btn_add_attachment, detail)
        val items = listIn(shadowOf(Programs.app).latestPopupWindow.contentView)!!
        items.performItemClick(items, 0, items.adapter.getItemId(0))
        Programs.settle(1)
        // the picker asks for the gallery permission, then starts its own screen for a result through a proxy screen
        open(shadowOf(Contracts.main).nextStartedActivity)
        Programs.settle(1)
        val proxy = open(shadowOf(Contracts.main).nextStartedActivity)
        val ask = shadowOf(proxy).nextStartedActivityForResult
        val picker = open(ask.intent)
        Programs.settle()
        val media = picker.findViewById<RecyclerView>(R.id.rv_media)!!
        media.measure(0, 0); media.layout(0, 0, 1080, 1920)
        media.findViewHolderForAdapterPosition(1)!!.itemView.performClick()  // 0 is the camera tile
        picker.findViewById<View>(R.id.view_done_top)!!.performClick()
        shadowOf(proxy).receiveResult(ask.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Programs.settle()

        assertTrue(Contracts.dialogTexts().contains("Thêm thành công"))
        val added = Backend.records("attachment").single()
        assertEquals(Contracts.contract["id"].toString(), added["contract_id"].toString())
        assertTrue(added["file"].toString().endsWith("/hop-dong.jpg"))  // the gallery file itself was sent
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).containsAll(listOf("hop-dong.jpg", "64 B")))
    }

    /** The device's gallery: one photo, its file in _data. */
    class Gallery(private val photo: File) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_data", "bucket_display_name", "date_added", "_size")).apply {
                addRow(arrayOf(1L, photo.path, "Camera", 1700000000L, photo.length()))
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun listIn(v: View?): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { listIn(v.getChildAt(it)) }
        else -> null
    }
}
