/*
 * Sends invoice payment requests to the network service and reports their outcome through
 * LiveData. payMoney, payAll, payMultiple and getBillDetail share one pattern. Each moves the
 * service's stream to the main thread, sets loadingStatus to true on subscribe and false on the
 * first item or an error, and hands the result to a BaseObserver. The three pay methods post true
 * to paySuccess on success, and every failure goes to resolveError with its status and message.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Bill
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class PayViewModel : BaseViewModel() {


    /**
     * Only ever set to true, and only from a pay method's success callback; postValue lets that
     * happen off the main thread.
     */
    var paySuccess = MutableLiveData<Boolean>()

    fun payMoney(paymentId:Int , money: Long, payer: String?, payMethod: Int , date: String?, note : String?){
        // Because of the safe calls, if the service returns no stream then nothing subscribes,
        // loading is never raised and no callback fires.
        NetworkModule.getService().payMoney( id = paymentId , price = money , payer = payer, method = payMethod , date = date , note =  note)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared when the first item arrives or on error, because the
                // onComplete override below does nothing.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any?>(){
                override fun onComplete() {
                }

                override fun success(data: Any?) {
                paySuccess.postValue(true)
                }



                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    /**
     * Unlike payMoney, this sends only the id list with payer, method and date, with no amount or
     * note.
     */
    fun payAll(paymentIds: ArrayList<Int>, payer: String?, payMethod: Int , date: String?){
        NetworkModule.getService().payAll( lstIdHoaDon = paymentIds , payer = payer , method = payMethod, date = date)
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
            ?.subscribe(object : BaseObserver<Any?>(){
                override fun onComplete() {
                }

                override fun success(data: Any?) {
                    paySuccess.postValue(true)
                }



                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    /**
     * Sends one total amount together with the whole id list, passed as id_hoadon, plus payer,
     * method, note and date.
     */
    fun payMultiple(amount : Long, payer : String, payMethod : Int, note : String?, date : String?, paymentIds : ArrayList<Int>){
        NetworkModule.getService().payMultiple(amount = amount, payer = payer, method = payMethod, note = note, date = date, id_hoadon = paymentIds)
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
            ?.subscribe(object : BaseObserver<Any?>(){
                override fun onComplete() {
                }

                override fun success(data: Any?) {
                paySuccess.postValue(true)
                }



                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    /**
     * Fetches one bill by id, with the same loading and error handling as the pay methods.
     */
    fun getBillDetail(id: Int){
        NetworkModule.getService().getDetailBill(id = id)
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
            ?.subscribe(object : BaseObserver<Bill?>(){
                override fun onComplete() {
                }

                override fun success(data: Bill?) {
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }
}
