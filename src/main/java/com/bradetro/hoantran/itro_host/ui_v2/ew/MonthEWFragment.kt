/*
 * Shows one month's utility readings, grouped by hostel, in a list with pull-to-refresh and an
 * empty-state view. The month comes from the arguments, and a non-empty month triggers a fetch
 * through MonthEWViewModel right away. Results arrive through the ewHostels LiveData and are
 * copied into a list the adapter shares. errorSignal stops the spinner and hands errors to
 * resolveError. When the adapter reports a click, DetailEWFragment opens, and a delete or update
 * there fetches the month again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.EWHostel
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_month_ew.*

class MonthEWFragment : BaseFragment2() {

    companion object {
        /**
         * The month is kept in the arguments bundle so it can still be read after the fragment is
         * recreated.
         */
        fun newInstance(month: String): MonthEWFragment {
            val args = Bundle()
            args.putString(MONTH, month)
            val fragment = MonthEWFragment()
            fragment.arguments = args
            return fragment
        }

        const val MONTH = "month"
    }

    private lateinit var viewModel: MonthEWViewModel
    private var month = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_month_ew, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvEmpty?.text = (getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity()))
        viewModel = ViewModelProvider(this).get(MonthEWViewModel::class.java)


        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            refresh_layout?.isRefreshing = false
            it?.let {
                resolveError(it)
            }
        })

        // With an empty month no initial fetch runs, but a later pull-to-refresh still sends a
        // request with the empty string.
        month = arguments?.getString(MONTH) ?: ""
        if (month.isNotEmpty()) {
            refresh_layout?.isRefreshing = true
            viewModel.getListWaterElectric(month)
        }

        // The adapter keeps this same list, so later results replace its contents in place instead
        // of a new adapter being created.
        val hostels = arrayListOf<EWHostel>()
        val adapter = EWHostelAdapter(hostels)
        adapter.onItemClickListener = object : EWHostelAdapter.OnItemClickListener {
            override fun onClick(ew: WaterElectric) {
                val fragment = DetailEWFragment.newInstance(ew, true)
                fragment.onDataChangeListener = object : DetailEWFragment.OnDataChangeListener {
                    override fun onDelete() {
                        refresh_layout.isRefreshing = true
                        viewModel.getListWaterElectric(month)
                    }

                    override fun onUpdate() {
                        refresh_layout?.isRefreshing = true
                        viewModel.getListWaterElectric(month)
                    }

                }
                fragment.show(childFragmentManager, null)
            }
        }
        rcv.adapter = adapter
        // LiveData hands the latest value to a new observer, so a response posted before this
        // observer is registered is not lost.
        viewModel.ewHostels.observe(viewLifecycleOwner, Observer {
            refresh_layout?.isRefreshing = false
            if (it.isNotEmpty()) {
                view_empty.visibility = View.GONE
            } else {
                view_empty.visibility = View.VISIBLE
            }
            hostels.clear()
            hostels.addAll(it)
            adapter.notifyDataSetChanged()
        })
        refresh_layout?.setOnRefreshListener {
            viewModel.getListWaterElectric(month)
        }

    }
}
