/*
 * Shows one rental contract's details, tenants, services and attachments, and wires the buttons
 * that extend, liquidate, delete, invoice or edit it. The contract id arrives in the arguments;
 * callApi asks the view model for the detail, attachments and tenants, and LiveData observers
 * registered in onActivityCreated redraw each section when its data arrives. Success signals from
 * the view model trigger dialogs, reloads and, for extension and deletion,
 * onContractUpdateListener. Photos from the picker and files returned to onActivityResult are
 * turned into file paths and uploaded through viewModel.addAttach, after which attachSuccess
 * reloads the attachment list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.FeeItem
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.WebViewFragment
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import gun0912.tedimagepicker.builder.TedImagePicker
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_detail_contract.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

class DetailContractFragment : BaseFragmentRightTo() {
    companion object {
        const val CONTRACT_ID = "contractId"

        /**
         * Stores the id in the arguments bundle so that it survives fragment recreation;
         * onActivityCreated reads it back into contractId.
         */
        fun newInstance(contractId: Int): DetailContractFragment {
            val fragment = DetailContractFragment()
            val bundle = Bundle()
            bundle.putInt(CONTRACT_ID, contractId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in onActivityCreated, so no method that uses it may run before then.
     */
    lateinit var viewModel: DetailContractViewModel
    /**
     * Stays 0 when no id was passed, and callApi then sends no request.
     */
    var contractId = 0
    /**
     * Request code that onActivityResult checks before uploading document picks.
     */
    val REQUEST_CODE_DOC = 101
    /**
     * Set from each contract detail; a null bedId becomes 0.
     */
    var bedId = 0
    var hostelId: Int? = null
    var tenants = arrayListOf<Renter>()
    var contract: ContractDetail? = null
    var tenantAdapter: ContractTenantAdapter? = null

    private var selectedUriList: List<Uri>? = null
    /**
     * The list handed to addAttach; it is cleared and refilled on every photo pick, so the same
     * instance is reused for each upload.
     */
    val imagesPath = arrayListOf<String>()
    /**
     * Scratch list rebuilt from the picked URIs before being copied into imagesPath.
     */
    val imagesPath1 = arrayListOf<String>()
    /**
     * Maps each used fee item's id to its quantity as text; it is filled on every detail update
     * and never cleared here, so keys from earlier updates remain.
     */
    var map = HashMap<Int, String?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sets every label before any data arrives; the views exist because onCreateView has
        // already inflated the layout.
        getTextLaguage()

        // Scoped to this fragment, and all observers use viewLifecycleOwner, so they stop when the
        // view is destroyed.
        viewModel = ViewModelProvider(this).get(DetailContractViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) resolveError(it)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Only users whose type is 6 go through the permission checks; other users keep every
        // action. INVISIBLE keeps a button's space in the layout, while GONE also removes it and
        // its divider line.
        val user = PrefUtil.getDataUser(App.applicationContext())
        if (user?.user?.type == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("edit-contract")
            ) {
                btn_edit_contract.visibility = View.INVISIBLE
                btn_edit_service.visibility = View.INVISIBLE
            }

            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("delete-contract")
            ) {
                btn_delete.visibility = View.GONE
                line_delete.visibility = View.GONE
            }

            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("end-contract")
            ) {
                btn_liquidate.visibility = View.GONE
                line_liquidate.visibility = View.GONE
            }

            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("extend-contract")
            ) {
                btn_extend.visibility = View.GONE
                line_extend.visibility = View.GONE
            }

            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("attach-file")
            ) {
                btn_add_attachment.visibility = View.INVISIBLE
            }

            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("create-room-money-info")
            ) {
                // The invoice button stays visible but dimmed to 30 percent opacity and ignores
                // clicks.
                btn_gen_invoice.alpha = 0.3F
                btn_gen_invoice.isEnabled = false
            }
        }

        // Must run before callApi, which sends nothing while contractId is 0.
        arguments?.let {
            contractId = it.getInt(CONTRACT_ID)
        }

        // The requests may finish before the observers below are attached; LiveData still delivers
        // its latest value once an active observer is added.
        callApi()

        // Every new detail rewrites the whole contract section and caches the detail in contract
        // for the click handlers.
        viewModel.contractDetail.observe(viewLifecycleOwner, Observer {
            this.contract = it

            txt_hostel.text = it.hostelName
            txt_room.text = it.roomName
            bedId = it.bedId ?: 0
            this.hostelId = it.hostelId

            if (it.feeItems != null) {
                for (i in it.feeItems!!.indices) {
                    if (it.feeItems!!.get(i).isUsed == true)
                        // An item without an id is stored under key 1, and qty is stored through
                        // toString, so a null qty becomes the text null.
                        map[it.feeItems!!.get(i).id ?: 1] = it.feeItems!!.get(i).qty.toString()
                }
            }

            // The bed row and its divider appear only for contracts tied to a bed.
            if (it.bedId == null) {
                txt_bed.visibility = View.GONE
                txt_bed_title.visibility = View.GONE
                line21.visibility = View.GONE
            } else {
                txt_bed.visibility = View.VISIBLE
                txt_bed_title.visibility = View.VISIBLE
                line21.visibility = View.VISIBLE

                txt_bed.text = it.bedName
            }

            txt_start_date.text = it.startDate

            if (it.collectTo.isNullOrEmpty()) {
                txt_collect_to_title.visibility = View.GONE
                txt_collect_to.visibility = View.GONE
                line31.visibility = View.GONE
            } else {
                txt_collect_to_title.visibility = View.VISIBLE
                txt_collect_to.visibility = View.VISIBLE
                line31.visibility = View.VISIBLE

                // Reformats the stored yyyy-MM-dd date as dd/MM/yyyy; SimpleDateFormat.parse
                // throws ParseException on a string it cannot read.
                val df1 = SimpleDateFormat("yyyy-MM-dd")
                val df2 = SimpleDateFormat("dd/MM/yyyy")
                txt_collect_to.text = df2.format(df1.parse(it.collectTo))
            }

            txt_next_invoice_date.text = it.nextInvoiceDate

            txt_end_date.text = it.endDate

            // leaveDay carries a time of day, which the dd/MM/yyyy output drops.
            var df1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var df2 = SimpleDateFormat("dd/MM/yyyy")
            if (it.leaveDay == null) {
                txt_leave_date?.visibility = View.GONE
                tvRegisterMove?.visibility = View.GONE
                line5?.visibility = View.GONE
            } else {
                line5?.visibility = View.VISIBLE
                tvRegisterMove?.visibility = View.VISIBLE
                txt_leave_date?.visibility = View.VISIBLE

                txt_leave_date?.text = df2.format(df1.parse(it.leaveDay))
            }

            // A missing price or deposit is shown as a formatted 0.
            txt_room_price.text = Toolbox.formatNumber(it.roomPrice ?: 0)
            txt_deposit.text = Toolbox.formatNumber(it.deposit ?: 0)
            // Builds a phrase of the form LBL_DAY, dayCollect, LBL_MONTHLY, with each label
            // falling back to its Vietnamese default.
            txt_date_create_invoice.text =
                "${getLanguageValue("LBL_DAY", "Ngày", requireActivity())} ${it.dayCollect.toString()} ${getLanguageValue( "LBL_MONTHLY","Hàng tháng", requireActivity())}"
            // The next invoice date is placed between the two localized halves of the explanation
            // sentence.
            txt_explain.text =
                "${getLanguageValue("LBL_HOUSING_BILL", "Hoá đơn tiền nhà sẽ được sinh ra tự động vào ngày", requireActivity())} ${it.nextInvoiceDate} ${getLanguageValue(
                    "LBL_GENERATE_BILL",
                    ". Bạn có thể tạo hoá đơn tiền nhà trước ngày này bằng cách nhấn vào nút dưới",requireActivity())
                }"

            // A period value of 9 is displayed as 5 months; any other value is shown as it is,
            // followed by the month label.
            if (it.period != null && it.period == 9) {
                txt_cycle.text = " 5  ${ getLanguageValue("LBL_MONTH", "Tháng", requireActivity())}"
            } else {
                txt_cycle.text =
                    " ${it.period.toString()} ${getLanguageValue("LBL_MONTH", "Tháng", requireActivity())}"
            }

            // Only items whose isUsed is true are listed, so a null isUsed hides an item; a new
            // adapter is built on each update.
            val feeItems = ArrayList<FeeItem>()
            it.feeItems?.let {
                for (item in it) {
                    if (item.isUsed == true)
                        feeItems.add(item)
                }
            }
            val adapter = ContractServiceAdapter(feeItems)
            rcv_service.adapter = adapter

            // A liquidated contract hides its invoice, edit, extend, liquidate and room-transfer
            // actions and shows only the liquidation-invoice button.
            if (it.status != null && it.status == ContractDetail.STATUS_LIQUIDATED) {
                txt_explain.visibility = View.GONE
                btn_gen_invoice.visibility = View.GONE
                btn_edit_contract.visibility = View.GONE
                btn_edit_service.visibility = View.GONE
                btn_liquidate.visibility = View.GONE
                btn_extend.visibility = View.GONE
                line_extend.visibility = View.GONE
                tvRoomTranfer.visibility = View.GONE
                btnSeeLiquidateInvoice.visibility = View.VISIBLE
                line_liquidate.visibility = View.GONE
            } else {
                // Room transfer is shown when the user has change-room permission or the user type
                // is 1; otherwise it keeps the visibility set in the layout.
                if (PrefUtil.getListPermissionName(App.applicationContext())
                        .contains("change-room") || PrefUtil.getDataUser(App.applicationContext())?.user?.type == 1
                ) {
                    tvRoomTranfer.visibility = View.VISIBLE
                }
            }
        })

        if (contract?.status != 2) {
            tvRequestLeave.visibility = View.VISIBLE
        }

        // The list is replaced in place and shown with its adapter (and the add-tenant entry).
        viewModel.tenants.observe(viewLifecycleOwner, TenantsObserver(this))

        // The adapter and the click listener hold this same list instance, which the observer
        // below clears and refills, so both always see the current attachments.
        val attachments = arrayListOf<Attachment>()
        val aAdapter = AttachmentAdapter(attachments)
        // Opens an attachment (images in the slideshow, other files in an external viewer) and
        // deletes one after confirmation.
        aAdapter.onItemClickListener = AttachmentItemClickListener(this,
            Ref.ObjectRef<ArrayList<Attachment>>().apply { element = attachments },
            Ref.ObjectRef<AttachmentAdapter>().apply { element = aAdapter })
        rcv_attachment.adapter = aAdapter

        viewModel.attachments.observe(viewLifecycleOwner, Observer {
            attachments.clear()
            attachments.addAll(it)
            aAdapter.notifyDataSetChanged()

            // The empty placeholder tracks the list after every reload.
            if (attachments.isEmpty()) {
                empty_view.visibility = View.VISIBLE
            } else {
                empty_view.visibility = View.GONE
            }
        })

        // An update reloads the detail, the attachments and the tenants together before
        // confirming.
        viewModel.updateSuucess.observe(viewLifecycleOwner, Observer {
            callApi()
            showSuccessDialog(
                getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()),
                EmptyOnButtonClickListener()
            )
        })

        // After an attachment is deleted, only the dialog is shown; this observer requests no
        // reload.
        viewModel.deleteAttachSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()),
                EmptyOnButtonClickListener()
            )
        })

        // The received HTML invoice opens in a WebViewFragment added over android.R.id.content,
        // titled with the invoice-details label.
        viewModel.htmlInvoice.observe(viewLifecycleOwner, Observer {
            addFragment(
                WebViewFragment.newInstance(
                    getLanguageValue(
                        "LBL_INVOICE_DETAILS",
                        "Chi tiết hóa đơn",
                        requireActivity()
                    ), it
                ), android.R.id.content
            )
        })

        tvRoomTranfer.setOnClickListener(ChangeRoomBedClickListener(this))

        tvRequestLeave.setOnClickListener(RequestLeaveClickListener(this))

        btn_add_attachment.setOnClickListener(AttachMenuClickListener(this))

        // After an upload, only the attachment list is fetched again.
        viewModel.attachSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()),
                EmptyOnButtonClickListener()
            )

            viewModel.getListAttachment(contractId)
        })

        btn_back.setOnClickListener {
            // The event is posted as sticky, so a subscriber that registers after this screen
            // closes still receives it.
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.supportFragmentManager?.popBackStack()
        }

        btn_view.setOnClickListener {
            switchFragment(
                ViewContractFragment.newInstance(contractId),
                android.R.id.content
            )
        }

        btn_extend.setOnClickListener(ExtendContractClickListener(this))

        btnSeeLiquidateInvoice.setOnClickListener {
            // Missing flags default to 0 and a missing end date defaults to an empty string, so
            // the request is sent even before a detail has loaded.
            val isReturnMoneyInfo: Int = contract?.isReturnMoneyInfo ?: 0
            val isReturnDeposit: Int = contract?.isReturnDeposit ?: 0
            val dateEndContract = contract?.dateEndContract ?: ""
            viewModel.getEndContractPrint(
                contractId,
                isReturnMoneyInfo,
                isReturnDeposit,
                dateEndContract
            )
        }

        // Extension reloads only the contract detail, then tells the listener so the screen behind
        // it can refresh.
        viewModel.extendSuccess.observe(viewLifecycleOwner, Observer {
            viewModel.getContractDetail(contractId)

            showSuccessDialog(
                getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()),
                EmptyOnButtonClickListener()
            )

            onContractUpdateListener?.onUpdate()
        })

        btn_gen_invoice.setOnClickListener(GenerateInvoiceClickListener(this))

        // Generating the next invoice changes the detail's dates, so only the detail is fetched
        // again.
        viewModel.genNextInvoiceSuccess.observe(viewLifecycleOwner, Observer {
            toast(getLanguageValue("LBL_BILL_NEXT_MONTH", "Hệ thống đã sinh hoá đơn cho tháng tiếp theo", requireActivity()))
            viewModel.getContractDetail(contractId)
        })

        btn_edit_service.setOnClickListener(UpdateServiceClickListener(this))

        btn_edit_contract.setOnClickListener(UpdateInfoClickListener(this))

        btn_liquidate.setOnClickListener(LiquidateClickListener(this))

        btn_delete.setOnClickListener(DeleteContractClickListener(this))

        // The listener is notified before this screen is popped, so the previous screen can
        // refresh its data.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()),
                EmptyOnButtonClickListener()
            )

            onContractUpdateListener?.onUpdate()
            activity?.supportFragmentManager?.popBackStack()
        })
    }

    /**
     * Sends three independent requests whose results arrive through contractDetail, attachments
     * and tenants.
     */
    internal fun callApi() {
        if (contractId != 0) {
            viewModel.getContractDetail(contractId)
            viewModel.getListAttachment(contractId)
            viewModel.getListTenant(contractId)
        }
    }

    /**
     * Checks the CAMERA permission only.
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
    }

    /**
     * With permission, the picker opens with any earlier, not yet uploaded selection preselected,
     * and its result goes to showMultiImage. Without permission, it only requests CAMERA under
     * Const.RC_CAMERA_PERM, so this call opens no picker.
     */
    internal fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener(CameraTaskLogger)
                .selectedUri(selectedUriList)
                .startMultiImage { showMultiImage(it) }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Each label is looked up by key, and the Vietnamese text is used when the key has no value.
     */
    private fun getTextLaguage() {
        txt_title.text =
            getLanguageValue("LBL_CONTRACT_DETAIL", "Chi tiết hợp đồng", requireActivity())
        tvListTenant.text =
            getLanguageValue("LBL_TENANT_LIST", "Danh sách khách thuê", requireActivity())
        txt_contract.text =
            getLanguageValue("LBL_CONTRACT_INFORMATION", "Thông tin hợp đồng", requireActivity())
        tvHouse.text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        tvRoom.text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        txt_bed_title.text = getLanguageValue("LBL_BED", "Giường", requireActivity())
        tvDateIn.text = getLanguageValue("LBL_MOVED_IN_DATE", "Ngày vào", requireActivity())
        txt_collect_to_title.text = getLanguageValue(
            "LBL_ROOM_CHARGE_UP_TO_DATE",
            "Đã thu tiền phòng đến ngày",
            requireActivity()
        )
        tvNextBill.text =
            getLanguageValue("LBL_NEXT_BILLING_DATE", "Ngày sinh hóa đơn tiếp theo", requireActivity())
        tvContract.text = getLanguageValue("LBL_CONTRACT_TERM", "Hạn hợp đồng", requireActivity())
        tvRegisterMove.text = getLanguageValue("LBL_MOVE_OUT", "Ngày đăng ký chuyển đi", requireActivity())

        tvMoneyRoom.text = getLanguageValue("LBL_ROOM_PRICE", "Tiền phòng", requireActivity())
        tvDeposit.text = getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc", requireActivity())
        tvCyclePay.text = getLanguageValue("LBL_PAYMENT", "Chu kỳ thanh toán", requireActivity())
        tvCheckoutDate.text = getLanguageValue("LBL_CHECKOUT_DATE", "Ngày chốt tiền phòng", requireActivity())
        tvService.text = getLanguageValue("LBL_SERVICE_USED", "Dịch vụ sử dụng", requireActivity())
        tvAttach.text = getLanguageValue("LBL_ATTACHMENTS", "Tài liệu đính kèm", requireActivity())
        btn_gen_invoice.text = getLanguageValue("LBL_CREATE_NOW", "Tạo ngay", requireActivity())
        tvActionOther.text = getLanguageValue("LBL_OTHER_ACTION", "Hành động khác", requireActivity())

        btn_view.text = getLanguageValue("LBL_VIEW_CONTRACT_CONTENT", "Xem nội dung hợp đồng", requireActivity())
        btn_extend.text = getLanguageValue("LBL_RENEW_CONTRACT", "Gia hạn hợp đồng", requireActivity())
        btn_liquidate.text = getLanguageValue("LBL_RESIGN_CONTRACT", "Thanh lý hợp đồng", requireActivity())
        btnSeeLiquidateInvoice.text =
            getLanguageValue("LBL_CONTRACT_LIQUIDATION_BILL", "Xem hóa đơn thanh lý",requireActivity())
        btn_delete.text = getLanguageValue("LBL_DELETE_CONTRACT", "Xoá hợp đồng", requireActivity())

        tvRequestLeave.text =
            getLanguageValue("LBL_REQUEST_TO_LEAVE", "Đăng ký rời phòng",requireActivity())
        tvRoomTranfer.text = getLanguageValue("LBL_CHANGE_HOSTEL", "Chuyển NHÀ",requireActivity())
    }

    /**
     * Called after a contract is extended and after it is deleted.
     */
    interface OnContractUpdateListener {
        fun onUpdate()
    }

    var onContractUpdateListener: OnContractUpdateListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The files picked for REQUEST_CODE_DOC are uploaded like the picked photos.
        if (requestCode == REQUEST_CODE_DOC && resultCode == Activity.RESULT_OK && data != null) {
            // Several picked files arrive in clipData, for example three items giving three URIs;
            // a single pick arrives in data.data, and no pick gives an empty list that uploads
            // nothing.
            val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } } ?: listOfNotNull(data.data)
            // Content URIs are resolved to a file path through Toolbox.getRealPathFromURI; other
            // URIs use their own path.
            if (uris.isNotEmpty()) viewModel.addAttach(contractId, ArrayList(uris.map { if (it.scheme == "content") Toolbox.getRealPathFromURI(it, context).toString() else it.path.toString() }))
        }
    }

    /**
     * Picked URIs are passed back to the picker as its initial selection until they are uploaded;
     * each pick replaces the upload list with the path of every URI.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        this.selectedUriList = uriList
        imagesPath1.clear()
        for (uri in uriList) {
            // from Android 10 the picker hands content URIs, whose file the gallery keeps in _data
            imagesPath1.add(if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context).toString() else uri.path.toString())
        }

        // Copying into imagesPath keeps the list passed to addAttach separate from the scratch
        // list that is rebuilt on each pick.
        imagesPath.clear()
        imagesPath.addAll(imagesPath1)

        // An empty pick uploads nothing and keeps the empty list as the selection.
        if (imagesPath.isNotEmpty()) {
            viewModel.addAttach(contractId, imagesPath)
            this.selectedUriList = null
        }
    }
}
