/*
 * Shows a bottom sheet for choosing a leave date and returns the chosen text to the caller. The
 * text in tvTime is the only state. It starts from the month argument, can be changed by tapping
 * it (which calls Toolbox.selectDate) and can be blanked with tvDelete. The confirm button reads
 * that text, passes it to onSetTimeListener and closes the sheet. Callers should build the
 * fragment through newInstance so the argument exists, and set onSetTimeListener before confirm is
 * tapped.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RequestLeaveFragment : BaseBottomSheetFragment() {

    /**
     * Receives the tvTime text on confirm; when it is null, confirm only closes the sheet.
     */
    var onSetTimeListener: OnSetTimeListener? = null
    private var month: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_request_leave, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first and sets tvTime's hint, which shows whenever the month text below leaves
        // tvTime empty.
        getTextLanguage()

        arguments?.apply {
            // A missing key gives an empty string, so tvTime stays blank and shows its hint.
            month = getString(MONTH) ?: ""
            requireView().findViewById<TextView>(R.id.tvTime).text = month
        }

        requireView().findViewById<TextView>(R.id.tvTime).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.tvTime))
        }

        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvTime).text = ""
        }

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Sends whatever tvTime holds at this moment, including an empty string after
            // tvDelete, with no check.
            onSetTimeListener?.onSetTime(requireView().findViewById<TextView>(R.id.tvTime).text.toString())
            dismiss()
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_REQUEST_TO_LEAVE", "Đăng ký rời phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRequestLeave).text = getLanguageValue("LBL_REQUEST_TO_LEAVE_DATE", "Ngày đăng ký chuyển", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTime).hint = getLanguageValue("LBL_REQUEST_TO_LEAVE_DATE", "Ngày đăng ký chuyển", requireActivity())

    }

    interface OnSetTimeListener {
        fun onSetTime(name: String)
    }

    companion object {
        const val MONTH = "month"

        /**
         * Stores the month under MONTH, where onViewCreated reads it to prefill tvTime.
         */
        fun newInstance(month: String): RequestLeaveFragment {
            val fragment = RequestLeaveFragment()
            val args = Bundle()
            args.putString(MONTH, month)
            fragment.arguments = args
            return fragment
        }
    }
}
