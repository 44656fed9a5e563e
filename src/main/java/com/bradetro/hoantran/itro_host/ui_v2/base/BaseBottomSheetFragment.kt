/*
 * Provides a base bottom-sheet dialog fragment that holds shared UI behaviour for its subclasses.
 * onCreate applies the dialog theme and builds the progress dialog. onViewCreated forces the sheet
 * into its expanded state once layout has run, and onDestroy cancels the progress dialog. In
 * between, subclasses call toast to show one short message at a time, and resolveError to turn a
 * BaseErrorSignal code into a toast, an alert or a logout. onDetach hides the soft keyboard before
 * the fragment leaves its activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.widget.CircleProgressDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    protected var toast: Toast? = null
    /**
     * Created in onCreate. Calling showOrHideProgressDialog before onCreate reads an uninitialized
     * lateinit property and throws.
     */
    private  lateinit var progressDialog: CircleProgressDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        progressDialog = CircleProgressDialog(requireActivity())
        // DialogFragment reads the style when it builds its dialog, so the style has to be set
        // here, before the dialog exists.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            // The listener removes itself on its first call, so the sheet is
                            // forced to expanded only once and later layout passes do not reset
                            // the state the user leaves it in.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        else
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        //expand the bottom sheet fully
                        val bottomSheetDialog: BottomSheetDialog? = dialog as BottomSheetDialog?
                        val bottomSheet: FrameLayout? = bottomSheetDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                        // If the dialog is not a BottomSheetDialog, or it has no
                        // design_bottom_sheet view, the cast or the !! throws. The catch prints
                        // the error, and the sheet keeps its default state.
                        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet!!)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            })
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
        // Cancelling here keeps a still-showing progress window from outliving the fragment.
        progressDialog.cancel()
    }

    /**
     * The previous toast is cancelled before the new one is shown, so quick successive calls
     * replace each other instead of queuing. With no context, nothing is shown.
     */
    fun toast(msg: String) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context!!, msg, Toast.LENGTH_SHORT)
                toast?.show()
            } else {
                toast!!.cancel()
                toast = Toast.makeText(context!!, msg, Toast.LENGTH_SHORT)
                toast?.show()
            }
        }
    }

    /**
     * Maps errorCode to an action. -1 shows an alert that can log the user out, 0 shows the server
     * message, 100 shows a toast and logs out, and 101 to 103 show localized toasts. Any other
     * code does nothing, as does any call made while no activity is attached.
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
                    // The message is built from two getLanguageValue lookups with Const.HOTLINE
                    // between them. requireActivity does not throw here because activity was
                    // checked just above.
                    val message = getLanguageValue("LBL_EXPIRY_ACCOUNT", "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage itro hoặc gọi tới hotline", requireActivity()) +
                            Const.HOTLINE +
                            getLanguageValue("LBL_EXPIRY_ACCOUNT", "để được hỗ trợ. Cảm ơn bạn", requireActivity())
                    showAlertDialog(message, getString(R.string.cancel), object : OnButtonClickListener {
                        override fun onClick() {
                            // On the dialog button, logout runs only when stored user data exists
                            // and the fragment still has a context at the time of the click.
                            if (PrefUtil.getDataUser(App.applicationContext()) != null) {
                                val context = context
                                if (context != null) {
                                    Logout.onClickLogout(context)
                                }
                            }
                        }
                    })
                }
                // Code 0 expects errorMessage to be filled in; a null message throws on !!.
                0 -> toast(error.errorMessage!!)
                100 -> {
                    toast(getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui lòng đăng nhập lại", requireActivity()))
                    if (context != null) {
                        Logout.onClickLogout(context!!)
                    }
                }
                101 -> toast(getLanguageValue("LBL_ERROR_CONNECT", "Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn.", requireActivity()))
                102 -> toast(getLanguageValue("LBL_UPDATE_SYSTEM", "Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau..", requireActivity()))
                103 ->
                    toast(
                        if (error.errorMessage.isNullOrEmpty()) {
                            getLanguageValue("LBL_CONTACT_ADMIN", "Có lỗi xảy ra. Liên lạc với nhà quản trị để được hỗ trợ.", requireActivity())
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
        // Expects an attached activity. The focused view's window token, which is null when
        // nothing has focus, is what hideSoftInputFromWindow uses to close the keyboard.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = activity!!.currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 2)
        super.onDetach()
    }

}
