/*
 * Shows the utility-reading screen as a tab strip bound to a pager whose pages come from
 * EWPagerAdapter, with add and back buttons. Labels are set first, then the add button may be
 * hidden by a permission check, then the pager is built. The add button reads the selected tab's
 * title as the month and opens CreateEWFragment for it. When creation succeeds, the pager is
 * rebuilt so its pages reload.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import kotlinx.android.synthetic.main.fragment_list_ew.*

class ListEWFragment : BaseFragment2() {

    companion object {
        fun newInstance(): ListEWFragment {
            return ListEWFragment()
        }
    }

    private var viewModel: ListEWViewModel? = null
    var month: String = ""
    // Tab position that setUpViewPager re-selects; each add click overwrites it with the currently
    // selected position before the pager can be rebuilt.
    var index: Int = 97

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_list_ew, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListEWViewModel::class.java)

        // Only users of type 6 are checked against the add-ew permission; other users always keep
        // the button, and INVISIBLE keeps its layout space.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("add-ew")) {
                btn_add.visibility = View.INVISIBLE
            }
        }
        setUpViewPager()
        btn_add.setOnClickListener {
            index = tab_layout?.selectedTabPosition ?: 0
            // If no tab exists at index, text is null and toString yields the string "null", which
            // is then passed on as the month.
            month = tab_layout.getTabAt(index)?.text.toString()
            val fragment = CreateEWFragment.newInstance(month)
            fragment.onCreateSuccessListener = object : CreateEWFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    setUpViewPager()
                }
            }
            this@ListEWFragment.switchFragment(fragment, android.R.id.content)
        }
        btn_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    // A fresh adapter is built on every call, so setupWithViewPager recreates the tabs from it and
    // the pages are loaded again.
    fun setUpViewPager() {
        val adapter = EWPagerAdapter(childFragmentManager)
        view_pager.adapter = adapter
        tab_layout?.setupWithViewPager(view_pager)
        tab_layout?.getTabAt(index)?.select()
    }

    private fun getTextLanguage() {
        txt_hostel.text = getLanguageValue("LBL_EW", "Điện nước", requireActivity())
        btn_add.text = getLanguageValue("LBL_FASTENING", "Chốt", requireActivity())

    }
}
