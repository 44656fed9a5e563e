/*
 * Bottom sheet that asks for a receipt type name and passes it to onAddSuccessListener on save.
 * newInstance() opens it in add mode. newInstance(name) stores the name in the arguments, and
 * onActivityCreated reads it to fill the field and switch to the edit title. Labels come from
 * getLanguageValue with Vietnamese fallback text. The sheet closes only after a non-empty name has
 * been passed on.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_add_receipt_type.view.*

class AddReceiptTypeFragment : BaseBottomSheetFragment() {
    // If this is still null, a valid save closes the sheet and the entered name goes nowhere.
    var onAddSuccessListener: OnAddSuccessListener? = null

    companion object {
        /**
         * Argument key written by newInstance(name) and read back in onActivityCreated.
         */
        private const val NAME = "name"
        fun newInstance(): AddReceiptTypeFragment {
            return AddReceiptTypeFragment()
        }

        fun newInstance(name: String): AddReceiptTypeFragment {
            val fragment = AddReceiptTypeFragment()
            val bundle=Bundle()
            bundle.putString(NAME,name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_receipt_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the argument check so that, in edit mode, the edit title set below replaces
        // the add title.
        getTextLanguage()
        val argument = arguments
        argument?.let {
            val name=it.getString(NAME)
            // onActivityCreated runs after onCreateView, so the inflated view is already attached
            // here.
            view!!.edt_name.setText(name)
            view!!.txt_title.text =getLanguageValue("LBL_EDIT_PAYMENT","Sửa phiếu thu",requireActivity())
        }
        view!!.btn_save.setOnClickListener {
            // An empty field shows a toast with the name label and keeps the sheet open; text made
            // only of spaces is not empty and is accepted.
            if (view!!.edt_name.text.isEmpty()){
                toast(getLanguageValue("LBL_NAME_VOUCHER","Tên loại phiếu thu", requireActivity()))
            }else{
                onAddSuccessListener?.onAdd(view!!.edt_name.text.toString())
                // Called after the callback, so the listener gets the name before the sheet
                // closes.
                dismiss()
            }
        }
    }

    private fun getTextLanguage() {
        view!!.txt_title.text=getLanguageValue("LBL_ADD_VOUCHER_TYPE","Thêm loại phiếu thu", requireActivity())
        view!!.tvNameReceipt.text=getLanguageValue("LBL_NAME_VOUCHER","Tên loại phiếu thu", requireActivity())
    }

    interface OnAddSuccessListener {
        fun onAdd(name: String)
    }
}
