/*
 * Shows a bottom sheet where the user types a code. On save, empty input is rejected with a
 * localized toast. Otherwise the text goes to the registered OnSetCodeListener and the sheet
 * closes. The host must assign onSetNameListener before save is pressed, or the code is dropped
 * while the sheet still closes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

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

class AddCodeFragment : BaseBottomSheetFragment() {
    /**
     * Set by the host. When it is null, the safe call below skips the callback.
     */
    var onSetNameListener: OnSetCodeListener? = null

    companion object {
        fun newInstance(): AddCodeFragment {
            return AddCodeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_refer_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so requireView() returns the inflated layout that holds the
        // labels.
        getTextLanguage()
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.edt_code)
            // Only a zero-length text is refused. A value such as " " passes and is delivered.
            if (code.text.toString().isEmpty()) {
                toast(getLanguageValue("LBL_ENTER_REF_CODE", "Nhập mã giới thiệu", requireActivity()))
                return@setOnClickListener
            }

            onSetNameListener?.onSetCode(
                requireView().findViewById<EditText>(R.id.edt_code).text.toString()
            )
            // Reached only on the non-empty path, so an empty submit leaves the sheet open for
            // another try.
            dismiss()
        }
    }

    interface OnSetCodeListener {
        fun onSetCode(name: String)
    }

    private fun getTextLanguage(){
        // Title and field label both use the same key, so they always show identical text.
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_ENTER_REF_CODE", "Nhập mã giới thiệu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvInputCode).text = getLanguageValue("LBL_ENTER_REF_CODE", "Nhập mã giới thiệu", requireActivity())
    }
}
