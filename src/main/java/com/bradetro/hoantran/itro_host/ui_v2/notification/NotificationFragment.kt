/*
 * Hosts the notification screen, a ViewPager with tabs whose pages come from
 * NotificationPagerAdapter. Optional arguments carry a notification id and a renew type into that
 * adapter. Tapping the check-all icon rebuilds the adapter with the read-all flag set, and the
 * back button hands off to the activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.google.android.material.tabs.TabLayout

class NotificationFragment : BaseFragmentRightTo() {

    companion object {
        private const val NOTIFICATION = "notification"
        private const val TYPE_RENEW = "typeRenew"

        @JvmStatic
        fun newInstance() = NotificationFragment()

        /**
         * Only keys that are present are read, so with the no-argument newInstance both fields
         * below stay at 0.
         */
        fun newInstance(notification: Int, typeRenew: Int): NotificationFragment {
            val fragment = NotificationFragment()
            val args = Bundle()
            args.putInt(NOTIFICATION, notification)
            args.putInt(TYPE_RENEW, typeRenew)
            fragment.arguments = args
            return fragment
        }
    }

    private var idNoti: Int = 0
    private var typeRenew: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    /**
     * Arguments must be read before setUpViewPager, because the adapter copies idNoti and
     * typeRenew when it is built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            if (it != null) {
                if (it.containsKey(NOTIFICATION)) {
                    idNoti = it.getInt(NOTIFICATION)
                }

                if (it.containsKey(TYPE_RENEW)) {
                    typeRenew = it.getInt(TYPE_RENEW)
                }
            }
        }
        setUpViewPager(false)

        requireView().findViewById<ImageView>(R.id.ivCheckAll).setOnClickListener {
            setUpViewPager(true)
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * A new adapter is created on each call, so pressing check-all replaces the pages with ones
     * built with isReadAll true. setupWithViewPager then takes the tab titles from the adapter's
     * getPageTitle.
     */
    private fun setUpViewPager(isReadAll: Boolean) {
        val adapter = NotificationPagerAdapter(childFragmentManager, isReadAll, idNoti, typeRenew, requireActivity())
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager))
    }
}
