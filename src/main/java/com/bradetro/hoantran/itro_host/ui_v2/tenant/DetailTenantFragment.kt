/*
 * Shows one tenant's profile and the actions a host can take on it, all fed by
 * DetailTenantViewModel LiveData. onActivityCreated sets the localized labels, creates the view
 * model and hides or shows controls by account type, permissions and arguments. It then asks for
 * the tenant's details and registers observers that render them. Each action follows a
 * request-then-observe path: the leave button asks for the room's renters, the tenants observer
 * opens showConfirmDialog, and that dialog ends in liquidateContract, a representative change or a
 * plain leave, reported back through leaveSuccess. Chat works the same way through getConversation
 * and the conversation observer, and onTenantUpdateListener tells the caller when tenant data
 * changed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.RoomEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.contract.AddTenantFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.LiquidateContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.DeclarationFormFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat

/**
 * Create it through newInstance so the argument bundle exists. onTenantUpdateListener is a plain
 * field that is not kept in the arguments, so a fragment the system recreates has it null and its
 * caller hears nothing.
 */
class DetailTenantFragment : BaseFragment2() {

    /**
     * Callback to the screen that opened this one, so it can reload its tenant list after this
     * tenant changes.
     */
    interface OnTenantUpdateListener {
        fun onUpdate()
    }

    /**
     * Invoked after an edit succeeds, after leaveSuccess emits, and after a liquidation succeeds
     * for accounts that are not type 6.
     */
    var onTenantUpdateListener: OnTenantUpdateListener? = null
    /**
     * Assigned in onActivityCreated. Touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DetailTenantViewModel
    /**
     * The last user emitted by viewModel.user, and null until the first load. The leave and rating
     * buttons read it, so tapping them before the load has finished does nothing.
     */
    var tenant: User? = null
    /**
     * Read from arguments, where a missing key gives 0. A value of 0 skips the detail request and
     * makes the residence and change-password buttons do nothing.
     */
    var tenantId = 0
    /**
     * Changed only when the bundle holds TYPE. It is compared with LEFT to hide the actions meant
     * for current tenants.
     */
    private var type = 0
    /**
     * dateFormat1 parses the ID issue date as it arrives (year-month-day), and datecustom writes
     * it back out as day/month/year for display.
     */
    val dateFormat1 = SimpleDateFormat("yyyy-MM-dd")
    val datecustom = SimpleDateFormat("dd/MM/yyyy")

