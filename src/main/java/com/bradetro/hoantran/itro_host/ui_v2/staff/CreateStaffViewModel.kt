package com.bradetro.hoantran.itro_host.ui_v2.staff

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Holds the result LiveData for creating and updating a staff member; loading and errors go
 * through the BaseViewModel members.
 */
class CreateStaffViewModel : BaseViewModel() {
    var createSuccess = MutableLiveData<Boolean>()
    /**
     * Set only by updateStaff, while createSuccess is set only by createStaff, so a screen can
     * tell the two results apart.
     */
    var updateSuccess = MutableLiveData<Boolean>()
    /**
     * All four fields are sent as given; any checks on them must happen before this call.
     */
    fun createStaff(name: String, phone: String, email: String, password: String) {
        NetworkModule.service.createStaff(name, phone, email, password)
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
     * id is nullable and goes to the service unchecked, so a null id is still sent.
     */
    fun updateStaff(
        id: Int?,
        name: String,
        phone: String,
        email: String,
        password: String
    ) {
        NetworkModule.service.updateStaff(id, name, phone, email, password)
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
                    // Posts true on any success, including an empty body; the response data is not
                    // read.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
