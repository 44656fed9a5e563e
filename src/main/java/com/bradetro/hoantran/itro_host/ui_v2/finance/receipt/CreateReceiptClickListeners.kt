/*
 * Each listener holds CreateReceiptFragment and writes its choices straight into the fragment's
 * fields (hostelId, roomId, type) and the matching text views. Picker dialogs are shown as
 * children of the fragment and report back to the listener that opened them. A room can only be
 * chosen after a hostel, and choosing a hostel clears the room. Image handling and save results
 * reuse FormImageClickListener and FormSaveObserver, pointed at the fragment's own lists and
 * success listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormImageClickListener
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormSaveObserver
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

// Listeners of CreateReceiptFragment.

/** A new hostel drops the room chosen before, since that room belongs to the old hostel. */
internal class TxtHostelClickListener(val fragment: CreateReceiptFragment) : View.OnClickListener, SelectHostelFragment.OnHostelSelectListener {
    /**
     * The picker answers this listener directly, so onSelected below runs when the user makes a
     * choice.
     */
    override fun onClick(v: View?) {
        SelectHostelFragment.newInstance(false).apply {
            onHostelSelectListener = this@TxtHostelClickListener
        }.show(fragment.childFragmentManager, null)
    }

    /**
     * Only the id and name are kept; type and hostel are not used here.
     */
    override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
        fragment.hostelId = hostelId
        fragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
        fragment.roomId = null
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = ""
    }
}

/**
 * Opens the room picker for the hostel chosen earlier; if no hostel is chosen, only a toast shows.
 */
internal class TxtRoomClickListener(val fragment: CreateReceiptFragment) : View.OnClickListener, SelectRoomFragment.OnRoomSelectListener {
    override fun onClick(v: View?) {
        // A local copy lets the null check smart-cast, which a mutable property of another object
        // would not allow.
        val hostelId = fragment.hostelId
        if (hostelId == null) {
            fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", fragment.requireActivity()))
            return
        }
        // 3 is passed through to SelectRoomFragment.newInstance unchanged.
        SelectRoomFragment.newInstance(hostelId, 3).apply {
            onRoomSelectListener = this@TxtRoomClickListener
        }.show(fragment.childFragmentManager, null)
    }

    /**
     * Only the id and name are taken from the chosen room.
     */
    override fun onSelected(room: Room) {
        fragment.roomId = room.id
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = room.name
    }
}

/**
 * Picks the receipt type from the fragment's collectTypes, under the income-type title.
 */
internal class TxtTypeClickListener(val fragment: CreateReceiptFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
    override fun onClick(v: View?) {
        SelectFragment.newInstance(fragment.collectTypes, getLanguageValue("LBL_INCOME_TYPE", "Loại thu", fragment.requireActivity())).apply {
            onSelectListener = this@TxtTypeClickListener
        }.show(fragment.childFragmentManager, null)
    }

    override fun onSelected(position: Int, name: String?) {
        // The position is looked up in fragment.collectTypes, the same list the picker was built
        // from, and the stored type is that item's getIdSelect value.
        fragment.type = fragment.collectTypes[position].getIdSelect()
        fragment.requireView().findViewById<TextView>(R.id.txt_type).text = name
    }
}

/**
 * Opens AddReceiptTypeFragment and forwards the new name to the view model.
 */
internal class AddTypeClickListener(val fragment: CreateReceiptFragment) : View.OnClickListener, AddReceiptTypeFragment.OnAddSuccessListener {
    override fun onClick(v: View?) {
        AddReceiptTypeFragment.newInstance().apply {
            onAddSuccessListener = this@AddTypeClickListener
        }.show(fragment.childFragmentManager, null)
    }

    // The list of types is fetched again once the server has the new one.
    override fun onAdd(name: String) {
        fragment.viewModel.addReceiptType(name)
    }
}

/**
 * Points the shared image logic at the fragment's lists and adapter. The getters read them on each
 * use, so they follow any later change to those fields.
 */
internal class ImageItemClickListener(val fragment: CreateReceiptFragment) : FormImageClickListener(fragment) {
    override val images get() = fragment.listImage
    override val deletedImages get() = fragment.deletedImages
    override val adapter get() = fragment.imageAdapter
    override fun cameraTask() = fragment.cameraTask()
}

/**
 * Create and update both call the same onCreateSuccessListener; only the message key and text
 * differ.
 */
internal class CreateSuccessObserver(fragment: CreateReceiptFragment) :
    FormSaveObserver(fragment, "LBL_ADD_SUCCESS", "Thêm thành công", { fragment.onCreateSuccessListener?.onSuccess() })

internal class UpdateSuccessObserver(fragment: CreateReceiptFragment) :
    FormSaveObserver(fragment, "ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", { fragment.onCreateSuccessListener?.onSuccess() })
