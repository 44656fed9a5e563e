/*
 * On click, opens CreateHostelFragment over android.R.id.content and has the home view model call
 * getListHostel after a hostel is created. The callback is set through the setter before the
 * fragment is shown, so it is present when creation completes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class CreateHostelClickListener(private val observer: InitObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = CreateHostelFragment.newInstance()
        fragment.setOnCreateSuccessListener(object :
            CreateHostelFragment.OnCreateSuccessListener {
            override fun onCreateSuccess() {
                observer.fragment.viewModel.getListHostel()
            }
        })
        observer.fragment.switchFragment(
            fragment,
            android.R.id.content
        )
    }
}
