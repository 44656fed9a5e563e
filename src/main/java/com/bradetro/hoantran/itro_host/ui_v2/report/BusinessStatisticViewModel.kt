/*
 * Loads business statistics for a report and regroups them into Business rows; it also fetches the
 * details of a single payment. getBusinessStatistic keeps a paging offset across calls. A refresh
 * resets it to zero, and each non-empty response moves it forward. Results are posted to LiveData:
 * grouped rows go to itemsSortRefresh or itemsSort depending on the refresh flag, the raw response
 * goes to businessStatistic, and payment details go to payment. loadingStatus turns on when the
 * request is subscribed and off on the first emission or on an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Business
import com.bradetro.hoantran.itro_host.model.BusinessStatistic
import com.bradetro.hoantran.itro_host.model.ItemBusinessStatistic
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class BusinessStatisticViewModel : BaseViewModel(){
    /**
     * Start position of the next page, kept between calls and reset only when a refresh is
     * requested.
     */
    private var offset: Int = 0
    private val limit: Int = 10000
    var businessStatistic: MutableLiveData<BusinessStatistic> = MutableLiveData()
    var itemsSortRefresh: MutableLiveData<ArrayList<Business>> = MutableLiveData()
    var itemsSort: MutableLiveData<ArrayList<Business>> = MutableLiveData()
    var payment: MutableLiveData<Payment> = MutableLiveData()

    fun getBusinessStatistic(isRefresh: Boolean, hostelId: Int?, roomId: Int?, month: String?, collectType: ArrayList<Int>?, spendsType: ArrayList<Int>?) {
        if(isRefresh){
            offset = 0
        }
        // The same month is passed as both the start and the end parameter, so the request covers
        // that one month.
        NetworkModule.service?.getBusinessStatistic(hostelId, roomId, month, month, collectType, spendsType, limit, offset)
            ?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }?.subscribe(object : BaseObserver<BusinessStatistic>(){
                override fun success(data: BusinessStatistic?) {
                    if (data != null) {
                        // When items is null, lst stays empty, so no rows are built but an empty
                        // list is still posted below.
                        val lst = ArrayList<ItemBusinessStatistic>()
                        data.items?.let {
                            lst.addAll(it)
                        }
                        val listReturn = ArrayList<Business>()
                        val listRoom = ArrayList<ItemBusinessStatistic>()
                        val listHostel = ArrayList<ItemBusinessStatistic>()
                        val listCustomer = ArrayList<ItemBusinessStatistic>()
                        // Each item goes into exactly one bucket. A room with a positive id takes
                        // priority over a hostel, and any other item, including one whose hostel
                        // id is zero or less, is treated as a customer item.
                        for (item in lst) {
                            if (item.room!=null && item.room?.id!! > 0) {
                                listRoom.add(item)
                            } else if (item.hostel!=null && item.hostel?.id!! > 0) {
                                listHostel.add(item)
                            } else {
                                listCustomer.add(item)
                            }
                        }
                        // Room items are grouped by roomId and type, and each group becomes one
                        // Business that takes its hostel, room and type from the group's first
                        // item. For example, two room-3 items of type 1 and one room-3 item of
                        // type 2 produce two rows.
                        val sortListRoom = listRoom.groupBy { "${it.roomId}-${it.type}" }
                        for (k in sortListRoom.keys){
                            listReturn.add(Business(sortListRoom[k]!![0].hostel, sortListRoom[k]!![0].room, sortListRoom[k]!![0].type!!, sortListRoom[k] as ArrayList<ItemBusinessStatistic>))
                        }


                        // Hostel rows are appended after all room rows, grouped by hostelId and
                        // type in order of first appearance.
                        val sortListHostel = listHostel.groupBy { "${it.hostelId}-${it.type}" }
                        for (k in sortListHostel.keys){
                            listReturn.add(Business(sortListHostel[k]!![0].hostel, sortListHostel[k]!![0].room, sortListHostel[k]!![0].type!!, sortListHostel[k] as ArrayList<ItemBusinessStatistic>))
                        }


                        // Customer items are grouped by type alone, so every such item of one type
                        // collapses into a single row, placed after the hostel rows.
                        val sortListCustomer = listCustomer.groupBy { "${it.type}" }
                        for (k in sortListCustomer.keys){
                            listReturn.add(Business(sortListCustomer[k]!![0].hostel, sortListCustomer[k]!![0].room, sortListCustomer[k]!![0].type!!, sortListCustomer[k] as ArrayList<ItemBusinessStatistic>))
                        }
                        // Refresh results and later pages are posted to separate LiveData objects.
                        if(isRefresh){
                            itemsSortRefresh.postValue(listReturn)
                        }
                        else{
                            itemsSort.postValue(listReturn)
                        }
                        if(lst.isNotEmpty()){
                            // The offset advances by the raw item count, not by the number of
                            // grouped Business entries.
                            offset += lst.size
                        }
                        // The raw response is posted after the grouped rows, even when it contains
                        // no items.
                        businessStatistic.postValue(data)

                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun getPaymentDetail(id: Int){
        NetworkModule.service?.getDetailPayment(id)?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }?.subscribe(object : BaseObserver<Payment>(){
                // The payment is posted exactly as received, which may be null.
                override fun success(data: Payment?){
                    payment.postValue(data)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