    /**
     * Only inflates the layout. Every lookup and listener is set in onActivityCreated, which
     * relies on requireView() already returning this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_detail_tenant, container, false)

    /**
     * Order matters here. Labels and visibility need the view, and viewModel must exist before any
     * observer or request. getUserDetail is called before viewModel.user is observed, but LiveData
     * hands its latest value to a new observer, so a result that arrives early is still rendered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(DetailTenantViewModel::class.java)
        // Non-null errors go to resolveError in BaseFragment2; a null error is ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        // Each loading flag from the view model shows or hides the shared progress dialog.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Accounts of type 6 only get the actions their permissions allow
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6) {
            // getListPermissionName is read again for each check. Missing "update-renter" makes
            // the edit icon INVISIBLE, so it still keeps its space in the header.
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("update-renter")) {
                requireView().findViewById<ImageView>(R.id.btn_edit).visibility = View.INVISIBLE

            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-renter")) {
                requireView().findViewById<TextView>(R.id.btn_leave).visibility = View.GONE
                requireView().findViewById<View>(R.id.line_leave).visibility = View.GONE
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-renter-password")) {
                requireView().findViewById<TextView>(R.id.btn_change_pass).visibility = View.GONE
                requireView().findViewById<View>(R.id.line_change_pass).visibility = View.GONE
            }
        }
        // This block only touches the action card and the edit icon, so the buttons hidden above
        // stay hidden. Type 1 gets both, type 6 gets the edit icon only with "update-renter", and
        // type 2 loses both. Any other type keeps the layout's defaults.
        when (PrefUtil.getDataUser(App.applicationContext())?.user?.type) {
            1 -> {
                requireView().findViewById<CardView>(R.id.cvAction).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btn_edit).visibility = View.VISIBLE
            }
            6 -> {
                requireView().findViewById<CardView>(R.id.cvAction).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btn_edit).visibility =
                    if (PrefUtil.getListPermissionName(App.applicationContext()).contains("update-renter")) View.VISIBLE else View.INVISIBLE
            }
            2 -> {
                requireView().findViewById<CardView>(R.id.cvAction).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btn_edit).visibility = View.GONE
            }
        }
        // A local captured by the edit listener below. It stays 0 when there are no arguments.
        var roomId = 0
        arguments?.let {
            tenantId = it.getInt(USER_ID)
            roomId = it.getInt(ROOM_ID)
            if (tenantId != 0) {
                viewModel.getUserDetail(tenantId, roomId)
            }
            // Only the three-argument newInstance puts TYPE in the bundle.
            if (it.containsKey(TYPE)) {
                type = it.getInt(TYPE)
                // This runs after the permission checks, so for a tenant who has left the password
                // and leave buttons are hidden whatever the permissions say.
                if (type == LEFT) {
                    requireView().findViewById<TextView>(R.id.btn_change_pass).visibility = View.GONE
                    requireView().findViewById<View>(R.id.line_change_pass).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.btn_leave).visibility = View.GONE
                    requireView().findViewById<View>(R.id.line_leave).visibility = View.GONE
                }
            }
        }
        // Runs again on every emission, including the reload after an edit. It rewrites all fields
        // and rebinds the phone and ID-image listeners, so those listeners capture the current
        // idFront and idBack.
        viewModel.user.observe(viewLifecycleOwner, Observer {
            tenant = it
            // The avatar path from the server is appended to a fixed base URL. Glide.with(this)
            // ties the request to this fragment's lifecycle.
            Glide.with(this).load("https://rental-host.example" + it.image).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
            requireView().findViewById<TextView>(R.id.txt_image).text = Toolbox.getAcronymName(it.name)
            requireView().findViewById<TextView>(R.id.txt_name).text = it.name
            requireView().findViewById<TextView>(R.id.txt_phone).text = it.phone
            requireView().findViewById<TextView>(R.id.txt_email).text = it.email
            requireView().findViewById<TextView>(R.id.txt_hostel).text = it.hostelName
            requireView().findViewById<TextView>(R.id.txt_room).text = it.roomName
            // The workplace row appears only when workPlace is present, and it shows workPlace's
            // title.
            if (it.workPlace != null) {
                requireView().findViewById<LinearLayout>(R.id.lnWorkPlace).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvWorkPlace).text = it.workPlace?.title
            }
            when {
                !(it.address.isNullOrEmpty()) && !it.wardName.isNullOrEmpty() && !it.districtName.isNullOrEmpty() && !it.provinceName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.address}, ${it.wardName}, ${it.districtName}, ${it.provinceName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.address.isNullOrEmpty()) && !it.wardName.isNullOrEmpty() && !it.districtName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.address}, ${it.wardName}, ${it.districtName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.address.isNullOrEmpty()) && !it.wardName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.address}, ${it.wardName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.wardName.isNullOrEmpty()) && !it.districtName.isNullOrEmpty() && !it.provinceName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.wardName}, ${it.districtName}, ${it.provinceName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.wardName.isNullOrEmpty()) && !it.districtName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.wardName}, ${it.districtName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.wardName.isNullOrEmpty()) && !it.provinceName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.wardName}, ${it.provinceName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.districtName.isNullOrEmpty()) && !it.provinceName.isNullOrEmpty() -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = "${it.districtName}, ${it.provinceName}"
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.address.isNullOrEmpty()) -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = it.address
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.wardName.isNullOrEmpty()) -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = it.wardName
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.districtName.isNullOrEmpty()) -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = it.districtName
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
                !(it.provinceName.isNullOrEmpty()) -> {
                    requireView().findViewById<TextView>(R.id.txt_address).text = it.provinceName
                    requireView().findViewById<LinearLayout>(R.id.view_address).visibility = View.VISIBLE
                }
            }
            // The birthday is shown exactly as received, while the ID issue date further down is
            // reformatted.
            requireView().findViewById<TextView>(R.id.txt_birthday).text = it.birthday
            requireView().findViewById<TextView>(R.id.txt_id_number).text = it.idNumber
            // The bed row depends on bedId being non-null, but it displays bedName.
            if (it.bedId == null) {
                requireView().findViewById<LinearLayout>(R.id.view_bed).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_bed).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_bed).text = it.bedName
            }
            // The email text was already set above. Only the row's visibility depends on whether
            // the email is empty.
            if (it.email.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_email).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_email).visibility = View.VISIBLE

            }
            if (it.idNumber.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_id_number).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_id_number).visibility = View.VISIBLE

            }
            if (it.birthday.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_birthday).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_birthday).visibility = View.VISIBLE

            }
            // Inside these blocks, it is the field's string value rather than the user.
            it.idNumberLocation?.let {
                requireView().findViewById<LinearLayout>(R.id.viewPlaceOfIssue).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlaceOfIssue).text = it
            } ?: run {
                requireView().findViewById<LinearLayout>(R.id.viewPlaceOfIssue).visibility = View.GONE
            }
            // A date that dateFormat1 cannot parse is only printed. The row stays visible with
            // whatever text tvIndentityDate already held.
            it.idNumberDate?.let {
                requireView().findViewById<LinearLayout>(R.id.viewIndentityDate).visibility = View.VISIBLE

                try {
                    requireView().findViewById<TextView>(R.id.tvIndentityDate).text = datecustom.format(dateFormat1.parse(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } ?: run {
                requireView().findViewById<LinearLayout>(R.id.viewIndentityDate).visibility = View.GONE
            }
            // Both ID-card sides load from the same base URL, and empty_image is shown as a
            // placeholder while each loads.
            Glide.with(this).load("https://rental-host.example" + it.idNumberFront).apply(RequestOptions().placeholder(R.drawable.empty_image)).into(requireView().findViewById<RoundedImageView>(R.id.img_front_id_card))
            Glide.with(this).load("https://rental-host.example" + it.idNumberBack).apply(RequestOptions().placeholder(R.drawable.empty_image)).into(requireView().findViewById<RoundedImageView>(R.id.img_back_id_card))
            // "/files/" is removed so a path that is only that prefix counts as no image. For
            // example, "/files/" becomes "" and is treated as missing.
            val idFront = it.idNumberFront?.replace("/files/", "")
            val idBack = it.idNumberBack?.replace("/files/", "")
            // The ID-card header and row hide only when both sides are missing. One present side
            // keeps them shown.
            if (idFront.isNullOrEmpty() && idBack.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_id_card).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.view_id_card).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.txt_id_card).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.view_id_card).visibility = View.VISIBLE
            }
            // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
            // permission is needed.
            requireView().findViewById<ImageView>(R.id.btn_phone).setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${tenant?.phone}")
                startActivity(intent)
            }
            // Opens SlideImage with a one-item list at index 0. When that side has no real file,
            // the tap is ignored.
            requireView().findViewById<RoundedImageView>(R.id.img_front_id_card).setOnClickListener {
                if (!idFront.isNullOrEmpty()) {
                    val list = ArrayList<String>()
                    list.add("https://rental-host.example" + tenant?.idNumberFront)
                    startActivity(SlideImage.getCallingIntent(context, list, 0))
                }
            }
            requireView().findViewById<RoundedImageView>(R.id.img_back_id_card).setOnClickListener {
                if (!idBack.isNullOrEmpty()) {
                    val list = ArrayList<String>()
                    list.add("https://rental-host.example" + tenant?.idNumberBack)
                    startActivity(SlideImage.getCallingIntent(context, list, 0))
                }
            }
        })


        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
        // The edit screen gets the same tenantId and roomId. On success the caller is notified and
        // the details are requested again, and the user observer then redraws the page.
        requireView().findViewById<ImageView>(R.id.btn_edit).setOnClickListener {
            val fragment = AddTenantFragment.newInstance(tenantId, roomId)
            fragment.onAddSuccessListener = object : AddTenantFragment.OnAddSuccessListener {
                override fun onSuccess() {
                    onTenantUpdateListener?.onUpdate()
                    viewModel.getUserDetail(tenantId, roomId)
                }
            }
            // switchFragment places the edit screen in the activity's root content container, not
            // inside this fragment's layout.
            switchFragment(fragment, android.R.id.content)
        }
        // The declaration form needs only the tenant id and opens the same way as the edit screen.
        requireView().findViewById<TextView>(R.id.btn_residence).setOnClickListener {
            if (tenantId != 0) {
                val fragment = DeclarationFormFragment.newInstance(tenantId)
                switchFragment(fragment, android.R.id.content)
            }
        }
        // This dialog's success callback is empty, so nothing on this page is reloaded afterwards.
        // The dialog is shown on the activity's fragment manager.
        requireView().findViewById<TextView>(R.id.btn_change_pass).setOnClickListener {
            if (tenantId != 0) {
                val fragment = ChangeTenantPasswordFragment.newInstance(tenantId)
                fragment.onResetPasswordSuccessListener = object : ChangeTenantPasswordFragment.OnResetPasswordSuccessListener {
                    override fun onSuccess() {
                    }
                }
                activity?.supportFragmentManager?.let { fragment.show(it, null) }
            }
        }
        // This is the first step of leaving: fetch the renters of the tenant's room, using 0 when
        // roomId is null. The answer arrives in the tenants observer below.
        requireView().findViewById<TextView>(R.id.btn_leave).setOnClickListener {
            tenant?.let { viewModel.getListRenter(it.roomId ?: 0) }
        }
        // The list is copied so the view model's data is not changed. The current tenant is
        // removed, only the first entry whose idSelect matches, and what is left are the other
        // renters offered to showConfirmDialog.
        viewModel.tenants.observe(viewLifecycleOwner, Observer {
            val list = ArrayList<ISelectModel>(it)
            for (i in list.indices) {
                if (list[i].idSelect == tenantId) {
                    list.removeAt(i)
                    break
                }
            }
            showConfirmDialog(list)
        })
        // The caller is notified straight away. Going back waits until the success dialog's button
        // is pressed.
        viewModel.leaveSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    activity?.onBackPressed()
                }
            })
            onTenantUpdateListener?.onUpdate()
        })
        // The conversation is looked up by the pair of participant ids, this account (0 if
        // unknown) and the tenant. The result comes back through the conversation observer.
        requireView().findViewById<TextView>(R.id.btn_chat).setOnClickListener {
            val list = ArrayList<Int>()
            list.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
            list.add(tenantId)
            viewModel.getConversation(list)
        }
        // A null result means no conversation exists yet, so ChatActivity gets the same two ids
        // plus the tenant's name and image to start one. Otherwise it opens the existing
        // conversation by id, with 0 when that id is null.
        viewModel.conversation.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                val list = ArrayList<Int>()
                list.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
                list.add(tenantId)
                startActivity(ChatActivity.getCallingIntent(context, list, tenant?.name ?: "", tenant?.image ?: ""))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

            } else {
                startActivity(ChatActivity.getCallingIntent(context, it.id ?: 0))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

        })
        // Needs the tenant to be loaded, because the hostel id comes from it (0 when null). Unlike
        // the password dialog, this one is shown on childFragmentManager.
        requireView().findViewById<TextView>(R.id.btn_rating).setOnClickListener {
            tenant?.let {
                val fragment = RatingTenantFragment.newInstance(it.hostelId ?: 0, tenantId)
                fragment.onAddReviewSuccessListener = object : RatingTenantFragment.OnAddReviewSuccessListener {
                    override fun onSuccess() {
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Fills every static label from getLanguageValue, each with a key and a fallback text. Inside
     * run, this is the root view, which is why the activity is reached through the qualified
     * fragment reference.
     */
    private fun getTextLanguage() {
        requireView().run {
            findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_TENANT_INFO", "Thông tin khách thuê", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvInforBasic).text = getLanguageValue("LBL_BASIC_INFO", "Thông tin cơ bản", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvHouse).text = getLanguageValue("LBL_HOSTEL", "Nhà", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvRoom).text = getLanguageValue("LBL_ROOM", "Phòng", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvBed).text = getLanguageValue("LBL_BED", "Giường", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvDateOfBirth).text = getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvAddress).text = getLanguageValue("LBL_ADDRESS", "Địa chỉ", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvCMND).text = getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.txt_id_card).text = getLanguageValue("LBL_ID_NUMBER_IMAGE", "Ảnh CMND/CCCD", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvAction).text = getLanguageValue("LBL_ACTIONS", "Hành động", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.btn_chat).text = getLanguageValue("LBL_CHAT", "Nhắn tin", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.btn_change_pass).text = getLanguageValue("LBL_CHANGE_PASSWORD", "Đổi mật khẩu", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.btn_residence).text = getLanguageValue("LBL_DECLARATION_FORM", "Mẫu khai báo", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.btn_rating).text = getLanguageValue("LBL_RATING", "Đánh giá", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.btn_leave).text = getLanguageValue("LBL_LEAVE_ROOM", "Rời phòng", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvLabelIndentityDate).text = getLanguageValue("LBL_IDENTITY_DATE", "Ngày cấp", this@DetailTenantFragment.requireActivity())
            findViewById<TextView>(R.id.tvLabelPlaceOfIssue).text = getLanguageValue("LBL_PLACE_OF_ISSUE", "Nơi cấp", this@DetailTenantFragment.requireActivity())

        }
    }

