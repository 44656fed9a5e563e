/*
 * Turns numeric error codes into user-facing error signals that screens observe. Subclass view
 * models call resolveError with a status code and an optional server message. The method logs the
 * case and posts a BaseErrorSignal to errorSignal, which pairs the code with display text.
 * loadingStatus and errorSignal are LiveData fields that subclasses and their screens share.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.util.getLanguageValue

open class BaseViewModel : ViewModel() {

    /**
     * Exposed as a mutable LiveData, so both the view model and observers holding a reference can
     * set the loading state.
     */
    val loadingStatus = MutableLiveData<Boolean>()
    /**
     * Declared as var, so a subclass could replace the LiveData object; observers attached to the
     * old instance would then stop receiving signals.
     */
    var errorSignal = MutableLiveData<BaseErrorSignal>()

    /**
     * Each known code posts one signal; any other code, such as 404, matches no branch and posts
     * nothing, so the screen is never told.
     */
    fun resolveError(statusCode: Int, message: String?) {

        when (statusCode) {
            -1 -> {
                Log.e("ISG_Error", "expired")
                // postValue rather than setValue lets this run off the main thread; several posts
                // made before the main thread runs deliver only the last value.
                errorSignal.postValue(
                    BaseErrorSignal(
                        statusCode, getLanguageValue("LBL_EXPIRY_ACCOUNT"
                            , "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage itro hoặc gọi tới hotline"
                            , App.applicationContext())
                    )
                )
            }
            100 -> {
                Log.e("ISG_Error", "401")
                reportBug(Exception("Hết phiên đăng nhập. Chưa refresh token"))
                // The text for each code comes from getLanguageValue, called with a key, a
                // fallback text and the application context.
                errorSignal.postValue(BaseErrorSignal(statusCode, getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui lòng đăng nhập lại", App.applicationContext())))
            }
            101 -> {
                Log.e("ISG_Error", "no network")
                errorSignal.postValue(BaseErrorSignal(statusCode, getLanguageValue("LBL_ERROR_CONNECT", "Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn.", App.applicationContext())))
            }
            102 -> {
                Log.e("ISG_Error", "server error $message")
                reportBug(Exception(message))
                errorSignal.postValue(BaseErrorSignal(statusCode, getLanguageValue("LBL_UPDATE_SYSTEM", "Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau..", App.applicationContext())))
            }
            103 -> {
                Log.e("ISG_Error", "$message")
                reportBug(Exception(message))
                errorSignal.postValue(BaseErrorSignal(statusCode, getLanguageValue("LBL_CONTACT_ADMIN", "Có lỗi xảy ra. Liên lạc với nhà quản trị để được hỗ trợ.", App.applicationContext())))
            }
            0 -> {
                Log.e("ISG_Error", "$message")
                // Code 0 passes the caller's message through unchanged, so the signal text may be
                // null.
                errorSignal.postValue(BaseErrorSignal(statusCode, message))
            }
        }
    }

    private fun reportBug(e: Exception) {
    }
}
