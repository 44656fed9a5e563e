package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Setting
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.util.PrefUtil

class SettingViewModel : BaseViewModel() {
    var setting = MutableLiveData<Setting>()
    var updateSuccess = MutableLiveData<Boolean>()
    var user = MutableLiveData<User>()

    fun getSetting() {
        NetworkModule.getService()?.getSetting()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Setting>() {
                override fun success(data: Setting?) {
                    // Unlike the user calls, a null setting is posted as is, so observers must
                    // handle null.
                    setting.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * All four values go to the service in this order, and any reordering must match its
     * signature.
     */
    fun saveSetting(allow_renter_make_group: Int,
                    allow_renter_view_hostel_group: Int,
                    allow_renter_view_room_group: Int,
                    money_unit:Int) {
        NetworkModule.getService()?.saveSetting(allow_renter_make_group,allow_renter_view_hostel_group,allow_renter_view_room_group,money_unit)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Only true is ever posted, so a second save sets the same value again and
                    // observers must not rely on the value changing.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun getUserDetail(id: Int) {
        NetworkModule.getService().getUserDetail(id)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<User>() {
                // This mirrors the profile screen's user refresh: the stored record is updated in
                // place before the user is posted, and a null body is dropped.
                override fun success(data: User?) {
                    data?.let {
                        val dataUser = PrefUtil.getDataUser(App.applicationContext())
                        dataUser?.setUser(data)
                        PrefUtil.saveDataUser(dataUser, App.applicationContext())
                        user.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
