/*
 * Lists the contracts of one room, chosen by the roomId argument, and opens DetailContractFragment
 * when one is tapped. The fragment asks ListRoomContractViewModel for the list and reacts through
 * three LiveData observers. Errors and new data both stop the pull-to-refresh spinner, and the
 * loading status drives the progress dialog. Each contracts emission replaces the adapter's
 * backing list and shows or hides the empty-state view, and pulling to refresh repeats the same
 * request.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.contract.ContractAdapter
import com.bradetro.hoantran.itro_host.ui_v2.contract.DetailContractFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListRoomContractFragment : BaseFragment2() {
    private lateinit var viewModel: ListRoomContractViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_room_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // The view model is scoped to this fragment rather than to the activity, so each instance
        // of this screen has its own.
        viewModel = ViewModelProvider(this@ListRoomContractFragment).get(ListRoomContractViewModel::class.java)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, which
        // keeps requireView inside them valid.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                false
            it?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        val bundle = arguments

        if (bundle != null) {
            // getInt returns 0 if ROOM_ID is missing. Without any arguments, no request is made
            // and no refresh listener is set.
            val roomId = bundle.getInt(ROOM_ID)
            // The spinner is turned on by hand for the first load. The errorSignal and contracts
            // observers turn it off again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                true
            viewModel.getListContract(roomId, "", "")
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshListener {
                    viewModel.getListContract(
                        roomId,
                        "",
                        ""
                    )
                }
        }

        // The adapter holds this exact list. The contracts observer refills it in place so the
        // adapter sees the new data.
        val data = ArrayList<Contract>()
        val adapter = ContractAdapter(data, showRoomName = false, isNearly = false)
        adapter.onItemClickListener = object : ContractAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // A contract with a null id opens the detail screen with 0.
                val idContract = data[position].id ?: 0
                val f = DetailContractFragment.newInstance(idContract)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(android.R.id.content, f)
                    ?.addToBackStack(null)
                    ?.commit()            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_contract).adapter = adapter
        // This observer is registered after the request has started. LiveData still delivers its
        // latest value once the observer becomes active, so a result that arrives early is not
        // lost.
        viewModel.contracts.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(
                R.id.refresh_layout
            ).isRefreshing = false
            // An empty result shows view_empty and still clears the adapter's list below.
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })
    }

    private fun getTextLanguage() {
        // Passes a language key and a default string to getLanguageValue. This runs after
        // onCreateView, so requireView can find tvEmpty.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue(
            "ALERT_NO_DATA_AVAILABLE",
            "Không có dữ liệu", requireActivity()
        )
    }

    companion object {
        private const val ROOM_ID = "roomId"
        /**
         * The room id travels in the arguments bundle, so it is available again when the fragment
         * is recreated.
         */
        fun newInstance(roomId: Int): ListRoomContractFragment {
            val listRoomContractFragment = ListRoomContractFragment()
            val args = Bundle()
            args.putInt(ROOM_ID, roomId)
            listRoomContractFragment.arguments = args
            return listRoomContractFragment
        }
    }
}
