/*
 * After the success dialog's button is tapped, reloads the contract through callApi and then
 * notifies any onContractUpdateListener, in that order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class UpdateSuccessListener(val observer: UpdateObserver) :
    OnButtonClickListener {
    override fun onClick() {
        observer.fragment.callApi()
        observer.fragment.onContractUpdateListener?.onUpdate()
    }

}
