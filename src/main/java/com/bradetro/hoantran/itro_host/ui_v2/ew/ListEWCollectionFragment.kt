/*
 * Hosts the electricity and water collection screen: a titled page with a back button and a tabbed
 * ViewPager. onViewCreated sets the title and builds the pager with EWCollectionPagerAdapter on
 * the child fragment manager. It then links the TabLayout to the pager and tries to select a
 * starting tab.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.material.tabs.TabLayout

class ListEWCollectionFragment : BaseFragmentRightTo() {

    /**
     * Tab position that setUpViewPager tries to select after the tabs are built.
     */
    private var index = 97

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_e_w_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("MENU_EW_COLLECTION", "Thu Tiền Điện Nước",requireActivity())
        setUpViewPager()
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Back is handed to the hosting activity.
            activity?.onBackPressed()
        }
    }

    private fun setUpViewPager() {
        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            EWCollectionPagerAdapter(
                childFragmentManager
            )
        // Builds the tabs from the pager adapter set just above.
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(
            requireView().findViewById(R.id.view_pager)
        )
        // getTabAt returns null when index is outside the tab count, and the safe call then leaves
        // the pager's current tab selected.
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(index)?.select()
    }
}
