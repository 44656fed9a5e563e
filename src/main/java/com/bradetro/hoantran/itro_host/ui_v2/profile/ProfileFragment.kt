/*
 * Shows the signed-in user's profile screen and wires its actions. The view comes from
 * onCreateView, and onActivityCreated fills it. It sets the translated labels, binds
 * ProfileViewModel, asks it for the user detail and refer link, and watches its LiveData. Each
 * user emission refills the fields and sets the click listeners that depend on that user. Later
 * actions all end in a new getUserDetail call: a profile update, a sent refer code, or an OK
 * result from ExtendSoftWareActivity. The user and room ids for that call are read again from
 * PrefUtil each time.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui.fragment.ListUserReferedFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.extendSoftware.ExtendSoftWareActivity
import com.bradetro.hoantran.itro_host.ui_v2.language.LanguageFragment
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Holds no user data of its own beyond the share link. Everything shown is pushed in by the
 * ProfileViewModel observers.
 */
class ProfileFragment : BaseFragment2() {
    /**
     * Set in onActivityCreated. onActivityResult and the listeners read it, so they rely on that
     * step having run first.
     */
    private lateinit var viewModel: ProfileViewModel
    /**
     * Stays null until referLink emits. Sharing before then puts a null EXTRA_TEXT in the intent.
     */
    private var link: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Runs after onCreateView has returned, so every requireView() call here finds the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Labels are set before any data arrives, so the static text is right even if the requests
        // never answer.
        getTextLanguage()
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration changes
        // while the fragment does.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // A null error value is skipped. Anything else goes to resolveError from the base
        // fragment.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.apply { resolveError(it) } })
        // Missing stored data falls back to id 0. This first load takes the room id from the
        // stored contract, while later reloads take it from the stored user.
        viewModel.getUserDetail(
            PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0,
            PrefUtil.getDataUser(App.applicationContext())?.contract?.roomId ?: 0
        )
        viewModel.getReferLink()
        // Every emission rewrites all fields and registers the copy, update and extend listeners
        // again. Each new listener replaces the last one, so the update button always holds the
        // latest user.
        viewModel.user.observe(viewLifecycleOwner, Observer {
            // The image path from the user is joined to a fixed host prefix. The default avatar
            // shows while the image loads.
            Glide.with(this).load("https://media-host.example" + it.image).apply(
                RequestOptions().placeholder(R.drawable.avatar_default)
            ).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
            requireView().findViewById<TextView>(R.id.txt_name).text = it.name
            // Picks the role label from the type code: 2 gives ROLE_TENANT, 1 gives ROLE_HOST, and
            // 6 gives ROLE_MANAGER. Any other code leaves txt_type as it was.
            when (it.type) {
                2 -> {
                    requireView().findViewById<TextView>(R.id.txt_type).text = getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.txt_type).text = getLanguageValue("ROLE_HOST", "Chủ nhà", requireActivity())
                    // Only type 1 reveals the package card, and nothing here hides it again.
                    requireView().findViewById<CardView>(R.id.package_info).visibility = View.VISIBLE
                }
                6 -> {
                    requireView().findViewById<TextView>(R.id.txt_type).text = getLanguageValue("ROLE_MANAGER", "Quản lý", requireActivity())
                }
                else -> {
                }
            }
            // Each optional row is only made visible when its value is non-empty. No branch here
            // hides a row, so a row shown once stays visible even if a later user has no value for
            // it.
            if (!it.phone.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_phone).text = it.phone
                requireView().findViewById<LinearLayout>(R.id.lnPhone).visibility = View.VISIBLE

            }
            if (!it.email.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_email).text = it.email
                requireView().findViewById<LinearLayout>(R.id.lnEmail).visibility = View.VISIBLE
            }
            if (!it.address.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_address).text = it.address
                requireView().findViewById<LinearLayout>(R.id.lnAddress).visibility = View.VISIBLE
            }
            if (!it.birthday.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_birthday).text = it.birthday
                requireView().findViewById<LinearLayout>(R.id.lnDate).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.txt_code).text = it.referCode
            // A null pack passes null to both TextViews, and they show empty text.
            requireView().findViewById<TextView>(R.id.txt_package).text = it.pack?.name
            requireView().findViewById<TextView>(R.id.txt_end_date).text = it.pack?.endDate
            // The enter-refer-code button shows only while the user has no referrer. After a code
            // is sent and the reload returns a userRefer, the button is hidden.
            if (it.userRefer == null) requireView().findViewById<TextView>(R.id.btn_enter_refer_code).visibility = View.VISIBLE
            else requireView().findViewById<TextView>(R.id.btn_enter_refer_code).visibility = View.GONE
            // Copies whatever txt_code shows at click time, not the value captured when the
            // listener was set.
            requireView().findViewById<TextView>(R.id.btn_copy_code).setOnClickListener {
                val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", requireView().findViewById<TextView>(R.id.txt_code).text.toString())
                clipboard.setPrimaryClip(clip)
                toast(getLanguageValue("LBL_COPIED", "Đã sao chép", requireActivity()))
            }
            // The named lambda parameter keeps `it` pointing at the user from this emission. The
            // success callback reloads with that user's id and the stored user's roomId.
            requireView().findViewById<ImageView>(R.id.btn_update).setOnClickListener { _ ->
                val fragment = UpdateProfileFragment.newInstance(it)
                fragment.setOnUpdateSuccessListener(object : UpdateProfileFragment.OnUpdateSuccessListener {
                    override fun onSuccess() {
                        viewModel.getUserDetail(it.id ?: 0, PrefUtil.getDataUser(App.applicationContext())?.user?.roomId ?: 0)
                    }

                })
                switchFragment(fragment, android.R.id.content)
            }
            requireView().findViewById<Button>(R.id.btnExtend).setOnClickListener {
                // Request code 1 must match the check in onActivityResult, or the refresh after
                // renewing never runs.
                startActivityForResult(Intent(activity, ExtendSoftWareActivity::class.java), 1)
            }
        })
        // Shows the link and keeps it in the field so the share button can use it.
        viewModel.referLink.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.txt_link).text = it
            link = it
        })
        requireView().findViewById<TextView>(R.id.btn_share_link).setOnClickListener {
            showOrHideProgressDialog(false)
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, link)
                type = "text/plain"
            }
            // The null title leaves the chooser with the system's default heading.
            val shareIntent = Intent.createChooser(sendIntent, null)
            startActivity(shareIntent)

        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.btn_change_pass).setOnClickListener {
            val fragment = ChangePasswordFragment.newInstance()
            // Shown on the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<TextView>(R.id.btn_enter_refer_code).setOnClickListener {
            val fragment = AddCodeFragment.newInstance()
            // Only passes the typed code on. The result comes back through isSendCodeSuccess.
            fragment.onSetNameListener = object : AddCodeFragment.OnSetCodeListener {
                override fun onSetCode(code: String) {
                    viewModel.sendReferCode(code)
                }
            }
            fragment.show(childFragmentManager, null)
        }
        // The emitted value is not read. Any emission reloads the user, and that reload updates
        // the refer-code button.
        viewModel.isSendCodeSuccess.observe(viewLifecycleOwner, Observer {
            viewModel.getUserDetail(
                PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0,
                PrefUtil.getDataUser(App.applicationContext())?.user?.roomId ?: 0
            )
        })
        requireView().findViewById<TextView>(R.id.btn_list_refered).setOnClickListener {
            val fragment = ListUserReferedFragment()
            switchFragment(fragment, android.R.id.content)
        }

        requireView().findViewById<TextView>(R.id.tvChangeLanguage).setOnClickListener {
            switchFragment(LanguageFragment(), android.R.id.content)
        }

        requireView().findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            // Logout runs only after the user agrees. If the fragment has lost its context by
            // then, nothing happens.
            this@ProfileFragment.showAlertDialog(
                getLanguageValue("ALERT_LOGOUT", "Bạn có chắc chắn muốn đăng xuất?", requireActivity()),
                getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        context?.let { it1 -> Logout.onClickLogout(it1) }
                    }
                })
        }
    }

    /**
     * Each label asks getLanguageValue for a key and passes a fallback string and the activity.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_PROFILE", "Thông tin cá nhân", requireActivity())
        requireView().findViewById<TextView>(R.id.tvInforBasic).text = getLanguageValue("LBL_BASIC_INFO", "Thông tin cơ bản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text = getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvAddress).text = getLanguageValue("LBL_ADDRESS", "Địa chỉ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPackageInfo).text = getLanguageValue("LBL_PACKAGE_INFO", "Thông tin gói cước", requireActivity())
        requireView().findViewById<TextView>(R.id.tvYourPackage).text = getLanguageValue("LBL_YOUR_SUBSCRIPTION", "Gói của bạn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvExpiry).text = getLanguageValue("LBL_EXPIRY_DATE", "Hạn sử dụng", requireActivity())
        requireView().findViewById<Button>(R.id.btnExtend).text = getLanguageValue("LBL_RENEW", "Gia hạn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvYourCode).text = getLanguageValue("LBL_YOUR_REF_CODE", "Mã giới thiệu của bạn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCode).text = getLanguageValue("LBL_REF_CODE", "Mã giới thiệu ", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_copy_code).text = getLanguageValue("LBL_COPY", "Sao chép", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_enter_refer_code).text = getLanguageValue("LBL_ENTER_REF_CODE", "Nhập mã giới thiệu", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_list_refered).text = getLanguageValue("LBL_REF_HISTORY", "Xem lịch sử giới thiệu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvAction).text = getLanguageValue("LBL_ACTIONS", "Hành động", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_change_pass).text = getLanguageValue("LBL_CHANGE_PASSWORD", "Đổi mật khẩu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChangeLanguage).text = getLanguageValue("LBL_CHANGE_LANGUAGE", "Đổi ngôn ngữ", requireActivity())
    }

    /**
     * Only request code 1 with RESULT_OK counts. The user detail and the refer link are both
     * fetched again, since renewing may have changed them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            viewModel.getUserDetail(
                PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0,
                PrefUtil.getDataUser(App.applicationContext())?.user?.roomId ?: 0
            )
            viewModel.getReferLink()
        }
    }

    companion object {
        /**
         * Takes no arguments. The fragment loads all of its data itself from PrefUtil and the
         * ViewModel.
         */
        fun newInstance() = ProfileFragment()
    }
}
