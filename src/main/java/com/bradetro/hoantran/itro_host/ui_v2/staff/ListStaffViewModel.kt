/*
 * Loads the staff list and deletes a staff member over the network. Both calls follow the same
 * pattern: loadingStatus is true on subscribe and false on the first emission or an error, and
 * failures go to resolveError. Unlike ListStaffTypeViewModel, nothing is fetched at construction,
 * so the caller must call getListStaff.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListStaffViewModel : BaseViewModel() {

    var staffs = MutableLiveData<List<Staff>>()
    /**
     * This class only ever posts true, so it signals a completed delete rather than holding a
     * state; a LiveData observer added later still receives the last true.
     */
    var deleteSuccess = MutableLiveData<Boolean>()

    fun getListStaff() {
        NetworkModule.getService().getListStaff()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Staff>>() {

                override fun success(data: List<Staff>?) {
                    // A null body posts nothing, and staffs keeps its old value.
                    data?.let {
                        staffs.postValue(it)
                    }
                }

                override fun failure(
                    status: Int,
                    message: String?
                ) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun deleteStaff(id : Int){
        NetworkModule.getService().deleteStaff(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>(){
                // The response body is ignored, and any success answer counts as a deleted staff
                // member.
                override fun success(data: Any?) {
                   deleteSuccess.postValue(true)
                }

                override fun failure(
                    status: Int,
                    message: String?
                ) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
