/*
 * On click, opens CreateContractFragment over android.R.id.content and has the home view model
 * reload the hostel list once a contract is created.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.contract.CreateContractFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class CreateContractClickListener(private val observer: InitObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = CreateContractFragment.newInstance()
        // The callback is attached before the fragment is shown, so it is already in place when
        // creation succeeds.
        fragment.onCreateSuccessListener = object :
            CreateContractFragment.OnCreateSuccessListener {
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
