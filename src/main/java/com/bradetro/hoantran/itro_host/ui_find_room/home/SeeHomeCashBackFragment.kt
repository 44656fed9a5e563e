/*
 * Shows a bottom-sheet form for booking a home viewing against a HomeCashBack that is passed in
 * through the fragment arguments, and submits it through SeeHomeCashBackViewModel. newInstance
 * puts the HomeCashBack into the bundle, and onViewCreated reads it back, fills labels with
 * localized text and ties the view model's error, loading and success LiveData to dialogs. The
 * date picker writes the chosen day both to the date label and to dateTime. The save button sends
 * the name, phone, dateTime, note and remote flag with the HomeCashBack id, and a success result
 * shows a dialog whose button closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.text.SimpleDateFormat
import java.util.Calendar

class SeeHomeCashBackFragment : BaseBottomSheetFragment() {
    /**
     * Sent as 1 when the remote-viewing box is checked and as 0 otherwise, and worked out again on
     * every save tap.
     */
    private var isRemote: Int = 0
    private lateinit var viewModel: SeeHomeCashBackViewModel
    /**
     * Empty until a date is picked, then holds the same dd/MM/yyyy string that is shown in tvDate;
     * this is the value sent to the server.
     */
    var dateTime: String = ""
    /**
     * Replaced in onViewCreated from the arguments, so this default stays only when the fragment
     * has no arguments.
     */
    private var homeCashBack: HomeCashBack = HomeCashBack()


    companion object {
        const val HOME_CASH_BACK = "homeCashBack"
        // Use this instead of the constructor so the HomeCashBack is kept in the argument bundle
        // that Android restores when the fragment is created again.
        fun newInstance(homeCashBack: HomeCashBack): SeeHomeCashBackFragment {
            val fragment = SeeHomeCashBackFragment()
            val bundle = Bundle()
            bundle.putSerializable(HOME_CASH_BACK, homeCashBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_see_home_cash_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that every label and hint is localized before any listener is attached; it
        // needs the view, which exists by this point.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(SeeHomeCashBackViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
            if (error != null) resolveError(error)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Each emission shows the dialog, and tapping its button dismisses the whole sheet.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        dismiss()
                    }
                }
            )
        })
        // Read before the save button is wired, so createMeeting gets the id of the HomeCashBack
        // that was passed in.
        arguments?.let {
            homeCashBack = it.getSerializable(HOME_CASH_BACK) as HomeCashBack
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener {
            Toolbox.showDatePickerDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    // The label and dateTime get the same formatted string, so the non-empty check
                    // on the label at save time also covers the picked date.
                    val formattedDate = SimpleDateFormat("dd/MM/yyyy")
                    requireView().findViewById<TextView>(R.id.tvDate).text =
                        formattedDate.format(calendar.time)
                    dateTime = formattedDate.format(calendar.time)
                }
            })
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.edName).text.toString()
            val phone = requireView().findViewById<EditText>(R.id.edPhone).text.toString()
            val date = requireView().findViewById<TextView>(R.id.tvDate).text.toString()
            val note = requireView().findViewById<EditText>(R.id.edNote).text.toString()

            // The note is optional. Name, phone and the date label must all be non-empty,
            // otherwise a localized toast is shown and nothing is sent.
            if (name.isNotEmpty() && phone.isNotEmpty() && date.isNotEmpty()) {
                if (requireView().findViewById<CheckBox>(R.id.cbWantRemote).isChecked) {
                    isRemote = 1
                } else {
                    isRemote = 0
                }
                viewModel.createMeeting(name, homeCashBack.id, phone, dateTime, note, isRemote)
            } else {
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
            }
        }
    }

    /**
     * Each getLanguageValue call takes a key, a Vietnamese fallback text and the activity.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_APPOINTMENT", "Hẹn xem nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFullName).text =
            getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<EditText>(R.id.edName).hint =
            getLanguageValue("LBL_ENTER_FULL_NAME", "Vui lòng nhập họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPhoneNumber).text =
            getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        requireView().findViewById<EditText>(R.id.edPhone).hint =
            getLanguageValue(
                "ALERT_ENTER_PHONE_NUMBER",
                "Vui lòng nhập số điện thoại",
                requireActivity()
            )
        requireView().findViewById<TextView>(R.id.tvTimeSeeHome).text =
            getLanguageValue("LBL_TIME_VIEW_HOME", "Thời gian hẹn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text =
            getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        requireView().findViewById<Button>(R.id.btn_save).text =
            getLanguageValue("LBL_SEE_FREE_HOUSE", "Xem Nhà miễn phí", requireActivity())
        requireView().findViewById<CheckBox>(R.id.cbWantRemote).text =
            getLanguageValue("LBL_WANT_SEE_HOME_FAR", "Tôi muốn xem nhà từ xa", requireActivity())
    }
}
