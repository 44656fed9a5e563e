/*
 * Fetches the amount still owed on a contract and submits a request to end it. Results are exposed
 * as LiveData for a screen to observe. Both requests go through NetworkModule's service and use
 * observeOnMain. Each one sets the inherited loadingStatus to true when subscribed and back to
 * false on the first emitted item or on an error. Server failures are passed to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.RemainContract
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import okhttp3.RequestBody.Companion.toRequestBody

class LiquidateContractViewModel : BaseViewModel() {
    var remainContract = MutableLiveData<RemainContract>()
    var liquidateSuccess = MutableLiveData<Boolean>()

    fun getRemainInvoice(contractId: Int, date: String) {
        NetworkModule.getService().getRemainContract(contractId, date)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared when a value arrives, not in onComplete, which does nothing
                // here.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<RemainContract>() {
                override fun onComplete() {
                }

                override fun success(data: RemainContract?) {
                    // A null payload posts nothing, so observers keep the previous value.
                    data?.let {
                        remainContract.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    fun liquidateContract(
        contractId: Int,
        defaultDate: String,
        isReturnDeposit: Int,
        isReturnMoneyRoom: Int,
        amountReturnDeposit: Long
    ) {

        // Each argument is sent as its decimal text, for example a contractId of 42 becomes the
        // body "42". The two flags stay as the Int values the caller passed.
        val pContractId = contractId.toString().toRequestBody()
        val pDefaultDate = defaultDate.toString().toRequestBody()
        val pReturnDepositCheck = isReturnDeposit.toString().toRequestBody()
        val pRoomItemCheck = isReturnMoneyRoom.toString().toRequestBody()
        val pRoomDiscountItemDeposit = amountReturnDeposit.toString().toRequestBody()

        NetworkModule.getService().endContract(
            pContractId, pDefaultDate, pReturnDepositCheck, pRoomItemCheck, pRoomDiscountItemDeposit
        )?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    // Posts true for any successful response and ignores the payload. Nothing here
                    // posts false, so failures reach the screen only through resolveError.
                    liquidateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
