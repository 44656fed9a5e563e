/*
 * Covers contract attachments through the Contracts helper: data seeds a contract, start and
 * openDetail bring up its detail, and rows reads the texts of a list. The first test deletes one
 * of two seeded attachments, then adds a document through the popup's second entry by answering
 * the open-document request with a cache file. The second test adds a photo through the popup's
 * first entry inside Programs.pickInGallery. Both check the success dialog, the stored contract id
 * and the size shown in the row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.app.Activity
import android.content.Intent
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J56: the landlord attaches a file or a photo to a contract and deletes an attachment. */
@RunWith(RobolectricTestRunner::class)
class ContractAttachmentTest {
    @Test
    fun aPickedFileIsAttachedAndAnAttachmentDeleted() {
        Contracts.data()
        // Two attachments are seeded on the contract and owned by the landlord.
        for (n in listOf("anh-cmnd.jpg", "phu-luc.pdf")) Backend.add("attachment", mapOf("name" to n, "file" to "/files/$n",
            "contract_id" to Contracts.contract["id"], "owner_id" to Contracts.me))
        Contracts.start()
        val detail = Contracts.openDetail()
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).containsAll(listOf("anh-cmnd.jpg", "phu-luc.pdf")))
        val rcv = detail.requireView().findViewById<RecyclerView>(R.id.rcv_attachment)!!
        // Row 1 is the second row. The check below shows it held the first-seeded photo, so the
        // list shows the reverse of insertion order.
        Contracts.row(rcv, 1).findViewById<android.view.View>(R.id.btn_delete)!!.performClick()
        Contracts.confirm()
        assertEquals(listOf("phu-luc.pdf"), Backend.records("attachment").map { it["name"] })

        Contracts.click(R.id.btn_add_attachment, detail)
        // the popup offers photo and file; the user taps "Đính kèm file"
        val items = listIn(shadowOf(Programs.app).latestPopupWindow.contentView)!!
        assertEquals(2, items.adapter.count)
        // Position 1 is the file entry; the comment above names it.
        items.performItemClick(items, 1, items.adapter.getItemId(1))
        Programs.settle(1)
        // Eight bytes are written, which the row must later show as the size of 8 bytes.
        val file = File(Programs.app.cacheDir, "so-do.pdf").apply { writeText("%PDF-1.4") }
        val pick = shadowOf(Contracts.main).nextStartedActivityForResult
        // The pick must be an open-document request; it is answered with the cache file's URI.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(Contracts.main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Settles with the default wait, letting the upload and the dialog complete.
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
        Programs.pickInGallery(Contracts.main, "hop-dong.jpg") {
            Contracts.click(R.id.btn_add_attachment, detail)
            val items = listIn(shadowOf(Programs.app).latestPopupWindow.contentView)!!
            // Position 0 is the photo entry, tapped inside the block that pickInGallery runs.
            items.performItemClick(items, 0, items.adapter.getItemId(0))
        }
        assertTrue(Contracts.dialogTexts().contains("Thêm thành công"))
        val added = Backend.records("attachment").single()
        assertEquals(Contracts.contract["id"].toString(), added["contract_id"].toString())
        assertTrue(added["file"].toString().endsWith("/hop-dong.jpg"))  // the gallery file itself was sent
        // The size shown must equal the byte count of the gallery file that pickInGallery
        // supplies.
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).containsAll(listOf("hop-dong.jpg", "64 B")))
    }

    /**
     * A depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its children, or null.
     */
    private fun listIn(v: View?): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { listIn(v.getChildAt(it)) }
        else -> null
    }
}
