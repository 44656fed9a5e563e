/*
 * Shows the invoices of one hostel, room or contract, filtered by a month and a status type, as a
 * grouped list with a running money total. newInstance packs the filters into arguments, and
 * onViewCreated reads them back, wires the ListInvoiceViewModel observers and then calls refresh.
 * refresh picks one of two list loads from a stored preference, and the invoiceGroups observer
 * copies each result into the list the adapter shares. Pull-to-refresh, a successful invoice
 * creation and any ActionEvent from EventBus all reload through refresh. The buttons and the
 * overflow menu send unpaid invoices or generate invoices through the same view model.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment

import kotlinx.android.synthetic.main.fragment_invoice.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceFragment : BaseFragment2() {
    private var invoiceGroupList: ArrayList<InvoiceGroup> = ArrayList()
    /**
     * The adapter holds the same list instance as invoiceGroupList, so the observer refills that
     * list in place rather than replacing it, then notifies the adapter.
     */
    private var adapter = InvoiceGroupAdapter(invoiceGroupList, true)
    /**
     * Filled from the arguments in onViewCreated. An absent or null value becomes an empty string,
     * and type also selects which amount the total sums.
     */
    private var month: String = ""
    private var type: String = ""
    private var contractId: Int? = null
    private var roomId: Int? = null
    /**
     * Left internal and read inside the dialog callbacks below. It is null when newInstance got no
     * hostel id, and that null is passed on to the view model as is.
     */
    internal var hostelId: Int? = null
    /**
     * Assigned only in onViewCreated, after the observers are set up. A refresh before that throws
     * on this lateinit access, and refresh's catch absorbs the exception.
     */
    internal lateinit var viewModel: ListInvoiceViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invoice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        arguments?.let {
            month = it.getString(MONTH) ?: ""
            type = it.getString(TYPE) ?: ""
            // An id that newInstance skipped because it was null is absent from the bundle and
            // stays null here.
            contractId = if (it.containsKey(CONTRACT_ID)) it.getInt(CONTRACT_ID) else null
            roomId = if (it.containsKey(ROOM_ID)) it.getInt(ROOM_ID) else null
            hostelId = if (it.containsKey(HOSTEL_ID)) it.getInt(HOSTEL_ID) else null
        }

        // The create button is hidden only for user type 6 without the "add-voucher" permission.
        // A null permission list counts as lacking the permission.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6 && PrefUtil.getListPermissionName(
                App.applicationContext()
            )?.contains("add-voucher") != true
        ) {
            btn_create_invoice.visibility = View.INVISIBLE
        }

        // Scoped to this fragment, so the same view model comes back while the fragment lives.
        // Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and are
        // not stacked when the view is recreated.
        val model = ViewModelProvider(this).get(ListInvoiceViewModel::class.java)
        model.errorSignal.observe(this.viewLifecycleOwner, Observer {
            // Stops the pull-to-refresh spinner on any error signal, so a failed load does not
            // leave it spinning. Only a non-null error is passed to resolveError.
            refresh_layout.isRefreshing = false
            if (it != null) resolveError(it)
        })

        model.loadingStatus.observe(this.viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Any emission shows the success toast, whatever its value. The SMS result below works the
        // same way.
        model.isSendZalo.observe(this.viewLifecycleOwner, Observer {
            toast(getLanguageValue("LBL_SUCCESS","Thành công", requireActivity()))
        })

        model.isSendMessage.observe(this.viewLifecycleOwner, Observer {
            toast(getLanguageValue("LBL_SUCCESS","Thành công", requireActivity()))
        })

        model.invoiceGroups.observe(this.viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            invoiceGroupList.clear()
            invoiceGroupList.addAll(it)
            adapter.notifyDataSetChanged()
            // The total is summed over every invoice in every group. For the unpaid type it adds
            // remain, for the paid type it adds pay, and for any other type it adds amount minus
            // discount, with missing values counting as 0. For example, amounts 500 and 300 with a
            // discount of 50 on the first give 450 + 300 = 750.
            var totalNumber: Long = 0
            for (invoiceGroup in invoiceGroupList) {
                for (invoice in invoiceGroup.listInvoice) {
                    totalNumber += when (type) {
                        Invoice.STATUS_UNPAID -> {
                            invoice.remain ?: 0
                        }
                        Invoice.STATUS_PAID -> {
                            invoice.pay?.toLong() ?: 0
                        }
                        else -> {
                            (invoice.amount ?: 0) - (invoice.discount ?: 0)
                        }
                    }
                }
            }
            txt_total.text = Toolbox.formatNumber(totalNumber)
        })

        model.totalInvoices.observe(this.viewLifecycleOwner, Observer {
            // Shows the count in parentheses, for example "(12 Hoá đơn)" when the localized label
            // falls back to its default.
            tvTotalMoney.text = "("+ it.toString() + " " + getLanguageValue("LBL_INVOICE", "Hoá đơn", requireActivity()) + ")"
        })


        viewModel = model
        adapter.onItemClickListener = object : InvoiceGroupAdapter.OnItemClickListener {
            // Uses the same stored preference as refresh. Detail type 3 is sent when the list was
            // loaded across months and type 2 when it was loaded for one month, together with the
            // fragment's month.
            override fun onGroupClick(invoiceId: Int, contractId: Int, hostelType: Int) {
                if (PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth",false)) {
                    val intent = Intent(activity, InvoiceDetailActivity::class.java)
                    intent.putExtras(Bundle().apply {
                        putInt("invoiceId", invoiceId)
                        putInt("contractId", contractId)
                        putString("month", month)
                        putInt("type", 3)
                        putInt("hostelType", hostelType)
                    })
                    startActivity(intent)
                }else {
                    val intent = Intent(activity, InvoiceDetailActivity::class.java)
                    intent.putExtras(Bundle().apply {
                        putInt("invoiceId", invoiceId)
                        putInt("contractId", contractId)
                        putString("month", month)
                        putInt("type", 2)
                        putInt("hostelType", hostelType)
                    })
                    startActivity(intent)
                }
            }

            override fun onInvoiceClick(invoiceId: Int, contractId: Int, hostelType: Int,type: Int?) {
                // A single invoice opens with detail type 1 and only its id. A null service type
                // is sent as 0 under IS_SERVICE.
                val intent = Intent(activity, InvoiceDetailActivity::class.java)
                val bundle = Bundle().apply {
                    putInt("invoiceId", invoiceId)
                    putInt("type", 1)
                    putInt("IS_SERVICE", type ?: 0)

                }
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }

        rcv.adapter = adapter
        // Called only after the observers and the adapter are in place, so the first result lands
        // in the list.
        refresh()
        refresh_layout.setOnRefreshListener {
            this.refresh()
        }

        btnSendZalo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request is sent only after the user confirms the dialog. It uses this
                // fragment's hostelId, which may be null.
                this@InvoiceFragment.showAlertDialog(
                    getLanguageValue("ALERT_SEND_UNPAID_PAYMENTS","Tính năng này chỉ gửi với các khách thuê còn nợ tiền chưa thanh toán hết", requireActivity()),
                    getLanguageValue("LBL_CONFIRM","Xác nhận", requireActivity()),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            this@InvoiceFragment.viewModel.sendInvoiceUnpaidToZalo(this@InvoiceFragment.hostelId)
                        }
                    })
            }

        })

        btn_create_invoice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog =
                    CreateInvoiceFragment1.newInstance()
                dialog.onCreateSuccessListener = object :
                    CreateInvoiceFragment1.OnCreateSuccessListener {
                    override fun onSuccess() {
                        // A successful creation reloads this list with the current filters.
                        this@InvoiceFragment.refresh()
                    }
                }
                // Placed over the whole activity content area instead of inside this fragment's
                // layout.
                this@InvoiceFragment.switchFragment(dialog, android.R.id.content)
            }
        })

        // The popup is built and titled once per view creation. Its item titles are replaced with
        // localized text, falling back to the given Vietnamese defaults.
        val menu = androidx.appcompat.widget.PopupMenu(requireActivity(), ivMore)
        menu.menuInflater.inflate(R.menu.menu_invoice_action, menu.menu)
        val sendZalo = menu.menu.findItem(R.id.sendZalo)
        val select = menu.menu.findItem(R.id.select)
        val sendApp = menu.menu.findItem(R.id.sendApp)
        sendZalo.title = getLanguageValue("LBL_SEND_VIA_ZALO_FEE", "Gửi Zalo (mất phí)", requireActivity())
        select.title = getLanguageValue("LBL_GEN_ALL_INVOICE", "Sinh tất cả hóa đơn tiền nhà", requireActivity())
        sendApp.title = getLanguageValue("LBL_SEND_VIA_APP", "Gửi tin nhắn SMS", requireActivity())
        // The item listener is set again on each tap before the popup is shown. Handled items
        // return true, and unknown ids return false so the menu does not treat them as consumed.
        ivMore.setOnSingleClickListener {
            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    when (item?.itemId) {
                        R.id.sendZalo -> {
                            this@InvoiceFragment.showAlertDialog(
                                getLanguageValue("ALERT_SEND_UNPAID_PAYMENTS","Tính năng này chỉ gửi với các khách thuê còn nợ tiền chưa thanh toán hết", requireActivity()),
                                getLanguageValue("LBL_CONFIRM","Xác nhận", requireActivity()),
                                object : OnButtonClickListener {
                                    override fun onClick() {
                                        this@InvoiceFragment.viewModel.sendInvoiceUnpaidToZalo(
                                            this@InvoiceFragment.hostelId)
                                    }
                                })
                            return true
                        }
                        R.id.sendApp -> {
                            this@InvoiceFragment.showAlertDialog(
                                getLanguageValue("ALERT_SEND_UNPAID_PAYMENTS","Tính năng này chỉ gửi với các khách thuê còn nợ tiền chưa thanh toán hết", requireActivity()),
                                getLanguageValue("LBL_CONFIRM","Xác nhận", requireActivity()),
                                object : OnButtonClickListener {
                                    override fun onClick() {
                                        // Unlike the Zalo send, this passes null instead of
                                        // hostelId.
                                        this@InvoiceFragment.viewModel.sendAllUnpair(null)
                                    }
                                })
                            return true
                        }
                        R.id.select -> {
                            val alertDialogBuilder = CreateInvoiceHomeFragment()
                            alertDialogBuilder.onSetNameListener = object :
                                CreateInvoiceHomeFragment.OnSetCodeListener {
                                override fun onSetCode(code: String) {
                                    // The list's own view model, whose success the list shows and reloads its months on.
                                    ViewModelProvider(requireParentFragment()).get(ListInvoiceViewModel::class.java)
                                        .getInvoiceAll(this@InvoiceFragment.hostelId,code)
                                }
                            }
                            // Shown as a child dialog. The code it returns is passed, together
                            // with hostelId, to getInvoiceAll.
                            alertDialogBuilder.show(childFragmentManager, null)
                            return true

                        }
                        else -> {
                            return false
                        }
                    }
                }
            })
            menu.show()

        }
    }

    /**
     * All five filters are passed as they stand, including null ids and empty strings. The
     * preference picks the cross-month load or the same-month load, and any exception is printed
     * and not rethrown.
     */
    fun refresh() {
        try {
            if (PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth",false)) {
                viewModel.getListInvoiceDifferenceMonth(hostelId, roomId, contractId, month, type)
            } else {
                viewModel.getListInvoiceSameMonth(hostelId, roomId, contractId, month, type)
            }
        }catch (ex:Exception){
            print(ex)
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers in onAttach, which comes before the view and viewModel exist. Because the
        // subscription is sticky, a previously posted ActionEvent can be delivered right away, and
        // refresh's catch then absorbs the uninitialized viewModel.
        EventBus.getDefault().register(this)
    }
    override fun onDetach() {
        super.onDetach()
        // Unregistering here pairs with the registration in onAttach, so events stop reaching a
        // detached fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, and every ActionEvent reloads the list whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ActionEvent) {
        this.refresh()
    }
    private fun getTextLanguage(){
        // Runs before the arguments are read and needs the inflated view, because it sets text on
        // views from the synthetic layout.
        txt_total_title.text = getLanguageValue("LBL_TOTAL_MONEY","Tổng tiền", requireActivity())
        btn_create_invoice.text = getLanguageValue("LBL_CREATE_INVOICE","Lập hoá đơn", requireActivity())
    }
    companion object {
        /**
         * These keys are shared by newInstance and onViewCreated. Both must use the same key for a
         * value to survive the trip through the bundle.
         */
        const val MONTH = "month"
        const val TYPE = "type"
        const val CONTRACT_ID = "contract_id"
        const val ROOM_ID = "room_id"
        const val HOSTEL_ID = "hostel_id"

        /**
         * Null ids are left out of the arguments rather than stored, and read back as null
         * in onViewCreated. A null month is stored as null and read back as an empty string.
         */
        fun newInstance(
            hostelId: Int?,
            roomId: Int?,
            contractId: Int?,
            month: String?,
            type: String
        ): InvoiceFragment {
            val fragment = InvoiceFragment()
            val args = Bundle()
            args.putString(MONTH, month)
            args.putString(TYPE, type)
            // Each id is stored only when non-null. onViewCreated relies on containsKey to tell a
            // missing id from a stored 0.
            if (hostelId != null) args.putInt(HOSTEL_ID, hostelId)
            if (roomId != null) args.putInt(ROOM_ID, roomId)
            if (contractId != null) args.putInt(CONTRACT_ID, contractId)
            fragment.arguments = args
            return fragment
        }
    }
}
