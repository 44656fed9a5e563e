/*
 * Backs a screen that lists homes with cash back. On creation it fetches the hostel types and room
 * types into their LiveData, and getListHomeCashBack fetches one page of listings with the filters
 * the caller passes. Paging uses a page index that a refresh resets to 0 and each successful
 * response moves forward by one, so calls must come in order or pages repeat or get skipped.
 * Refresh results go to homeCashBackListRefresh and later pages to homeCashBackList, so the
 * observer can replace or append; loadingStatus and resolveError come from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.model.HomeResponse
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListHomeCashBackViewModel : BaseViewModel() {
    /**
     * Zero-based index of the next page to request, not of the last page shown.
     */
    private var page = 0
    private var limit = 20
    var homeCashBackList = MutableLiveData<List<HomeCashBack>>()
    var homeCashBackListRefresh = MutableLiveData<List<HomeCashBack>>()
    var hostelTypeList: MutableLiveData<List<Hostel>> = MutableLiveData()
    var roomTypeList: MutableLiveData<List<Hostel>> = MutableLiveData()

    /**
     * Runs when the view model is built, so both lookup lists are requested before any view
     * observes them.
     */
    init {
        getListHostelType()
        loadRoomTypeList()
    }

    fun getListHomeCashBack(
        isRefresh: Boolean,
        minPrice: Long?,
        maxPrice: Long?,
        maxSize: Int?,
        minSize: Int?,
        hostelType: Int?,
        roomType: Int?,
        provinceId: String?,
        districtId: String?,
        wardId: String?,
        term: String?

    ) {
        // A refresh restarts at the first page, and the request built below uses the new index.
        if (isRefresh) {
            page = 0
        }
        NetworkModule.getResidentService()
            ?.getListHomeSale(
                minPrice,
                maxPrice,
                maxSize,
                minSize,
                hostelType,
                roomType,
                provinceId,
                districtId,
                wardId,
                term,
                page,
                limit,
                1
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<HomeResponse>() {
                override fun success(data: HomeResponse?) {
                    // Moves forward only on success, however many results came back, so a failed
                    // request asks for the same page again on the next call. Example: after pages
                    // 0 and 1 load, the third call asks for page 2.
                    page++
                    if (isRefresh)
                        homeCashBackListRefresh.postValue(data?.results)
                    else
                        homeCashBackList.postValue(data?.results)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    private fun getListHostelType() {
        NetworkModule.getResidentService()?.getHostelTypeList()
            ?.observeOnMain()
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    // Uses value instead of postValue, which needs the main thread; observeOnMain
                    // above delivers results on it.
                    hostelTypeList.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    private fun loadRoomTypeList() {
        NetworkModule.getResidentService()?.getRoomTypeList()
            ?.observeOnMain()
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    roomTypeList.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
