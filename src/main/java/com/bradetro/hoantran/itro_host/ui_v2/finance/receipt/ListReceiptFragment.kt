/*
 * Shows receipts in tabbed pages whose contents are scoped by hostel, room and creator filters.
 * The filter button opens a filter screen over the content, passing in the current selection. That
 * screen's callback stores the new ids and names, remembers the open tab, and rebuilds the pager
 * so the pages reload with the new filter. The filter button stays disabled while the filter
 * screen is open. It is enabled again by that callback or by any ActionEvent from the EventBus,
 * which this fragment listens to between attach and detach.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_list_receipt.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListReceiptFragment : BaseFragmentRightTo() {

    private var hostelId: Int? = null
    var hostelName: String = ""
    private var roomId: Int? = null
    var roomName: String = ""
    private var creatorId: Int? = null
    var creatorName: String = ""
    /**
     * Tab to select after each pager rebuild; after filtering it is replaced by the tab that was
     * open.
     */
    private var index : Int = 97

    companion object {
        fun newInstance() = ListReceiptFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_receipt, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        setUpViewPager()
        btn_filter.setOnClickListener {
            // Disabled until the filter screen reports back
            btn_filter?.isEnabled = false
            val fragment = FilterReceiptFragment.newInstance(hostelId, hostelName, roomId, roomName, creatorId, creatorName)
            fragment.onFilterListener = object : FilterReceiptFragment.OnFilterListener {
                override fun onFilter(
                    hostelId_: Int?,
                    hostelName_: String,
                    roomId_: Int?,
                    roomName_: String,
                    creatorId_: Int?,
                    creatorName_: String
                ) {
                    this@ListReceiptFragment.hostelId = hostelId_
                    this@ListReceiptFragment.hostelName = hostelName_
                    this@ListReceiptFragment.roomId = roomId_
                    this@ListReceiptFragment.roomName = roomName_
                    this@ListReceiptFragment.creatorId = creatorId_
                    this@ListReceiptFragment.creatorName = creatorName_
                    // Read before setUpViewPager replaces the adapter, so the user stays on the
                    // same tab; falls back to 0 when the tab layout is gone.
                    index = tab_layout?.selectedTabPosition ?: 0
                    btn_filter?.isEnabled = true
                    setUpViewPager()
                }
            }
            addFragment(fragment, android.R.id.content)
        }
        btn_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_RECEIPT", "Phiếu thu", requireActivity())
    }

    fun setUpViewPager() {
        // A fresh adapter is built on every call, so the pages always use the current filter ids,
        // which may be null.
        val adapter = ReceiptPagerAdapter(childFragmentManager, hostelId, roomId, creatorId)
        view_pager?.adapter = adapter
        tab_layout?.setupWithViewPager(view_pager)
        tab_layout?.getTabAt(index)?.select()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and unregistered in onDetach, so events reach this fragment only while
        // it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, an ActionEvent posted before registration is still delivered; any such event
     * re-enables the filter button on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        btn_filter?.isEnabled = true
    }
}
