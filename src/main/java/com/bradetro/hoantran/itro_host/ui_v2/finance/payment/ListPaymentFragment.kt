/*
 * Shows payment slips in tabbed pages, with a back button and a filter button. The hostel, room
 * and creator ids and names are held in fields and passed to FilterPaymentFragment. Its onFilter
 * callback writes the chosen values back, records the current tab, re-enables the button and
 * rebuilds the pager. Any ActionEvent received over EventBus, which is registered from attach to
 * detach, also re-enables the filter button.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_list_payment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListPaymentFragment : BaseFragmentRightTo() {
    companion object {
        fun newInstance(): ListPaymentFragment = ListPaymentFragment()
    }

    /**
     * These ids start null and change only in onFilter; they go to both the filter screen and
     * PaymentPagerAdapter.
     */
    private var creatorId: Int? = null
    private var hostelId: Int? = null
    private var roomId: Int? = null


    /**
     * Names travel with the ids into FilterPaymentFragment.newInstance and come back through
     * onFilter.
     */
    private var hostelName: String = ""
    private var roomName: String = ""
    private var creatorName: String = ""

    // Tab to reselect after the pager is rebuilt
    private var index: Int = 97

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_list_payment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        setUpViewPager()

        btn_filter.setOnClickListener {
            // Disabling first stops a second tap from stacking another filter screen until
            // onFilter or an ActionEvent re-enables it.
            btn_filter?.isEnabled = false
            val fragment = FilterPaymentFragment.newInstance(hostelId, hostelName, roomId, roomName, creatorId, creatorName)
            fragment.onFilterListener = object : FilterPaymentFragment.OnFilterListener {
                override fun onFilter(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String, creatorId: Int?, creatorName: String) {
                    this@ListPaymentFragment.hostelId = hostelId
                    this@ListPaymentFragment.hostelName = hostelName
                    this@ListPaymentFragment.roomId = roomId
                    this@ListPaymentFragment.roomName = roomName
                    this@ListPaymentFragment.creatorId = creatorId
                    this@ListPaymentFragment.creatorName = creatorName

                    // Read before setUpViewPager, because setupWithViewPager rebuilds the tabs
                    // from the new adapter and the old selection is lost.
                    index = tab_layout!!.selectedTabPosition

                    btn_filter?.isEnabled = true
                    setUpViewPager()
                }
            }
            this.addFragment(fragment, android.R.id.content)
        }

        btn_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unregister in onDetach so events reach this fragment only while attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, an ActionEvent posted before registration is still delivered when onAttach
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        btn_filter?.isEnabled = true
    }

    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_PAYMENT_1", "Phiếu chi", requireActivity())
    }

    private fun setUpViewPager() {
        // A fresh adapter per call means pages are rebuilt with the current ids rather than
        // updated in place.
        val adapter = PaymentPagerAdapter(childFragmentManager, hostelId, roomId, creatorId)
        view_pager.adapter = adapter

        tab_layout?.setupWithViewPager(view_pager)

        tab_layout?.getTabAt(index)?.select()
    }
}
