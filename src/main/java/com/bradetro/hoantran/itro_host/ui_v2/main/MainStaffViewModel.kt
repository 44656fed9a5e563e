/*
 * Holds three LiveData values filled by network calls: two badge counters that refresh only when a
 * screen calls their method, and the permission list loaded once from init. Each call observes on
 * the main thread and posts its result, turning a null count into 0 and a null permission list
 * into an empty one. Failures of the unread-message and permission calls go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Badges of the staff main screen and the staff member's permissions, which decide whether the
 * problem tab opens. The permissions are fetched as soon as the model is created.
 */
class MainStaffViewModel : BaseViewModel() {
    /**
     * Each counter stays empty until its method is first called, since nothing here polls.
     */
    var numberMessageUnread = MutableLiveData<Int>()
    var numberReport = MutableLiveData<Int>()
    var permissionList = MutableLiveData<List<Permission>>()

    init {
        getPermissions()
    }

    fun countUnreadMessage() {
        NetworkModule.getService().countUnreadMessage()
            .observeOnMain()
            .subscribe(object : BaseObserver<Int>() {
                override fun success(data: Int?) {
                    numberMessageUnread.postValue(data ?: 0)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun countReport() {
        NetworkModule.getService().countReport()
            .observeOnMain()
            .subscribe(object : BaseObserver<Int>() {
                override fun success(data: Int?) {
                    numberReport.postValue(data ?: 0)
                }

                // A failed report count is dropped silently, so the badge keeps whatever it last
                // showed.
                override fun failure(status: Int, message: String?) {}

                override fun onComplete() {}
            })
    }

    /**
     * The list is also stored, so screens that filter by permission name read the current one.
     */
    private fun getPermissions() {
        NetworkModule.getService().getPermissions()
            .observeOnMain()
            .subscribe(object : BaseObserver<List<Permission>>() {
                override fun success(data: List<Permission>?) {
                    // The response is copied into an ArrayList for storage, and a null response is
                    // handed on as null rather than as an empty list.
                    PrefUtil.saveAccountPermission(data?.let { ArrayList(it) }, App.applicationContext())
                    // Observers always receive a non-null list.
                    permissionList.postValue(data ?: listOf())
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
