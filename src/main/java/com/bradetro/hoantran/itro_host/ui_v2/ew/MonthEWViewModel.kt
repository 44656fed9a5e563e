/*
 * Fetches a month's water and electricity records and publishes them, grouped by hostel, through
 * ewHostels. The inherited loadingStatus is set to true on subscribe and back to false on the
 * first item or on an error. Failures reported to the observer go to the inherited resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.EWHostel
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class MonthEWViewModel : BaseViewModel() {

    var ewHostels = MutableLiveData<ArrayList<EWHostel>>()

    fun getListWaterElectric(month: String) {
        val call = NetworkModule.getService().getListWaterElec(null, null, month)
        // A missing call or a missing scheduled stream ends the method silently, leaving
        // loadingStatus and ewHostels unchanged.
        if (call == null) return
        val result = call.observeOnMain()
        if (result == null) return
        result
            .doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<WaterElectric>>() {
                override fun success(data: List<WaterElectric>?) {
                    val ews = arrayListOf<EWHostel>()
                    // One entry per hostel, items grouped by hostel name
                    data?.groupBy { it?.hostelName }?.forEach {
                        val key = it.key ?: ""
                        ews.add(EWHostel(key, ArrayList(it.value)))
                    }
                    ewHostels.postValue(ews)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })

    }
}
