/*
 * Shows a screen where the user picks a hostel and edits the note text kept for its invoices.
 * Choosing a hostel in a SelectHostelFragment dialog stores its id and asks the view model to load
 * that hostel's note. The note arrives through the note LiveData and fills the edit field. Saving
 * needs both a chosen hostel and non-empty text before they are passed to setInvoiceNote, and a
 * posted update result opens a success dialog. Error and loading signals from the view model go to
 * the base fragment's resolveError and progress dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SettingInvoiceNoteFragment : BaseFragmentRightTo() {
    private lateinit var viewModel: SettingInvoiceNoteViewModel

    companion object {
        fun newInstance() = SettingInvoiceNoteFragment()
    }

    /**
     * Stays null until a hostel is picked, and the save button refuses to save while it is null.
     */
    private var hostelId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_setting_invoice_note, container, false)

    /**
     * All wiring happens here because requireView() needs the layout inflated in onCreateView.
     * Labels are set before any observer can deliver data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(SettingInvoiceNoteViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. Null
        // error values are ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            it?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            val getHostel = SelectHostelFragment.newInstance(false)
            getHostel.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener{
                override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                    // The picked id may itself be null. In that case the load below falls back to
                    // 0, while hostelId stays null, so saving remains blocked.
                    hostelId = id

                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                    viewModel.getInvoiceNote(hostelId ?: 0)
                }
            }
            // The dialog is shown on childFragmentManager, so it is owned by this fragment.
            getHostel.show(childFragmentManager, null)
        }

        // Each loaded note overwrites whatever the user has typed in the field.
        viewModel.note.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EditText>(R.id.edt_content).setText(it)
        })

        // Both failed checks show the same required-fields message. Because the first branch
        // catches a null hostelId, the ?: 0 fallback in the save call is never used.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (hostelId == null) {
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
            } else if (requireView().findViewById<EditText>(R.id.edt_content).text.isEmpty())
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
            else
                viewModel.setInvoiceNote(
                    hostelId ?: 0,
                    requireView().findViewById<EditText>(R.id.edt_content).text.toString()
                )
        }

        // Any posted value opens the dialog; the Boolean itself is not read.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue(
                    "ALERT_UPDATE_SUCCESSFULLY",
                    "Cập nhật thành công",
                    requireActivity()
                )
            )
        })

        // Pops the hosting activity's fragment back stack instead of this fragment's own.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Each label, and the field hint, comes from getLanguageValue with a key and a fallback text.
     * This runs from onActivityCreated, when the inflated view already exists.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_INVOICE_CONFIGURE", "Cài đặt chân hoá đơn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text =
            getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvContent).text =
            getLanguageValue("LBL_CONTENT", "Nội dung", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_content).hint =
            getLanguageValue(
                "LBL_INVOICE_CONFIG_DESC",
                "Vui lòng thanh toán trước ngày mùng 10. Khách nào nộp chậm sau ngày 10 sẽ bị phạt 50k/ngày.\nThông tin chuyển khoản: Lê Minh Tú - 0000000000000 - Vietcombank chi nhánh Thanh Xuân.",
                requireActivity()
            )
    }

}
