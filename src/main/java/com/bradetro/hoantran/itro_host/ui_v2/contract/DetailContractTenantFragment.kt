/*
 * Shows one rental contract's details, attachments and tenants, read from DetailContractViewModel.
 * The contract id comes from the fragment arguments and starts the detail and attachment loads.
 * The detail observer fills the contract fields and then asks for the tenant list, so tenants
 * always load after a detail arrives. The attachment and tenant lists are each backed by a mutable
 * list that the observers refill in place and the adapters and click handlers index by position.
 * Tapping an attachment opens it, deleting one asks first, and tapping a tenant opens
 * DetailTenantFragment, which can ask this screen to reload tenants.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.FeeItem
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.tenant.DetailTenantFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SlideImage

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus

/**
 * Fragment for this screen; all of its data arrives through view-model observers registered in
 * onViewCreated.
 */
class DetailContractTenantFragment : BaseFragment2() {
    /**
     * Latest contract detail from the view model, replaced on every emission of contractDetail.
     */
    private var contract: ContractDetail? = null


    companion object {
        const val CONTRACT_ID = "contractId"

        /**
         * Keeps the id in the arguments bundle so that onViewCreated can read it back, including
         * after the framework recreates the fragment.
         */
        fun newInstance(contractId: Int): DetailContractTenantFragment {
            val fragment = DetailContractTenantFragment()
            val args = Bundle()
            args.putInt(CONTRACT_ID, contractId)
            fragment.arguments = args
            return fragment
        }
    }

    internal lateinit var viewModel: DetailContractViewModel
    /**
     * Stays 0 when no id was passed, and then no detail or attachment load is started.
     */
    internal var contractId: Int = 0
    var tenantAdapter: ContractTenantAdapter? = null

