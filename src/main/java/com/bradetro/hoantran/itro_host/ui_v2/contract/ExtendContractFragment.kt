/*
 * A bottom sheet for picking a new end date for a contract. newInstance stores the current end
 * date in the arguments. onActivityCreated shows that date, opens a date picker when the date is
 * tapped, and writes the chosen date back into the same text view. Save passes whatever that text
 * view holds to onDateSelectListener and then closes the sheet.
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
import java.text.SimpleDateFormat
import java.util.Calendar

class ExtendContractFragment : BaseBottomSheetFragment() {
    /**
     * Set by the caller after newInstance. A value set here is kept, and onActivityCreated builds
     * one from the parent only when this is null.
     */
    var onDateSelectListener: OnDateSelectListener? = null

    companion object {
        const val CURRENT_END_DATE = "endDate"

        /**
         * The end date must be in dd/MM/yyyy form, because it is parsed with that pattern when the
         * sheet opens, or empty for a contract without one.
         */
        fun newInstance(currentEndDate: String): ExtendContractFragment {
            val fragment = ExtendContractFragment()
            val args = Bundle()
            args.putString(CURRENT_END_DATE, currentEndDate)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_extend_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A sheet re-created with its screen (after a rotation, say) gets its listener again
        // from the contract screen that shows it.
        if (onDateSelectListener == null) (parentFragment as? DetailContractFragment)?.let {
            // The parent screen is wrapped first in ExtendContractClickListener and then in
            // ExtendDateSelectListener, which becomes the receiver of the saved date.
            onDateSelectListener = ExtendDateSelectListener(ExtendContractClickListener(it))
        }
        // The labels are set before the arguments are read, so they appear even when there are no
        // arguments.
        getTextLanguage()
        arguments?.apply {
            val currentEndDate = getString(CURRENT_END_DATE)
            // A null or empty argument leaves the text blank, so Save sends an empty string unless
            // a date is picked.
            requireView().findViewById<TextView>(R.id.txt_date).text = currentEndDate
            // The pattern must match what newInstance received. A non-empty string in another form
            // makes parse throw ParseException here, before the click listener is ever attached.
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            // A contract without an end date opens the picker on today.
            val date = if (currentEndDate.isNullOrEmpty()) java.util.Date() else sdf.parse(currentEndDate)


            // The picker's starting date is fixed when the sheet opens. Picking changes only the
            // text, so reopening the picker starts from the original date again.
            requireView().findViewById<TextView>(R.id.txt_date).setOnClickListener {
                Toolbox.showDatePickerDialog(
                    context,
                    date,
                    null,
                    null,
                    object : Toolbox.OnDateSetListener {
                        override fun onDateSet(
                            year: Int,
                            month: Int,
                            day: Int,
                            c: Calendar
                        ) {
                            // Formatting with the same dd/MM/yyyy pattern keeps the shown text in
                            // the form the sheet parses.
                            requireView().findViewById<TextView>(R.id.txt_date).text =
                                sdf.format(c.time)
                        }
                    }
                )
            }
        }

        // The saved value is read from the text view, not from the picker, so it is still the
        // original end date when nothing was picked.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            onDateSelectListener?.apply {
                onDateSelect(
                    requireView().findViewById<TextView>(R.id.txt_date).text.toString()
                )
            }
            // dismiss runs even when no listener is set, so in that case Save only closes the
            // sheet.
            dismiss()
        }
    }

    /**
     * Each label is looked up by key through getLanguageValue, with a literal default text passed
     * along.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle)
            .setText(
                getLanguageValue(
                    "LBL_RENEW_CONTRACT",
                    "Gia h\u1ea1n h\u1ee3p \u0111\u1ed3ng",
                    requireActivity()
                )
            )

        requireView().findViewById<TextView>(R.id.tvChooseNew)
            .setText(
                getLanguageValue(
                    "LBL_SELECT_NEW_EXPIRATION_DATE",
                    "Ch\u1ecdn h\u1ea1n h\u1ee3p \u0111\u1ed3ng m\u1edbi",
                    requireActivity()
                )
            )
    }

    /**
     * Receives the date as shown text in dd/MM/yyyy form, or an empty string when the contract had
     * no end date and none was picked.
     */
    interface OnDateSelectListener {
        fun onDateSelect(date: String)
    }
}
