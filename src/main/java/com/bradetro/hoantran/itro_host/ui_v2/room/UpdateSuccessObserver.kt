package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.shortToast

/**
 * Confirms a saved image change with a short toast; the room itself is reloaded by the model.
 */
object UpdateSuccessObserver : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        if (success == true) {
            shortToast(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", App.applicationContext()))
        }
    }
}
