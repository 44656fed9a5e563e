/*
 * Loads the hostels, permission groups and staff types a staff-permission screen chooses from, and
 * sends a staff member's chosen hostel ids and permission strings to the server. Each request
 * follows one pattern: it takes an observable from the network service, moves delivery to the main
 * thread, switches the shared loadingStatus on and off while the request runs, and hands the
 * result to a BaseObserver that posts into one of four LiveData fields. Server failures all go
 * through resolveError from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class UpdateStaffPermissionViewModel : BaseViewModel() {
    var hostels: MutableLiveData<List<Hostel>>
    var permissionGroups: MutableLiveData<List<PermissionGroup>>
    /**
     * Only ever posted true, after a successful update, so observers can treat any emission as
     * completion.
     */
    var updateSuccess: MutableLiveData<Boolean>
    var staffTypes: MutableLiveData<List<StaffType>>

    init {
        getListStaffType()
        getListHostel()
        getListPermission()
        hostels = MutableLiveData()
        permissionGroups = MutableLiveData()
        updateSuccess = MutableLiveData()
        staffTypes = MutableLiveData()
    }

    fun getListHostel() {
        // loadingStatus goes true on subscribe and back to false on the first emitted item or on
        // an error; if hostelList() returns null, the safe calls skip the whole chain and neither
        // a request nor a loading change happens.
        NetworkModule.getService()
            .hostelList()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    // A null list is dropped without posting, so observers keep the previous
                    // value, while an empty list is still posted.
                    data?.apply {
                        hostels.postValue(this)
                    }
                }

                // Status and message go unchanged to resolveError, which handles failures for
                // every request in this class.
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun getListPermission() {
        NetworkModule.getService()
            .getSystemPermission()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<PermissionGroup>>() {
                override fun success(data: List<PermissionGroup>?) {
                    data?.apply {
                        permissionGroups.postValue(this)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The hostels parameter holds hostel ids and shadows the hostels LiveData field inside this
     * method.
     */
    fun updateStaffPermission(id: Int, hostels: ArrayList<Int>, permissions: ArrayList<String>) {
        NetworkModule.getService()
            .updateStaffPermission(id, hostels, permissions)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                // The response body is ignored, so any success, even with null data, posts true.
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun getListStaffType() {
        NetworkModule.getService()
            .getListStaffType()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<StaffType>>() {
                override fun success(data: List<StaffType>?) {
                    // Unlike the hostel and permission lists, an empty staff type list is dropped
                    // too, so staffTypes only ever receives a non-empty list.
                    if (!data.isNullOrEmpty()) {
                        staffTypes.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
