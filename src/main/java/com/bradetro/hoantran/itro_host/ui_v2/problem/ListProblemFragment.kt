/*
 * Builds the problem screen: a title, a ViewPager wired to a TabLayout, and an add button that
 * opens CreateProblemFragment over the activity's content view. The ViewPager holds one
 * ListProblemGroupFragment per status, kept in this fragment's child fragment manager.
 * ProblemPagerAdapter keeps statuses and titles in two arrays read by the same page index. The
 * class is declared open, and ListTenantProblemFragment extends it without changes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.material.tabs.TabLayout

/**
 * Problems in three tabs by status: new, processing and complete. Shown as a tab of the main
 * screen, or full screen over android.R.id.content, where it also has a back button.
 */
open class ListProblemFragment : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tabs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_PROBLEM", "Sự cố", requireActivity())
        val btnBack = requireView().findViewById<ImageView>(R.id.btn_back)
        // A fragment's id is the id of the container it was added to, so the back button shows
        // only when this screen was added over android.R.id.content.
        btnBack.visibility = if (id == android.R.id.content) View.VISIBLE else View.GONE
        btnBack.setOnClickListener { activity?.onBackPressed() }

        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewPager.adapter = ProblemPagerAdapter(childFragmentManager, requireActivity())
        // Tab labels come from the adapter's getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)

        requireView().findViewById<View>(R.id.btn_add).setOnClickListener {
            // The new problem opens over the whole screen; the lists reload on its ProblemEvent.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CreateProblemFragment.newInstance())
                .addToBackStack(null)
                .commit()
        }
    }

    private class ProblemPagerAdapter(fm: FragmentManager, context: Context) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * statuses and titles must keep the same length and order; for example, index 1 is the
         * processing status and its label.
         */
        private val statuses = intArrayOf(Problem.STATUS_NEW, Problem.STATUS_PROCESSING, Problem.STATUS_COMPLETE)
        private val titles = arrayOf(
            getLanguageValue("LBL_PROBLEM_NEW", "Mới", context),
            getLanguageValue("LBL_PROBLEM_PROCESSING", "Đang xử lý", context),
            getLanguageValue("LBL_PROBLEM_COMPLETE", "Hoàn thành", context)
        )

        override fun getItem(position: Int): Fragment = ListProblemGroupFragment.newInstance(statuses[position])

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getCount(): Int = statuses.size
    }

    companion object {
        fun newInstance() = ListProblemFragment()
    }
}
