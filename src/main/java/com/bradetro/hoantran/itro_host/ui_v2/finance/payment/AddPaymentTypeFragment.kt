/*
 * A bottom sheet for entering the name of a payment type, used to add one or, when built with a
 * name, to edit one. newInstance(name) stores the name in the arguments. onActivityCreated first
 * sets the add-mode labels and then, if arguments exist, fills in the name and switches the title
 * to update wording. Save rejects an empty field, otherwise passes the text to
 * onAddSuccessListener and dismisses.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class AddPaymentTypeFragment : BaseBottomSheetFragment() {

    companion object {
        /**
         * Bundle key written by newInstance(name) and read in onActivityCreated.
         */
        private var NAME = "name"

        /**
         * No arguments are set, so the sheet opens in add mode with an empty field.
         */
        fun newInstance(): AddPaymentTypeFragment {
            return AddPaymentTypeFragment()
        }

        fun newInstance(name: String): AddPaymentTypeFragment {
            val fragment = AddPaymentTypeFragment()
            val bundle = Bundle()
            bundle.putString(NAME, name)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The caller assigns this; if it is null, a valid save just closes the sheet.
     */
    var onAddSuccessListener: OnAddSuccessListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_payment_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before the arguments check, which overwrites the add-mode title in edit mode.
        getTextLanguage()

        // Any arguments bundle switches to edit mode; if the key is missing, getString yields null
        // and the field stays empty.
        if (arguments != null) {
            val name = arguments!!.getString(NAME)
            requireView().findViewById<EditText>(R.id.edt_name).setText(name)
            requireView().findViewById<TextView>(R.id.txt_title).text =
                getLanguageValue("LBL_UPDATE_CHECK", "Cập nhật loại phiếu chi", requireActivity())
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only a completely empty field is rejected; whitespace such as " " is sent as
                // typed.
                if (requireView().findViewById<EditText>(R.id.edt_name).text.isEmpty()) {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                    return
                }

                // The callback carries only the name, the same for add and edit.
                onAddSuccessListener?.onAdd(requireView().findViewById<EditText>(R.id.edt_name).text.toString())
                dismiss()
            }

        })
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_ADD_CHECK_TYPE", "Thêm loại phiếu chi", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameCheck).text =
            getLanguageValue("LBL_NAME_CHECK", "Tên loại phiếu chi", requireActivity())
    }

    interface OnAddSuccessListener {
        fun onAdd(name: String)
    }
}
