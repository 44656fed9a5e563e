/*
 * Lets the landlord tick hostels in a multiple-choice list, draw a signature, and hand the chosen
 * hostel ids with the pad's bitmap to the presenter. The presenter is asked for the hostels as
 * soon as the view is set up. Its answer fills both the list and the hostels field, which save
 * reads back by row position. Every presenter callback returns early once the fragment's view is
 * gone.
 */
package com.bradetro.hoantran.itro_host.ui.fragment

import android.content.Context
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.base.BaseFragment
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.presenter.UpdateSignaturePresenter
import com.bradetro.hoantran.itro_host.presenter.impl.UpdateSignaturePresenterImpl
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.github.gcacace.signaturepad.views.SignaturePad

/**
 * The landlord's signature, printed on contracts and receipts: tick the hostels it is for, sign
 * on the pad and save. Opened from the drawer item "signature".
 */
class UpdateSignatureFragment : BaseFragment<UpdateSignaturePresenter>(), UpdateSignatureView {

    /**
     * Matches the list adapter row for row, so checked position i is hostels[i]; it is replaced
     * whole on each onGetHostels.
     */
    private val hostels = ArrayList<Hostel>()

    override fun createPresenter(): UpdateSignaturePresenter {
        return UpdateSignaturePresenterImpl(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_update_signature
    }

    override fun initializeComponents(view: View) {
        view.findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_SIGNATURE", "Chữ ký", requireActivity())
        view.findViewById<TextView>(R.id.btn_reset).text =
            getLanguageValue("LBL_SIGN_AGAIN", "Ký lại", requireActivity())
        view.findViewById<TextView>(R.id.btn_done).text =
            getLanguageValue("LBL_SAVE", "Lưu", requireActivity())
        // Multiple choice makes checkedItemPositions record every ticked row, which save reads.
        view.findViewById<ListView>(R.id.lv_hostel).choiceMode = AbsListView.CHOICE_MODE_MULTIPLE

        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            view.findViewById<SignaturePad>(R.id.signature_pad).clear()
        }
        view.findViewById<TextView>(R.id.btn_done).setOnClickListener {
            save(view)
        }
        presenter.callApiGetListHostel()
    }

    private fun save(view: View) {
        // Rows that were never touched read as false from this array.
        val checked = view.findViewById<ListView>(R.id.lv_hostel).checkedItemPositions
        val ids = ArrayList<Int>()
        for (i in hostels.indices) {
            val id = hostels[i].id
            // A ticked hostel without an id is skipped. For example, ticks on rows 0 and 2, where
            // row 2 has a null id, give only row 0's id.
            if (checked.get(i) && id != null) ids.add(id)
        }
        val pad = view.findViewById<SignaturePad>(R.id.signature_pad)
        // The checks run in order, so with no hostel ticked and an empty pad only the hostel
        // message shows.
        when {
            ids.isEmpty() -> toast(getLanguageValue("LBL_SELECT_HOSTEL", "Vui lòng chọn nhà", requireActivity()))
            pad.isEmpty -> toast(getLanguageValue("LBL_PLEASE_SIGN", "Vui lòng ký tên", requireActivity()))
            else -> presenter.updateSignature(ids, pad.signatureBitmap)
        }
    }

    private fun toast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun gContext(): Context {
        return requireContext()
    }

    /**
     * The list may arrive after the view is destroyed, and is then dropped; a null list leaves the
     * rows empty.
     */
    override fun onGetHostels(hostels: List<Hostel>?) {
        val view = view ?: return
        this.hostels.clear()
        hostels?.let { this.hostels.addAll(it) }
        view.findViewById<ListView>(R.id.lv_hostel).adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_multiple_choice,
            this.hostels.map { it.name ?: "" }
        )
    }

    override fun onGetHostelsFail() {
        if (view == null) return
        // Load and upload failures are passed to resolveError with different codes.
        resolveError(101, null)
    }

    override fun onUpdateSuccess() {
        if (view == null) return
        toast(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", requireActivity()))
        // After a successful save the screen closes by going back.
        activity?.onBackPressed()
    }

    override fun onUpdateFail() {
        if (view == null) return
        resolveError(103, null)
    }
}
