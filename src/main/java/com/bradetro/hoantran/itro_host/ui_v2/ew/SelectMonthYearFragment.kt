/*
 * A bottom sheet for picking a start and an end value, each chosen through a picker dialog that is
 * opened by tapping its field. onViewCreated sets the localized labels, fills both fields from the
 * stored "startdate"/"enddate" strings, and wires four click handlers. The two TextViews hold the
 * whole selection: the validation checks, the listener call and the saving all read their current
 * text. Only a confirmed OK writes the pair back to storage, so the next opening starts from the
 * last confirmed pair.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.endPickerDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.startPickerDialog

class SelectMonthYearFragment : BaseBottomSheetFragment(){

    /**
     * Receives the two field texts, start first, exactly as displayed, once OK passes the
     * emptiness check.
     */
    interface SelectMonthYearListener {
        fun onchooseDate(startDate : String, endDate: String)

    }

    /**
     * Stays null until setListener is called. With no listener, OK still saves and dismisses but
     * notifies no one.
     */
    private var listener: SelectMonthYearListener? = null

    fun setListener(listener: SelectMonthYearListener) {
        this.listener = listener
    }


    // tạo fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_month_year, container, false)

    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet cannot be dismissed from outside, so it closes only through Cancel or a valid
        // OK.
        isCancelable = false
        // Runs after super.onViewCreated because it calls requireView(). It fills the title and
        // the error text.
        getTextLanguage()

        // The empty default means the first opening shows blank fields, and OK rejects those until
        // both values are picked.
        val startDate = PrefUtil.getString(requireContext(), "startdate", "")
        val endDate = PrefUtil.getString(requireContext(), "enddate", "")
        requireView().findViewById<TextView>(R.id.tvStartDate).text = startDate
        requireView().findViewById<TextView>(R.id.tvEndDate).text = endDate

        requireView().findViewById<TextView>(R.id.tvStartDate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // context?.let skips opening the picker if the fragment is no longer attached. The
                // helper receives both the error view and the start field.
                context?.let { it.startPickerDialog(requireView().findViewById(R.id.tvError), requireView().findViewById(R.id.tvStartDate)) }
            }
        })
        requireView().findViewById<TextView>(R.id.tvEndDate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The end value can only be picked after a start exists. An empty start shows a
                // toast and returns without opening the picker.
                if(requireView().findViewById<TextView>(R.id.tvStartDate).text.isEmpty()){
                    toast(getString(R.string.label_pick_start_month))
                    return
                }
                context?.let { it.endPickerDialog(requireView().findViewById(R.id.tvError), requireView().findViewById(R.id.tvEndDate)) }
            }
        })
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Dismisses without saving, so the stored pair stays as it was.
                this@SelectMonthYearFragment.dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only emptiness is checked here. Any order or range check between the two values
                // would belong to the picker helpers.
                if(requireView().findViewById<TextView>(R.id.tvStartDate).text.isEmpty() || requireView().findViewById<TextView>(R.id.tvEndDate).text.isEmpty()){
                    toast(getLanguageValue("LBL_INVALID_TIME", "Th\u1eddi gian kh\u00f4ng h\u1ee3p l\u1ec7,Vui l\u00f2ng th\u1eed l\u1ea1i", requireActivity()))
                    return
                }
                // The listener is notified before saving, and all values are read from the same
                // views, so the stored pair matches the pair that was sent.
                listener?.onchooseDate(requireView().findViewById<TextView>(R.id.tvStartDate).text.toString(),requireView().findViewById<TextView>(R.id.tvEndDate).text.toString())
                PrefUtil.saveString(App.applicationContext(), "startdate", requireView().findViewById<TextView>(R.id.tvStartDate).text.toString())
                PrefUtil.saveString(App.applicationContext(), "enddate", requireView().findViewById<TextView>(R.id.tvEndDate).text.toString())
                this@SelectMonthYearFragment.dismiss()
            }
        })
    }
    /**
     * Each label is resolved from a key plus fallback text. The error text uses the same
     * LBL_INVALID_TIME key as the toast on OK, so both messages match.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_CHOOSE_START", "Ch\u1ecdn th\u1eddi gian b\u1eaft \u0111\u1ea7u v\u00e0 k\u1ebft th\u00fac", requireActivity())
        requireView().findViewById<TextView>(R.id.tvError).text = getLanguageValue("LBL_INVALID_TIME", "Th\u1eddi gian kh\u00f4ng h\u1ee3p l\u1ec7,Vui l\u00f2ng th\u1eed l\u1ea1i", requireActivity())
    }
}
