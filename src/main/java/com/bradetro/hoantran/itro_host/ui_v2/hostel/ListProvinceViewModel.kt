/*
 * Fetches the province cashback list from the resident service and toggles the inherited
 * loadingStatus flag around the request. It publishes the result in provinceList for observers and
 * sends failures to resolveError with their status and message.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.ProvinceCashback
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ListProvinceViewModel: BaseViewModel() {
    val provinceList = MutableLiveData<List<ProvinceCashback>>()

    /**
     * If getResidentService() returns null, the whole chain is skipped, so no loading flag is
     * raised and provinceList keeps its previous value.
     */
    fun getlistProvince(){
        NetworkModule.getResidentService()?.provinceCashBack()
            ?.observeOnMain()
            ?.doOnSubscribe(object : Consumer<Disposable>{
                override fun accept(t: Disposable?) {
                    // postValue can be called from any thread; the flag is raised on subscribe and
                    // cleared on the first response or on error.
                    loadingStatus.postValue(true)
                }

            })
            ?.doOnNext(object : Consumer<BaseResponse<List<ProvinceCashback>>>{
                override fun accept(t: BaseResponse<List<ProvinceCashback>>?) {
                    loadingStatus.postValue(false)
                }

            })
            ?.doOnError(object : Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    loadingStatus.postValue(false)
                }

            })
            ?.subscribe(object : BaseObserver<List<ProvinceCashback>>(){
                override fun success(data: List<ProvinceCashback>) {
                    // Replaces the whole list, so observers get the full new List on each success.
                    provinceList.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }


}
