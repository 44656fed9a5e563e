package com.bradetro.hoantran.itro_host.ui_v2.staff

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

/**
 * Confirmed close of the staff form: leaves it, dropping what was typed.
 */
class ConfirmCloseListener(private val listener: CloseClickListener) : OnButtonClickListener {
    override fun onClick() {
        listener.fragment.activity?.onBackPressed()
    }
}
