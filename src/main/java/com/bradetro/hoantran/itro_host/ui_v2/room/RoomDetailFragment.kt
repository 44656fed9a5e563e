/*
 * Builds one room's tabbed screen from three arguments. roomId and hostelId are passed on to the
 * tab fragments, and typeRent decides whether a bed tab is added. Each page is a label paired with
 * a factory lambda, and the pager adapter calls the factory whenever it needs a new fragment for
 * that position. The tabs take their titles from the same list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.material.tabs.TabLayout

/**
 * One room in tabs: info, tenants, contracts, invoices, for hostels rented by the bed (typeRent 0)
 * beds, and assets.
 */
class RoomDetailFragment : BaseFragmentRightTo() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tabs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val roomId = arguments?.getInt(ROOM_ID) ?: 0
        val hostelId = arguments?.getInt(HOSTEL_ID) ?: 0
        // The default of -1 keeps a missing typeRent apart from 0. Missing arguments give null,
        // which is not 0 either, so both cases show no bed tab.
        val byBed = arguments?.getInt(TYPE_RENT, -1) == 0

        val pages = arrayListOf<Pair<String, () -> Fragment>>(
            getLanguageValue("LBL_INFO", "Thông tin", act) to { RoomInfoFragment.newInstance(roomId) },
            getLanguageValue("LBL_TENANT", "Khách thuê", act) to { ListTenantRoomFragment.newInstance(roomId) },
            getLanguageValue("LBL_CONTRACT", "Hợp đồng", act) to { ListRoomContractFragment.newInstance(roomId) },
            getLanguageValue("LBL_INVOICE", "Hoá đơn", act) to { RoomInvoiceFragment.newInstance(hostelId, roomId) }
        )
        // Added after invoices and before assets, so assets is always the last tab. That makes six
        // pages with beds and five without.
        if (byBed) pages.add(getLanguageValue("LBL_BED", "Giường", act) to { ListBedFragment.newInstance(roomId) })
        pages.add(getLanguageValue("LBL_ASSET", "Tài sản", act) to { ListRoomAssetFragment.newInstance(roomId) })

        val view = requireView()
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_ROOM_DETAIL", "Thông tin phòng", act)
        view.findViewById<View>(R.id.btn_add).visibility = View.GONE
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // Setting the limit to the page count keeps every created page alive, so changing tabs
        // does not rebuild them. The behaviour flag still resumes only the page on screen.
        viewPager.offscreenPageLimit = pages.size
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Each call builds a fresh fragment from its factory. The state adapter calls this
            // only for a position that has no fragment it can restore.
            override fun getItem(position: Int): Fragment = pages[position].second()
            override fun getPageTitle(position: Int): CharSequence = pages[position].first
            override fun getCount(): Int = pages.size
        }
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }

    companion object {
        private const val ROOM_ID = "roomId"
        private const val HOSTEL_ID = "hostelId"
        private const val TYPE_RENT = "typeRent"

        /**
         * typeRent is the hostel's rent type; null when unknown, which shows no bed tab.
         */
        fun newInstance(roomId: Int, hostelId: Int, typeRent: Int?) = RoomDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(ROOM_ID, roomId)
                putInt(HOSTEL_ID, hostelId)
                // When typeRent is null the key is left out, and onActivityCreated then reads it
                // as -1.
                typeRent?.let { putInt(TYPE_RENT, it) }
            }
        }
    }
}
