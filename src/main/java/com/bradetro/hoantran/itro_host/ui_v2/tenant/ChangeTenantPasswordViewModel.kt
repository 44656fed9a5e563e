/*
 * Sends a tenant's new password through the resetPasswordRenter service call and reports the
 * outcome through LiveData. loadingStatus brackets the request, resetSuccess is posted on success,
 * and failures go to resolveError from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ChangeTenantPasswordViewModel : BaseViewModel() {

    /**
     * Only ever set to true here; the fragment observes it to show the success dialog.
     */
    var resetSuccess = MutableLiveData<Boolean>()

    fun resetPassword(tenantId: Int, password: String) {
        NetworkModule.getService().resetPasswordRenter(tenantId, password)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Any?>() {
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun success(data: Any?) {
                        resetSuccess.postValue(true)
                    }

                    override fun onComplete() {
                    }
                })
    }


}
