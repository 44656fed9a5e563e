package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class RequestViewModel : BaseViewModel() {

  var provinces = MutableLiveData<List<Province>>()
  var districts = MutableLiveData<List<District>>()
  var isCreateRequestSuccess = MutableLiveData<Boolean>()
  var createRequestError = MutableLiveData<String>()
  var isUpdateSuccess = MutableLiveData<Boolean>()
  var hostelTypes = MutableLiveData<List<HostelType>>()

  fun getlistProvince() {
    // Every call in the chain is a safe call, so when getService() returns null nothing is
    // requested and loadingStatus is left as it was. Otherwise the loading flag goes true on
    // subscribe and back to false on the first item or on an error.
    NetworkModule.getService()?.province()?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }?.doOnError { loadingStatus.postValue(false) }
        ?.subscribe({
          // Sorting by name gives a new list. For example, names B, A, C are posted as A, B, C,
          // and a null data field posts null.
          provinces.postValue(it.data?.sortedBy { it.name })
        }, {})
  }

  /**
   * The provinceId is sent to the service as given. Each result replaces whatever districts held
   * before.
   */
  fun getlistDistrict(provinceId: String) {
    NetworkModule.getService()?.district(provinceId)?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }?.doOnError { loadingStatus.postValue(false) }
        ?.subscribe({
          // Uses the same name ordering as provinces, and also posts null when the response has no
          // data.
          districts.postValue(it.data?.sortedBy { it.name })
        }, {})
  }

  /**
   * All filter values are forwarded to the service unchanged.
   */
  fun createRequest(provinceId: String, districtIds: ArrayList<String>, minPrice: Long, maxPrice: Long, type: Int, note: String, typeRent: Int) {
    NetworkModule.getService()?.createRequest(provinceId,districtIds,minPrice,maxPrice,type,note,typeRent)?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }?.doOnError { loadingStatus.postValue(false) }
        ?.subscribe(object :
        BaseObserver<String>() {
          override fun onComplete() {
          }

          override fun success(data: String?) {
            // Only true is ever posted here. Failures go to resolveError instead, so observers
            // react to a true value.
            isCreateRequestSuccess.postValue(true)
          }

          // Passes the status and message given by BaseObserver on to the base class handler.
          override fun failure(status: Int, message: String) {
            resolveError(status, message)
          }
        })
  }

  fun updateRequest(id: Int, provinceId: String, districtIds: ArrayList<String>, minPrice: Long, maxPrice: Long, type: Int, note: String, typeRent: Int) {
    // Uses the same loading pattern as createRequest, with the id of the request to change sent
    // first.
    NetworkModule.getService()?.updateRequest(id, provinceId,districtIds,minPrice,maxPrice,type,note,typeRent)?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }?.doOnError { loadingStatus.postValue(false) }
        ?.subscribe(object :
        BaseObserver<Any>() {
          override fun onComplete() {
          }

          override fun success(data: Any?) {
            // The response body is ignored, so any success marks the update as done.
            isUpdateSuccess.postValue(true)
          }

          override fun failure(status: Int, message: String) {
            resolveError(status, message)
          }
        })
  }

  fun getListHostelType(){
    NetworkModule.getService()?.getListHostelType()?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }?.doOnError { loadingStatus.postValue(false) }
        ?.subscribe(object :
        BaseObserver<List<HostelType>>() {
          override fun onComplete() {
          }

          override fun success(data: List<HostelType>?) {
            // Sorts by name like the other lists. Unlike the province and district loaders, errors
            // here reach failure through BaseObserver.
            hostelTypes.postValue(data?.sortedBy { it.name })
          }

          override fun failure(status: Int, message: String) {
            resolveError(status, message)
          }
        })
  }
}
