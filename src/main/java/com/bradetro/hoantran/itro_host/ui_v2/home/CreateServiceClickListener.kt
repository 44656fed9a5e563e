/*
 * On click, opens CreateServiceFragment over android.R.id.content. A success callback assigned
 * beforehand makes the home view model call getListHostel, so hostel data is refetched after a
 * service fee is created.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.service.CreateServiceFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class CreateServiceClickListener(private val observer: InitObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = CreateServiceFragment.newInstance()
        fragment.onCreateSuccessListener = object :
            CreateServiceFragment.OnCreateSuccessListener {
            override fun onSuccess() {
                observer.fragment.viewModel.getListHostel()
            }
        }
        observer.fragment.switchFragment(
            fragment,
            android.R.id.content
        )
    }
}
