/*
 * Loads deposits for a hostel, room, date range and type in pages of up to limit rows, sums their
 * amounts and groups them by creation date, newest first. A refresh resets paging and posts the
 * groups to depositGroupsRefresh. Other calls post to depositGroups and stop fetching once a page
 * comes back short. The loading flag is set on subscribe and cleared on the first result or on an
 * error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.model.DepositGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

class ListDepositViewModel : BaseViewModel() {
    var depositGroups: MutableLiveData<List<DepositGroup>> = MutableLiveData()
    var total: MutableLiveData<Long> = MutableLiveData()
    /**
     * Number of deposits received so far, sent as the next request's offset.
     */
    private var offset = 0
    private val limit = 1000
    /**
     * Cleared after a page shorter than limit, which ends paging until the next refresh.
     */
    private var isLoadmore = true

    var depositGroupsRefresh: MutableLiveData<List<DepositGroup>> = MutableLiveData()

    fun getListDeposit(hostel_id: Int?, roomId: Int?, startDate: String, endDate: String, type: Int, isRefresh: Boolean) {
        if (isRefresh) {
            offset = 0
            isLoadmore = true
        }
        // Once paging has ended, a non-refresh call returns without a request or any LiveData
        // update.
        if (!isLoadmore) {
            return
        }


        NetworkModule.getService().getCurrentDeposit(hostel_id, roomId, startDate, endDate, type, limit, offset)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Deposit>>() {
                    override fun success(data: List<Deposit>?) {

                        val list = ArrayList<DepositGroup>()


                        // A full page of 1000 keeps paging open; 999 rows, an empty list or null
                        // data close it.
                        if ((data?.size ?: 0) < limit) {
                            isLoadmore = false
                        }

                        // Covers only this page, so the posted total is 0 for an empty page; null
                        // amounts add nothing.
                        var countAll: Long = 0
                        data?.forEach {
                            countAll += it.deposit ?: 0
                        }

                        total.postValue(countAll)

                        if ((data?.size ?: 0) > 0) {
                            offset += (data?.size ?: 0)

                            // Deposits sharing the same createdAt string form one group, whatever
                            // their order in the response.
                            val lhs = data?.groupBy { it?.createdAt  }
                            lhs?.forEach { (t, u) ->
                                list.add(DepositGroup(t ?: "", u as ArrayList<Deposit>))
                            }


                            // Newest date first
                            Collections.sort(list, Comparator<DepositGroup> { o1, o2 ->
                                val sdf = SimpleDateFormat("dd/MM/yyyy")
                                // Group keys are parsed as dd/MM/yyyy; a null createdAt becomes an
                                // empty key, which sorts as the oldest.
                                val d1: Date = try { sdf.parse(o1.date) } catch (e: java.text.ParseException) { Date(0) }
                                val d2: Date = try { sdf.parse(o2.date) } catch (e: java.text.ParseException) { Date(0) }
                                // Comparing d2 to d1 reverses the natural order, so later dates
                                // come first.
                                d2.compareTo(d1)
                            })


                        }

                        // The list is posted even when empty, so observers also hear about pages
                        // with no rows.
                        if (isRefresh) {
                            depositGroupsRefresh.postValue(list)
                        } else {
                            depositGroups.postValue(list)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        // The offset and paging flag stay as they were, so the same page is
                        // requested again next time.
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }
}
