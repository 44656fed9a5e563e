/*
 * Fetches the cash-back districts of a province and publishes them in districtList. loadingStatus
 * is raised on subscribe and lowered on the first item or on an error. A null body is ignored and
 * leaves districtList unchanged; a failure goes to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Loads the cash-back districts of a province, as ListWardViewModel does for wards.
 */
class ListDistrictViewModel : BaseViewModel() {

    val districtList = MutableLiveData<List<DistrictCashBack>>()

    fun getListDistrict(provinceId: String) {
        // The chain is null-safe: if the service returns no observable, nothing is requested and
        // loading is never shown.
        NetworkModule.getResidentService().districtCashBack(provinceId)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<DistrictCashBack>?>() {
                override fun success(data: List<DistrictCashBack>?) {
                    data?.let { districtList.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
