/*
 * Shows a success message with Continue and Close buttons. Each button dismisses the dialog first
 * and then calls its listener, if one was set.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Tells that a post was saved, with two ways on: continue, or close.
 */
class UpdateSuccessFragment : DialogFragment() {
    /**
     * The listeners live only in these fields, set by the caller, so a dialog rebuilt by the
     * system has none and its buttons just dismiss it.
     */
    private var onContinueClickListener: OnContinueClickListener? = null
    private var onCloseClickListener: OnCloseClickListener? = null

    fun setOnContinueClickListener(listener: OnContinueClickListener) {
        onContinueClickListener = listener
    }

    fun setOnCloseClickListener(listener: OnCloseClickListener) {
        onCloseClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = requireActivity()
        view.findViewById<TextView>(R.id.txt_content).text = getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", act)
        view.findViewById<TextView>(R.id.btn_continue).text = getLanguageValue("LBL_CONTINUE", "Tiếp tục", act)
        view.findViewById<TextView>(R.id.btn_close).text = getLanguageValue("LBL_CLOSE", "Đóng", act)
        view.findViewById<View>(R.id.btn_continue).setOnClickListener {
            // The listener runs after dismiss, so anything it opens appears with this dialog
            // already closing.
            dismiss()
            onContinueClickListener?.onClick()
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismiss()
            onCloseClickListener?.onClick()
        }
    }

    interface OnContinueClickListener {
        fun onClick()
    }

    interface OnCloseClickListener {
        fun onClick()
    }
}
