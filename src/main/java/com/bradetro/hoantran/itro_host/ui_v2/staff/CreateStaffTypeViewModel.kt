package com.bradetro.hoantran.itro_host.ui_v2.staff

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Holds the LiveData for loading permission groups and creating, updating and deleting a staff
 * type; loading and errors go through the BaseViewModel members.
 */
class CreateStaffTypeViewModel : BaseViewModel() {
    var permissionGroups = MutableLiveData<List<PermissionGroup>>()
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()
    /**
     * Fetches the permission groups that can be given to a staff type; the loading flag is raised
     * on subscribe and cleared on the first item or an error.
     */
    fun getListPermission() {
        NetworkModule.service.getSystemPermission()
            // Main thread
            ?.observeOnMain()
            // Hiển thị progress dialog khi bắt đầu call api
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            // Ẩn progress dialog khi gọi api thành công
            ?.doOnNext { loadingStatus.postValue(false) }
            // Ẩn progress dialog khi gọi api bị lỗi
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<PermissionGroup>>() {
                override fun success(data: List<PermissionGroup>?) {
                    // A null payload is dropped, so observers keep the previous list rather than
                    // getting an empty one.
                    data?.let { permissionGroups.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * permissions is passed to the service as given; an empty list is sent unchanged.
     */
    fun createStaffType(name: String, permissions: ArrayList<String>) {
        // The service call may return null; every later step is a safe call, so then nothing is
        // subscribed and the loading flag never changes.
        NetworkModule.service.createStaffType(name, permissions)
            // Main thread
            ?.observeOnMain()
            // Hiển thị progress dialog khi bắt đầu call api
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            // Ẩn progress dialog khi gọi api thành công
            ?.doOnNext { loadingStatus.postValue(false) }
            // Ẩn progress dialog khi gọi api bị lỗi
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * On success this posts to updateSuccess, so screens observing
     * updateSuccess get a signal from this call.
     */
    fun updateStaffType(id: Int, name: String, permissions: ArrayList<String>) {
        NetworkModule.service.updateStaffType(id, name, permissions)
            // Main thread
            ?.observeOnMain()
            // Hiển thị progress dialog khi bắt đầu call api
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            // Ẩn progress dialog khi gọi api thành công
            ?.doOnNext { loadingStatus.postValue(false) }
            // Ẩn progress dialog khi gọi api bị lỗi
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The loading flag is cleared in doOnNext, so it only goes down if the delete response emits
     * an item or an error.
     */
    fun deleteStaffType(id: Int) {
        NetworkModule.service.deleteStaffType(id)
            // Main thread
            ?.observeOnMain()
            // Hiển thị progress dialog khi bắt đầu call api
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            // Ẩn progress dialog khi gọi api thành công
            ?.doOnNext { loadingStatus.postValue(false) }
            // Ẩn progress dialog khi gọi api bị lỗi
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Posts true on any success, whatever the payload, including a null one.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
