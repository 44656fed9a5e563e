/*
 * A bottom sheet collects a start month, an end month, a location and a job, and passes them to a
 * listener as one period string plus two texts. After the activity is created, labels are filled
 * from a language lookup and the click handlers are wired. Each month field opens a month/year
 * picker that writes its pick back into that field as text. The add button reads the four fields
 * back from the views and checks them before delivering and dismissing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import kotlinx.android.synthetic.main.fragment_add_info_myself.*

import java.text.SimpleDateFormat
import java.util.Calendar

class AddInfoYourSelfFragment : BaseBottomSheetFragment() {
    /**
     * Assigned by the host; if still null, a valid add still dismisses but delivers nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        /**
         * time carries both months joined by the R.string.to word, for example "03/2021", to,
         * "08/2021" separated by single spaces.
         */
        fun onClick(time: String?, location: String?, job: String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_add_info_myself, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Labels are set before the handlers, so the texts show as soon as the views exist.
        getTextLanguage()

        txt_start_month.setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null,  object : Toolbox.OnDateSetListener {
                override fun onDateSet(
                    year: Int,
                    month: Int,
                    dayOfMonth: Int,
                    calendar: Calendar
                ) {
                    // Only the picked Calendar is formatted; March 2021 becomes "03/2021".
                    val dateFormat = SimpleDateFormat("MM/yyyy")
                    val pickedDate = dateFormat.format(calendar.time)
                    txt_start_month.text = pickedDate
                }
            })
        }

        txt_end_month.setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null,  object : Toolbox.OnDateSetListener {
                override fun onDateSet(
                    year: Int,
                    month: Int,
                    dayOfMonth: Int,
                    calendar: Calendar
                ) {
                    val dateFormat = SimpleDateFormat("MM/yyyy")
                    val pickedDate = dateFormat.format(calendar.time)
                    txt_end_month.text = pickedDate
                }
            })
        }

        btn_add.setOnClickListener {
            // Only emptiness is checked, so whitespace-only text passes and the month order is not
            // compared.
            if (txt_start_month.text.toString().isEmpty() || txt_end_month.text.toString().isEmpty() || edt_location.text.toString().isEmpty() || edt_job.text.toString().isEmpty()){
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS",
                    "Vui l\u00f2ng nh\u1eadp \u0111\u1ea7y \u0111\u1ee7 c\u00e1c th\u00f4ng tin b\u1eaft bu\u1ed9c",
                    requireActivity()))
            } else {
                onItemClickListener?.onClick(txt_start_month.text.toString() + " " + getString(R.string.to) + " " + txt_end_month.text.toString(),
                    edt_location.text.toString(),
                    edt_job.text.toString())
                // Dismissal comes after the callback, so the host receives the values first.
                dismiss()
            }
        }

    }

    /**
     * Each lookup gets a key, a fallback text and the attached activity.
     */
    private fun getTextLanguage(){
        txt_title.text = getLanguageValue("LBL_YOUR_SELF",
            "T\u00f3m t\u1eaft v\u1ec1 b\u1ea3n th\u00e2n", requireActivity())
        tvAddressInfor.text = getLanguageValue("LBL_ADDRESS_INFORMATION",
            "Th\u00f4ng tin \u0111\u1ecba ch\u1ec9", requireActivity())
        tvJob.text = getLanguageValue("LBL_WORKPLACE",
            "Ngh\u1ec1 nghi\u1ec7p, n\u01a1i l\u00e0m vi\u1ec7c", requireActivity())
    }
}
