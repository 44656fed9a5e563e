/*
 * Shows a tabbed invoice list whose pages are rebuilt from the current filter: hostel, room and
 * contract ids plus a status. The filter button disables itself and opens FilterInvoiceFragment
 * over the activity content. That fragment's callback copies the chosen values into this
 * fragment's fields, remembers the selected tab, re-enables the button and calls setUpViewPager,
 * which builds a fresh InvoicePagerAdapter from those fields. A success value from the view model
 * shows a dialog whose button also rebuilds the pager, and any ActionEvent from the EventBus
 * re-enables the filter button.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListInvoiceFragment : BaseFragment2() {

    companion object {
        private const val IS_BACK = "isBack"

        /**
         * Without arguments, onViewCreated skips the back-button block, so btn_back keeps the
         * visibility set in the layout.
         */
        fun newInstance(): ListInvoiceFragment {
            return ListInvoiceFragment()
        }

        fun newInstance(isBack: Boolean): ListInvoiceFragment {
            val fragment = ListInvoiceFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_BACK, isBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null ids are passed unchanged to FilterInvoiceFragment and InvoicePagerAdapter.
     */
    internal var hostelId: Int? = null
    internal var roomId: Int? = null
    internal var contractId: Int? = null

    internal var hostelName = ""
    internal var roomName = ""
    internal var contractName = ""
    internal var status = Invoice.STATUS_UNPAID
    /**
     * Tab position selected after each rebuild. getTabAt returns null for a position past the last
     * tab, so with this starting value nothing is selected unless the pager has more than 97 tabs.
     */
    internal var index = 97

    var invoiceGroups: ArrayList<InvoiceGroup> = ArrayList()
    var adapter: InvoiceGroupAdapter = InvoiceGroupAdapter(invoiceGroups, true)

    var  isSelect: Boolean = false;

    private var viewModel: ListInvoiceViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_invoice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads views through requireView, so it can only run once the view exists, as it does
        // here.
        getTextLanguage()

        arguments?.let {
            if (it.getBoolean(IS_BACK)) {
                requireView().findViewById<View>(R.id.btn_back).visibility = View.VISIBLE
            }else{
                requireView().findViewById<View>(R.id.btn_back).visibility = View.GONE
            }
        }
        setUpViewPager()
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and are not stacked when the view is created again.
        viewModel = ViewModelProvider(this).get(ListInvoiceViewModel::class.java)

        viewModel?.loadingStatus?.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        viewModel?.success?.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()), object: OnButtonClickListener {
                override fun onClick() {
                    setUpViewPager()
                }
            })
        })
        requireView().findViewById<View>(R.id.btn_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button stays disabled until onFilter or an ActionEvent enables it again, so
                // repeated taps cannot stack several filter fragments.
                requireView().findViewById<View>(R.id.btn_filter)?.isEnabled = false
                val filterInvoiceFragment = FilterInvoiceFragment.newInstance(hostelId, hostelName, roomId, roomName,contractId, contractName, status)
                filterInvoiceFragment.onFilterListener = object : FilterInvoiceFragment.OnFilterListener {
                        override fun onFilter(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String,
                                              contractId: Int?, contractName: String, status: String) {
                            this@ListInvoiceFragment.hostelId = hostelId
                            this@ListInvoiceFragment.hostelName = hostelName
                            this@ListInvoiceFragment.roomId = roomId
                            this@ListInvoiceFragment.roomName = roomName
                            this@ListInvoiceFragment.contractId = contractId
                            this@ListInvoiceFragment.contractName = contractName
                            this@ListInvoiceFragment.status = status
                            // Saves the tab shown now, before setUpViewPager replaces the adapter,
                            // so the same tab is selected after the rebuild. It falls back to 0 if
                            // there is no tab layout.
                            index = requireView().findViewById<TabLayout>(R.id.tab_layout)?.selectedTabPosition ?: 0
                            requireView().findViewById<View>(R.id.btn_filter)?.isEnabled = true
                            setUpViewPager()
                        }
                    }
                // Added over android.R.id.content, so the filter covers the whole activity rather
                // than only this fragment's container.
                this@ListInvoiceFragment.addFragment(filterInvoiceFragment , android.R.id.content)
            }
        })
        requireView().findViewById<View>(R.id.btn_back).setOnClickListener {
            activity?.let {
                it.supportFragmentManager?.popBackStack()
            }
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).setText(getLanguageValue("LBL_INVOICE", "Hoá đơn", requireActivity()))
    }

    internal fun setUpViewPager() {
        // Builds a new adapter on every call instead of updating the old one, so every page is
        // created again with the current filter. Pages live in childFragmentManager, which ties
        // them to this fragment.
        val adapter = InvoicePagerAdapter(childFragmentManager, hostelId, roomId, contractId, status)
        requireView().findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
        // Rebuilds the tabs from the new adapter, which drops the previous selection. The next
        // line restores it from index.
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(requireView().findViewById(R.id.view_pager))
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(index)?.select()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered from attach to detach, so events can arrive while the view is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onAttach, so each attach registers once.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery hands over the last ActionEvent posted before registration, so this can run
     * right after onAttach, before the view exists, when there is no button to enable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(actionEvent: ActionEvent) {
        // Ignores the content of the event, so any ActionEvent enables the filter button again.
        view?.findViewById<View>(R.id.btn_filter)?.isEnabled = true
    }

}
