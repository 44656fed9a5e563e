/*
 * A bottom sheet that lets the user enter an amount of money and hands it back to the caller
 * through OnGetMoneyListener. The caller builds it with newInstance, optionally with a preset
 * amount stored in the arguments, assigns onGetMoneyListener and shows it. Once the view exists,
 * labels are filled from the language lookup and the preset is copied into the input. Save reports
 * the input's money value and then closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

class MoneyReturnFragment : BaseBottomSheetFragment() {
    companion object {
        private const val MONEY = "money"
        fun newInstance(): MoneyReturnFragment {
            return MoneyReturnFragment()
        }

        /**
         * Stores the amount under MONEY in the arguments, so it survives recreation; for example,
         * 1500 later appears in the input as "1500".
         */
        fun newInstance(money: Long): MoneyReturnFragment {
            val fragment = MoneyReturnFragment()
            val args = Bundle()
            args.putLong(MONEY, money)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A plain field that is not part of the arguments; when it is null, Save still dismisses the
     * sheet without reporting anything.
     */
    var onGetMoneyListener: OnGetMoneyListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_money_return, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Runs only for the overloaded newInstance; the no-argument version leaves arguments null,
        // so the input keeps whatever the layout gives it.
        arguments?.let {
            val money = it.getLong(MONEY)
            requireView().findViewById<MoneyInputEditText>(R.id.edt_money).setText(money.toString())
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            onGetMoneyListener?.onGetMoney(requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money)
            dismiss()
        }
    }

    private fun getTextLanguage() {
        // The title and the tvMoney label use the same key, so both show the same text.
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_AMOUNT_RETURN1","Số tiền trả lại",requireActivity())
        requireView().findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_AMOUNT_RETURN1","Số tiền trả lại",requireActivity())
    }

    interface OnGetMoneyListener {
        fun onGetMoney(money : Long)
    }
}
