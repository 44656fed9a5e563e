/*
 * A bottom sheet that lets the user pick a month and year and hands the chosen text back through
 * OnSetCodeListener. getLanguageValue localises the labels and falls back to built-in text. A
 * Toolbox picker writes the chosen month into tvSelectMonth, and saving reads that text back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import kotlinx.android.synthetic.main.fragment_create_invoice_home.*

import java.text.SimpleDateFormat
import java.util.Calendar

class CreateInvoiceHomeFragment : BaseBottomSheetFragment() {

    /**
     * Receives the MM/yyyy text on save; if it is unset, the sheet still dismisses and the value
     * is lost.
     */
    var onSetNameListener: CreateInvoiceHomeFragment.OnSetCodeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_create_invoice_home, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle.text = ("LBL_SELECT_TIME_MONTH".getLanguageValue("Chọn Tháng", requireActivity()))
        tvInputCode.text = "LBL_SELECT_TIME_MONTH".getLanguageValue("Chọn Tháng", requireActivity())
        tvSelectMonth.setOnClickListener {

            // Formats the picked calendar as a two-digit month, a slash and a four-digit year, so
            // month 5 becomes 05/ followed by the year.
            val formatMonth = SimpleDateFormat("MM/yyyy")
            Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    tvSelectMonth.text = formatMonth.format(calendar.time)
                }
            })
        }
        btn_save.setOnClickListener {
            // An empty label means no month has been picked yet, so a required-field toast is
            // shown and the sheet stays open.
            if (tvSelectMonth.text.toString().isEmpty()) {
                toast("ALERT_REQUIRED_FIELDS".getLanguageValue("Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            } else {
                onSetNameListener?.onSetCode(tvSelectMonth.text.toString())
                dismiss()
            }
        }
    }

    interface OnSetCodeListener {
        fun onSetCode(name: String)
    }

}