    /**
     * Backing list for the tenant adapter; it is cleared and refilled rather than replaced, so
     * click positions index the data now shown.
     */
    internal var tenants = arrayListOf<Renter>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_contract_tenant, container, false)
    }

    /**
     * getTextLaguage and every findViewById here use requireView, which only works once the view
     * exists, so these steps must stay in onViewCreated or later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLaguage()
        arguments?.let {
            contractId = it.getInt(CONTRACT_ID)
        }

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives a view
        // rebuild while the fragment lives.
        viewModel = ViewModelProvider(this).get(DetailContractViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.apply { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // The loads are started before the detail and attachment observers are attached; LiveData
        // hands its latest value to a new observer, so a result that arrives first is still shown.
        if (contractId != 0) {
            viewModel.apply {
                getContractDetail(contractId)
                getListAttachment(contractId)
            }
        }

        viewModel.contractDetail.observe(viewLifecycleOwner, Observer {
            contract = it
            requireView().findViewById<TextView>(R.id.txt_hostel).text = it.hostelName
            requireView().findViewById<TextView>(R.id.txt_room).text = it.roomName
            // A contract without a bed hides the bed value, its title and the separator line
            // together; the else branch makes them visible again, because the same views are
            // reused on later emissions.
            if (it.bedId == null) {
                requireView().findViewById<TextView>(R.id.txt_bed).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_bed_title).visibility = View.GONE
                requireView().findViewById<View>(R.id.line21).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.txt_bed).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_bed_title).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.line21).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_bed).text = it.bedName
            }
            requireView().findViewById<TextView>(R.id.txt_start_date).text = it.startDate
            // A null or empty collectTo hides the row. Otherwise the value is parsed as
            // year-month-day and shown as day/month/year.
            if (it.collectTo == null || it.collectTo!!.isEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_collect_to_title).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.txt_collect_to).visibility = View.GONE
                requireView().findViewById<View>(R.id.line31).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.txt_collect_to_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_collect_to).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.line31).visibility = View.VISIBLE
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd/MM/yyyy")
                requireView().findViewById<TextView>(R.id.txt_collect_to).text =
                    outputFormat.format(inputFormat.parse(it.collectTo!!))
            }
            requireView().findViewById<TextView>(R.id.txt_next_invoice_date).text = it.nextInvoiceDate
            requireView().findViewById<TextView>(R.id.txt_end_date).text = it.endDate
            // leaveDay carries a time of day; these formats drop the time and keep only
            // day/month/year.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat = SimpleDateFormat("dd/MM/yyyy")
            // Without a leave day the row and its title are hidden. In the else branch the title
            // and line are shown again, but txt_leave_date only gets new text.
            if (it.leaveDay == null) {
                requireView().findViewById<TextView>(R.id.txt_leave_date)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvRegisterMove)?.visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.line5)?.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.line5)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRegisterMove)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_leave_date)?.text =
                    outputFormat.format(inputFormat.parse(it.leaveDay!!))
            }
            // A missing price or deposit is shown as a formatted 0 instead of being left blank.
            requireView().findViewById<TextView>(R.id.txt_room_price).text =
                Toolbox.formatNumber(it.roomPrice ?: 0)
            requireView().findViewById<TextView>(R.id.txt_deposit).text =
                Toolbox.formatNumber(it.deposit ?: 0)
            // Builds "<day label> <dayCollect> <monthly label>"; for example a dayCollect of 5
            // gives the day label, then 5, then the monthly label, separated by spaces.
            val day = it.dayCollect.toString()
            requireView().findViewById<TextView>(R.id.txt_date_create_invoice).text =
                getLanguageValue(
                    "LBL_DAY",
                    "Ngày",
                    requireActivity()
                ) + " " + day + " " + getLanguageValue("LBL_MONTHLY", "Hàng tháng", requireActivity())
            // A period of 9 is displayed as 5 months; any other value is printed as it stands,
            // followed by the month label.
            if (it.period != null && it.period == 9){
                requireView().findViewById<TextView>(R.id.txt_cycle).text =
                    " " + "5" + " " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())

            }else{
                requireView().findViewById<TextView>(R.id.txt_cycle).text =
                    " " + it.period.toString() + " " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
            }

            // Only fee items whose isUsed is exactly true are listed; items with false or null
            // isUsed are left out, and a null feeItems list gives an empty adapter.
            val services: ArrayList<FeeItem> = arrayListOf()
            it.feeItems?.let {
                for (i in it) {
                    if (i.isUsed == true) {
                        services.add(i)
                    }
                }
            }
            val serviceAdapter = ContractServiceAdapter(services)
            requireView().findViewById<RecyclerView>(R.id.rcv_service).adapter = serviceAdapter

            // Requested inside the detail observer, so each detail emission also reloads the
            // tenant list.
            viewModel.getListTenant(contractId)
        })

        // One list shared by the attachment adapter, both click handlers and the attachments
        // observer; positions passed by the adapter index into it.
        val contracts = arrayListOf<Attachment>()
        val attachAdapter = AttachmentAdapter(contracts)
        attachAdapter.onItemClickListener = object :
            AttachmentAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The MIME type is worked out from the full file URL. Image types open in
                // SlideImage with that single image at index 0. Anything else, including a null
                // type, goes to an ACTION_VIEW intent for another app to handle.
                val mineType = Util.getMimeType("https://rental-host.example" + contracts[position].file)
                if (mineType?.contains("image") == true) {
                    val imgs = arrayListOf<String>()
                    imgs.add("https://rental-host.example" + contracts[position].file)
                    val intent = SlideImage.getCallingIntent(
                        context,
                        imgs,
                        0
                    )
                    startActivity(intent)
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://rental-host.example" + contracts[position].file)
                    )
                    startActivity(intent)
                }
            }

            // Deletion runs only after the user confirms in the alert dialog.
            override fun onDelete(position: Int) {
                this@DetailContractTenantFragment.showAlertDialog(
                    getLanguageValue("LBL_DELETE_FILE", "Bạn muốn xoá file này?",requireActivity()),
                    getLanguageValue("LBL_AGREE", "Đồng ý",requireActivity()), object : OnButtonClickListener {
                        override fun onClick() {
                            viewModel.deleteAttachment(
                                contractId,
                                contracts[position].id
                            )
                            // The item leaves the local list as soon as the request is sent,
                            // without waiting for deleteAttachSuccess. notifyItemRangeChanged
                            // rebinds the later rows so their stored positions match the shortened
                            // list.
                            contracts.removeAt(position)
                            attachAdapter.notifyItemRemoved(position)
                            attachAdapter.notifyItemRangeChanged(position, contracts.size)
                        }
                    })
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_attachment).adapter = attachAdapter

        // Replaces the list contents and shows the empty image only when no attachments remain.
        viewModel.attachments.observe(viewLifecycleOwner, Observer {
            contracts.clear()
            contracts.addAll(it)
            attachAdapter.notifyDataSetChanged()
            if (contracts.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.empty_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.empty_view).visibility = View.GONE
            }
        })
        // Confirms a finished delete; the dialog's button callback does nothing further.
        viewModel.deleteAttachSuccess.observe(viewLifecycleOwner, Observer {
            this.showSuccessDialog(getLanguageValue("LBL_DELETE_SUCCESS",
                "Xoá thành công",requireActivity()), object : OnButtonClickListener{
                override fun onClick() {
                }
            })
        })

        // A new adapter is built and attached on every tenant emission; adding tenants from this
        // screen does nothing, since onAddTenant is empty.
        viewModel.tenants.observe(viewLifecycleOwner, Observer {
            tenants.clear()
            tenants.addAll(it)
            tenantAdapter = ContractTenantAdapter(tenants,false)
            tenantAdapter?.onItemClickListener = object : ContractTenantAdapter.OnItemClickListener {
                override fun onAddTenant() {
                }

                // A null tenant id or room id is passed as 0. The update listener reloads this
                // contract's tenants when the tenant screen reports a change.
                override fun onClick(position: Int) {
                    val fragment =
                        DetailTenantFragment.newInstance(
                            tenants[position].id ?: 0,
                            tenants[position].roomId ?: 0
                        )
                    fragment.onTenantUpdateListener = object :
                        DetailTenantFragment.OnTenantUpdateListener {
                        override fun onUpdate() {
                            viewModel.getListTenant(contractId)
                        }
                    }
                    // The tenant screen goes into android.R.id.content, so it is shown over this
                    // screen.
                    this@DetailContractTenantFragment.switchFragment(
                        fragment,
                        android.R.id.content
                    )
                }

            }
            requireView().findViewById<RecyclerView>(R.id.rcv_tenant).adapter = tenantAdapter
        })

        // The event is posted as sticky before going back, so an EventBus subscriber that
        // registers afterwards still receives the "done" action.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.onBackPressed()
        }


    }



    /**
     * Fills the static labels once when the view is created. Each call passes a language key and a
     * Vietnamese text to getLanguageValue; the bed, collect-to and move-out titles set here may
     * later be hidden by the detail observer.
     */
    private fun getTextLaguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_CONTRACT_DETAIL", "Chi tiết hợp đồng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvListTenant).text =
            getLanguageValue("LBL_TENANT_LIST", "Danh sách khách thuê",requireActivity())
        requireView().findViewById<TextView>(R.id.txt_contract).text =
            getLanguageValue("LBL_CONTRACT_INFORMATION", "Thông tin hợp đồng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvHouse).text =
            getLanguageValue("LBL_HOSTEL", "Nhà",requireActivity())
        requireView().findViewById<TextView>(R.id.tvRoom).text =
            getLanguageValue("LBL_ROOM", "Phòng",requireActivity())

        requireView().findViewById<TextView>(R.id.txt_bed_title).text =
            getLanguageValue("LBL_BED", "Giường",requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateIn).text =
            getLanguageValue("LBL_MOVED_IN_DATE", "Ngày vào",requireActivity())
        requireView().findViewById<TextView>(R.id.txt_collect_to_title).text =
            getLanguageValue("LBL_ROOM_CHARGE_UP_TO_DATE", "Đã thu tiền phòng đến ngày",requireActivity())
        requireView().findViewById<TextView>(R.id.tvNextBill).text =
            getLanguageValue("LBL_NEXT_BILLING_DATE", "Ngày sinh hóa đơn tiếp theo",requireActivity())
        requireView().findViewById<TextView>(R.id.tvContract).text =
            getLanguageValue("LBL_CONTRACT_TERM", "Hạn hợp đồng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvRegisterMove).text =
            getLanguageValue("LBL_MOVE_OUT", "Ngày đăng ký chuyển đi",requireActivity())

        requireView().findViewById<TextView>(R.id.tvMoneyRoom).text =
            getLanguageValue("LBL_ROOM_PRICE", "Tiền phòng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvDeposit).text =
            getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc",requireActivity())
        requireView().findViewById<TextView>(R.id.tvCyclePay).text =
            getLanguageValue("LBL_PAYMENT", "Chu kỳ thanh toán",requireActivity())
        requireView().findViewById<TextView>(R.id.tvCheckoutDate).text =
            getLanguageValue("LBL_CHECKOUT_DATE", "Ngày chốt tiền phòng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvService).text =
            getLanguageValue("LBL_SERVICE_USED", "Dịch vụ sử dụng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvAttach).text =
            getLanguageValue("LBL_ATTACHMENTS", "Tài liệu đính kèm",requireActivity())

    }
}
