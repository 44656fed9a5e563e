/*
 * Base fragment that slides in from the right and exits to the left, verifies required argument
 * keys at creation and supplies shared helpers for a progress dialog, toasts and error handling. A
 * subclass lists keys in requireInput; onCreate sets the transitions and builds the progress
 * dialog, then calls inputVerified and throws when a key is absent. onDestroy cancels the dialog,
 * so showing or hiding it is valid only between onCreate and onDestroy. resolveError dispatches on
 * the error code of a BaseErrorSignal to a toast, an alert dialog or a logout, and the toast
 * helper replaces any earlier toast with the new one.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.CircleProgressDialog

open class BaseFragmentRightTo : Fragment() {

    /**
     * Set in onCreate; using it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: CircleProgressDialog

    /**
     * Keys a subclass requires in its arguments; empty by default, so nothing is enforced.
     */
    protected open fun requireInput(): List<String> {
        return listOf()
    }

    /**
     * Holds the most recent toast so a later call can cancel it.
     */
    protected var toast: Toast? = null

    /**
     * Null arguments are accepted even when keys are required; otherwise it stops at the first
     * missing key. Example: requiring ["roomId"] with an empty bundle returns false. Only the
     * presence of a key is tested.
     */
    protected open fun inputVerified(argument: Bundle?): Boolean {
        if (argument == null)
            return true

        requireInput().forEach {
            if (!argument.containsKey(it)) {
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = Slide(Gravity.RIGHT)
        exitTransition = Slide(Gravity.LEFT)
        // requireActivity throws when the fragment has no activity attached.
        progressDialog = CircleProgressDialog(requireActivity())
        setHasOptionsMenu(true)

        // Throwing here aborts creation, so arguments must be supplied before the fragment is
        // created.
        if (!inputVerified(arguments)) {
            throw IllegalArgumentException("Chưa truyền đủ tham số")
        }
    }

    fun showOrHideProgressDialog(isShow: Boolean) {
        if (isShow) progressDialog.show()
        else progressDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, on the dialog built in onCreate.
        progressDialog.cancel()
    }

    /**
     * A no-op without a context; otherwise any earlier toast is cancelled before a new short toast
     * is created, stored and shown.
     */
    fun toast(msg: String) {
        context?.also {
            this.toast.let {
                if (it == null) {
                    this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    this.toast!!.show()
                } else {
                    it.cancel()
                    this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    this.toast!!.show()
                }
            }
        }
    }

    /**
     * Giải quyết lỗi
     */
    fun resolveError(error: BaseErrorSignal) {
        // Stops when detached, because each branch below needs requireActivity or context.
        if (activity == null) return
        // Unlisted codes fall through silently.
        when (error.errorCode) {
            // account expired
            -1 -> {
                var message =
                    requireActivity().getLanguageValue("LBL_EXPIRY_ACCOUNT", "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage itro hoặc gọi tới hotline")
                // Concatenates the first text, the hotline constant and a second lookup, with no
                // separator inserted here.
                message += Const.HOTLINE + requireActivity().getLanguageValue("LBL_EXPIRY_ACCOUNT", "để được hỗ trợ. Cảm ơn bạn")
                showAlertDialog(message, getString(R.string.cancel), object : OnButtonClickListener {
                    override fun onClick() {
                        // Navigation to MainFindRoomActivity happens only if user data is stored
                        // and the fragment still has a context.
                        if (PrefUtil.getDataUser(App.applicationContext()) != null && context != null) {
                            startActivity(MainFindRoomActivity.getCallingIntent(requireContext()))
                        }
                    }
                })

            }
            // network error
            101 -> {
                toast(requireActivity().getLanguageValue("LBL_ERROR_CONNECT", "Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn."))
            }
            // system being updated
            102 -> {
                toast(requireActivity().getLanguageValue("LBL_UPDATE_SYSTEM", "Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau.."))
            }
            // server message, or a generic one when it is missing
            103 -> {
                toast(if (error.errorMessage.isNullOrEmpty()) requireActivity().getLanguageValue("LBL_CONTACT_ADMIN", "Có lỗi xảy ra. Liên lạc với nhà quản trị để được hỗ trợ.") else error.errorMessage)
            }
            // show the server message as is
            0 -> {
                toast(error.errorMessage!!)
            }
            // session invalid, log out
            100 -> {
                toast(requireActivity().getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui lòng đăng nhập lại"))
                // Logout follows the toast and is skipped when the context is already gone.
                context?.let { Logout.onClickLogout(context = it) }
            }
        }
    }

    override fun onDetach() {
        val inputMethodManager: InputMethodManager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Clears the keyboard of the focused view before super.onDetach runs, while the activity
        // is still available.
        inputMethodManager.hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        super.onDetach()
    }
}
