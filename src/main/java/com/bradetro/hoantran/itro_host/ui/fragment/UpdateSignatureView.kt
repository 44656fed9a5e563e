package com.bradetro.hoantran.itro_host.ui.fragment

import android.content.Context
import com.bradetro.hoantran.itro_host.base.BaseView
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.presenter.UpdateSignaturePresenter

/**
 * Callbacks of the signature presenter: the hostels to sign for, and the upload result.
 */
interface UpdateSignatureView : BaseView<UpdateSignaturePresenter> {
    /** Context for the cache file the signature image is written to. */
    fun gContext(): Context
    fun onGetHostels(hostels: List<Hostel>?)
    fun onGetHostelsFail()
    fun onUpdateSuccess()
    fun onUpdateFail()
}
