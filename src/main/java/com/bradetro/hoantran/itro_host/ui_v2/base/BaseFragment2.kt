/*
 * Provides a base fragment whose subclasses share argument checking, a progress dialog, replacing
 * toasts and error handling. onCreate builds the progress dialog and then throws if required
 * arguments are missing. A subclass that lists keys in requireInput therefore fails at creation
 * when those keys are absent. toast and resolveError work as in the bottom-sheet base, except that
 * an expired account leads to MainFindRoomActivity rather than a logout. onDetach hides the soft
 * keyboard.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.widget.CircleProgressDialog

open class BaseFragment2 : Fragment() {
    private  lateinit var progressDialog: CircleProgressDialog
    protected var toast: Toast? = null

    /**
     * Subclasses override this to list argument keys that must be present. The default empty list
     * requires nothing.
     */
    protected open fun requireInput(): List<String> = listOf()

    protected open fun inputVerified(argument: Bundle?): Boolean {
        // A null bundle passes, so only a bundle that is supplied but missing a key fails. For
        // example, with requireInput ["id"], an empty bundle returns false and null returns true.
        if (argument == null) return true

        for (key in requireInput()) {
            if (!argument.containsKey(key)) {
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = CircleProgressDialog(requireActivity())
        setHasOptionsMenu(true)

        // Runs after progressDialog is assigned, so the throw happens during creation, before any
        // view is built.
        if (!inputVerified(arguments)) {
            throw IllegalArgumentException("Chưa truyền đủ tham số")
        }

    }

    fun showOrHideProgressDialog(isShow: Boolean) {
        if (isShow) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        progressDialog.cancel()
    }

    /**
     * Replaces any visible toast instead of queuing a new one. Does nothing while the fragment has
     * no context.
     */
    fun toast(msg: String) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context!!, msg, Toast.LENGTH_SHORT)
                toast!!.show()
            } else {
                toast!!.cancel()
                toast = Toast.makeText(context!!, msg, Toast.LENGTH_SHORT)
                toast!!.show()
            }
        }
    }

    /**
     * Dispatches on errorCode. Codes outside -1, 0 and 100 to 103 are ignored, as are calls made
     * while no activity is attached.
     */
    fun resolveError(error: BaseErrorSignal) {
       if (activity != null) {
            /*
        -1: tai khoan da het han
         0: bao loi tra ve tu server
        100: yeu cau dang nhap lai
        101: Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn.
        102: Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau..
        103: mặc định bao lỗi 1 số lỗi chưa định nghĩa
        */
            when (error.errorCode) {
                -1 -> {
                    val message = getLanguageValue("LBL_EXPIRY_ACCOUNT", "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage itro hoặc gọi tới hotline", requireActivity()) +
                            Const.HOTLINE +
                            getLanguageValue("LBL_EXPIRY_ACCOUNT", "để được hỗ trợ. Cảm ơn bạn", requireActivity())
                    showAlertDialog(message, getString(R.string.cancel), object : OnButtonClickListener {
                        override fun onClick() {
                            val context = context
                            // The expiry alert's button opens MainFindRoomActivity, and only when
                            // stored user data exists and a context is still available.
                            if (PrefUtil.getDataUser(App.applicationContext()) != null) {
                                if (context != null) {
                                    startActivity(MainFindRoomActivity.getCallingIntent(context))
                                }
                            }
                        }
                    })
                }
                // A null errorMessage for code 0 throws on !!.
                0 -> toast(error.errorMessage!!)
                100 -> {
                    toast(getLanguageValue("LBL_PLEASE_LOGIN","Xin vui lòng đăng nhập lại", requireActivity()))
                    if (context != null) {
                        // Code 100 shows the re-login toast first, then logs out through the
                        // current context.
                        Logout.onClickLogout(context!!)
                    }
                }
                101 -> toast(getLanguageValue("LBL_ERROR_CONNECT","Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn.", requireActivity()))
                102 -> toast(getLanguageValue("LBL_UPDATE_SYSTEM","Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau..", requireActivity()))
                103 ->
                    toast(
                        if (error.errorMessage.isNullOrEmpty()) {
                            getLanguageValue("LBL_CONTACT_ADMIN","Có lỗi xảy ra. Liên lạc với nhà quản trị để được hỗ trợ.", requireActivity())
                        } else {
                            error.errorMessage!!
                        }
                    )
                else -> {
                }
            }
        }
    }




    override fun onDetach() {
        val activity = activity
        // Expects an attached activity. With no focused view, a null token is passed to
        // hideSoftInputFromWindow.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = activity!!.currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 2)
        super.onDetach()
    }


}
