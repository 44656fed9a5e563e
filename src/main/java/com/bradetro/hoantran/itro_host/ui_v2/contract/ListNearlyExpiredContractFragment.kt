/*
 * Shows contracts that are nearly expired in a RecyclerView, with swipe-to-refresh and a back
 * button. All wiring happens in onActivityCreated, in this order: set the labels, get the view
 * model, observe errors and loading, build the adapter over a local list, attach the listeners,
 * start the first load, then observe contracts. Each contracts emission replaces the whole local
 * list. Tapping an item opens DetailContractFragment on top of this screen. When that detail
 * screen reports an update, this screen reloads its list and passes the event on to
 * onContractUpdateListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListNearlyExpiredContractFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: ListNearlyExpiredContractViewModel
    /**
     * Passed as the hostel filter on every getListContract call made from this fragment.
     */
    private var hostelId: Int? = null
    /**
     * Called after a detail screen reports an update, once the reload of this list has been
     * started.
     */
    var onContractUpdateListener: OnContractUpdateListener? = null

    companion object {
        fun newInstance(): ListNearlyExpiredContractFragment {
            return ListNearlyExpiredContractFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_nearly_expired_contract, container, false)
    }

    /**
     * The view exists by this point, so each requireView() lookup below has a layout to search.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListNearlyExpiredContractViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Clears the swipe indicator on error, so a failed pull-to-refresh does not leave it
            // spinning.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it != null)
                resolveError(it)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            showOrHideProgressDialog(it)
        })

        // The adapter and the contracts observer share this one list instance, so clear and addAll
        // in the observer change what the adapter shows.
        val listContract = arrayListOf<Contract>()
        val mAdapter = ContractAdapter(listContract, true, true)
        mAdapter.onItemClickListener = object : ContractAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The click position indexes this shared list. A contract without an id opens the
                // detail screen with 0.
                val contractId = listContract[position].id
                val frag = DetailContractFragment.newInstance(contractId ?: 0)
                frag.onContractUpdateListener = object :
                    DetailContractFragment.OnContractUpdateListener {
                    override fun onUpdate() {
                        viewModel.getListContract(hostelId)

                        if (onContractUpdateListener != null) {
                            onContractUpdateListener?.onUpdate()
                        }
                    }
                }

                // The detail fragment is added over android.R.id.content rather than replacing
                // this one, and the back-stack entry lets Back return to this list.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(android.R.id.content, frag)
                    ?.addToBackStack(null)
                    ?.commit()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_contract).adapter = mAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListContract(hostelId)
        }

        // The result arrives through LiveData, so the observer registered just below still
        // receives it.
        viewModel.getListContract(hostelId)

        viewModel.contracts.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            listContract.clear()
            // it is never null here, because the view model posts only non-null lists.
            listContract.addAll(it)
            mAdapter.notifyDataSetChanged()
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun getTextLanguage() {
        // The second argument of getLanguageValue is the fallback text for the given key.
        requireView().findViewById<TextView>(R.id.txt_hostel).text = getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity())
        // The safe call skips setting the text if the layout has no tvEmpty view.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.apply {
            text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
    }

    interface OnContractUpdateListener {
        fun onUpdate()
    }
}