    /**
     * tenants holds the other renters of the room. After confirmation, a hostel whose rent type is
     * not BAO_PHONG always goes to contract liquidation. Under BAO_PHONG, a tenant who is not the
     * representative simply leaves, while a representative must first hand the role to another
     * renter.
     */
    private fun showConfirmDialog(tenants: ArrayList<ISelectModel>) {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(getLanguageValue("ALERT_REMOVE_TENANT", "Bạn có chắc chắn muốn xóa khách thuê này khỏi phòng?", requireActivity()))
                .setTitle(getLanguageValue("LBL_LEAVE_ROOM", "Rời phòng", requireActivity()))
                .setPositiveButton(getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity())) { dialog, _ ->
                    dialog.dismiss()
                        if (tenant?.hostelTypeRent != HostelDetail.BAO_PHONG) {
                            liquidateContract()
                        } else {
                            if (tenant?.represent == true) {
                                // With no other renters the contract is liquidated. With exactly
                                // one, that renter becomes representative without being asked.
                                // With, say, three others, a picker lets the host choose.
                                if (tenants.size == 0) {
                                    liquidateContract()
                                } else if (tenants.size == 1) {
                                    viewModel.changeTenantRepresent(tenant?.roomId, tenant?.id, tenants.get(0).idSelect)
                                } else {
                                    val fragment = SelectFragment.newInstance(tenants, getLanguageValue("LBL_SELECT_CONTRACT_AGENT", "Chọn đại diện hợp đồng", requireActivity()))
                                    fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                                        override fun onSelected(checkedId: Int, name: String?) {
                                            // checkedId is used as a position in tenants, and that
                                            // entry's idSelect is sent as the new representative.
                                            viewModel.changeTenantRepresent(tenant?.roomId, tenant?.id, tenants.get(checkedId).idSelect)
                                        }
                                    }
                                    fragment.show(childFragmentManager, null)
                                }
                            } else {
                                // The result comes back through the leaveSuccess observer.
                                viewModel.leave(tenant?.roomId, tenant?.id)
                            }
                        }


                }
                .setNegativeButton(getString(R.string.huy)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * Type-6 accounts need "end-contract" in getAccountPermission, which is a different source
     * from the getListPermissionName list used above; without it only a message is shown. When
     * liquidation succeeds for a type-6 account the screen only goes back. For other accounts it
     * also notifies the caller and posts a room update. A missing contractId is sent as 0.
     */
    internal fun liquidateContract() {
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6) {
            var flag = false;
            // forEach does not stop early; any entry named "end-contract" sets the flag.
            PrefUtil.getAccountPermission(App.applicationContext()).forEach {
                if (it.name == "end-contract") {
                    flag = true
                }
            }
            if (!flag) {
                Util.showMessenger(getLanguageValue("LBL_NOT_AUTHOR", "Bạn chưa được phân quyền thanh lý hợp đồng!", this.requireActivity()), context)
            } else {
                val fragment = LiquidateContractFragment.newInstance(tenant?.contractId
                    ?: 0)
                fragment.onLiquidateSuccessListener = object : LiquidateContractFragment.OnLiquidateSuccessListener {
                    override fun onSuccess() {
                        activity?.onBackPressed()
                    }
                }
                switchFragment(fragment, android.R.id.content)
            }


        } else {
            val fragment = LiquidateContractFragment.newInstance(tenant?.contractId
                ?: 0)
            fragment.onLiquidateSuccessListener = object : LiquidateContractFragment.OnLiquidateSuccessListener {
                override fun onSuccess() {
                    onTenantUpdateListener?.onUpdate()
                    // A sticky post stays in EventBus, so a subscriber that registers later still
                    // receives this room update.
                    EventBus.getDefault().postSticky(RoomEvent("update"))
                    activity?.onBackPressed()
                }
            }
            switchFragment(fragment, android.R.id.content)
        }
    }

    /**
     * The argument keys are private to this class. LEFT is public so callers can mark a tenant who
     * has already left.
     */
    companion object {
        private const val USER_ID = "userId"
        private const val ROOM_ID = "roomId"

        private const val TYPE = "type"
        const val LEFT = 1

        /**
         * This version leaves TYPE out of the bundle, so type stays 0 and every action the account
         * is allowed stays visible.
         */
        fun newInstance(userId: Int, roomId: Int): DetailTenantFragment {
            val fragment = DetailTenantFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            bundle.putInt(ROOM_ID, roomId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Passing LEFT as type hides the change-password and leave actions. Any other value is
         * stored but changes nothing in this class.
         */
        fun newInstance(userId: Int, roomId: Int, type: Int): DetailTenantFragment {
            val fragment = DetailTenantFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            bundle.putInt(ROOM_ID, roomId)
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
