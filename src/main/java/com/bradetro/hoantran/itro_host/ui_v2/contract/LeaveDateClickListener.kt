package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.Toolbox
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Opens a date picker focused on the contract's end date and writes the picked leave date back in
 * the same pattern that save reads.
 */
class LeaveDateClickListener(
    private val date: Date?,
    private val dateFormat: SimpleDateFormat,
    private val fragment: UpdateContractInfoFragment
) : View.OnClickListener, Toolbox.OnDateSetListener {
    override fun onClick(v: View?) {
        Toolbox.showDatePickerDialog(fragment.context, date, null, null, this)
    }

    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
        fragment.requireView().findViewById<TextView>(R.id.txt_leave_date).text = dateFormat.format(calendar.time)
    }
}
