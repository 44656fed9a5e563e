/*
 * Shows one month's EWCollection rows in a vertical RecyclerView inside a pull-to-refresh layout.
 * The month string arrives through the arguments bundle built by newInstance and is read in
 * onViewCreated. It is then sent to EWCollectionViewModel.getPaymentDetail when the view is
 * created and again on every swipe refresh. Three LiveData streams from the view model drive the
 * screen: the list feeds the adapter, the loading flag toggles a progress dialog, and error
 * signals go to resolveError. Both the list path and the error path stop the refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.EWCollection
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class EWCollectionFragment: BaseFragment2() {

    companion object {
        const val MONTH = "month"

        /**
         * Stores the month under MONTH so the fragment can read it back when rebuilt from its
         * arguments; the pager adapters pass their MM/yyyy tab titles here.
         */
        fun newInstance(month: String): EWCollectionFragment {
            val fragment = EWCollectionFragment()
            val bundle = Bundle()
            bundle.putString(MONTH, month)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty until onViewCreated copies the argument; a missing key also leaves it empty, and
     * that empty string is still sent to the request.
     */
    private var month: String = ""
    private lateinit var viewModel: EWCollectionViewModel;
    private lateinit var eWCollectionAdapter: EWCollectionAdapter;
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_e_w_collection2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvHouse = requireView().findViewById<TextView>(R.id.tvHouse)
        // Each header label is looked up by key through getLanguageValue, with the given text as
        // the fallback.
        tvHouse.text = getLanguageValue("LBL_HOSTEL", "Nhà" ,requireActivity())
        val tvElectrict = requireView().findViewById<TextView>(R.id.tvElectrict)
        tvElectrict.text = getLanguageValue("LBL_ELECTRIC", "Điện", requireActivity())
        val tvWater = requireView().findViewById<TextView>(R.id.tvWater)
        tvWater.text = getLanguageValue("LBL_WATER", "Nước", requireActivity())
        if (arguments != null) {
            month = requireArguments().getString(MONTH) ?: ""
        }
        // Must run before the list observer is attached, because that observer calls setData on
        // the lateinit adapter, which throws if it is still unset.
        initAdapters()
        // Scoped to this fragment, so each pager page gets its own view model and its own month.
        val collectionViewModel = ViewModelProvider(this).get(EWCollectionViewModel::class.java)
        collectionViewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(baseErrorSignal: BaseErrorSignal?) {
                // A failure also ends a pull-to-refresh; a null signal only stops the spinner.
                val srlEW = requireView().findViewById<SwipeRefreshLayout>(R.id.srlEW)
                srlEW.setRefreshing(false)
                baseErrorSignal?.let {
                    resolveError(it)
                }
            }

        })
        collectionViewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                showOrHideProgressDialog(aBoolean)
            }

        })
        collectionViewModel.eWCollectionList.observe(viewLifecycleOwner, object : Observer<List<EWCollection>> {
            override fun onChanged(eWCollectionList: List<EWCollection>) {
                val srlEW = requireView().findViewById<SwipeRefreshLayout>(R.id.srlEW)
                srlEW.setRefreshing(false)
                eWCollectionAdapter.setData(eWCollectionList);
            }

        })

        viewModel = collectionViewModel
        collectionViewModel.getPaymentDetail(month)
        val srlEW = requireView().findViewById<SwipeRefreshLayout>(R.id.srlEW)
        srlEW.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Re-requests the same month; the result comes back through the observers
                // registered above.
                collectionViewModel.getPaymentDetail(month)
            }

        })
        val rvElectrict = requireView().findViewById<RecyclerView>(R.id.rvElectrict)
        rvElectrict.setHasFixedSize(true)
        rvElectrict.setLayoutManager(LinearLayoutManager(rvElectrict.context, RecyclerView.VERTICAL, false))
        rvElectrict.setAdapter(eWCollectionAdapter)
    }

    private fun initAdapters() {
        val list: MutableList<EWCollection> = ArrayList();
        eWCollectionAdapter = EWCollectionAdapter(list);
    }
}
