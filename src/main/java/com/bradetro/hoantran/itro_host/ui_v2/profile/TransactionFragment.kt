/*
 * Shows the user's transactions in a paged list by connecting a RecyclerView, a pull-to-refresh
 * layout and an endless-scroll listener to TransactionViewModel, then drawing whatever its
 * LiveData emits. A refresh (the first load or a pull) asks for the first page, which arrives on
 * transactionRefresh and replaces the list. Scrolling near the end asks for the next page, which
 * arrives on transactions and is appended. The adapter holds the same list object the fragment
 * changes, so every change is followed by notifyDataSetChanged.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Transaction
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class TransactionFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: TransactionViewModel
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var adapter: TransactionAdapter? = null

    /**
     * The adapter keeps this list by reference, so it is cleared and refilled in place rather than
     * reassigned; a new list object would leave the adapter showing the old data.
     */
    private var transactions: ArrayList<Transaction> = arrayListOf()

    companion object {
        fun newInstance() = TransactionFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TransactionViewModel::class.java)
        // On error the pull-to-refresh spinner is stopped here as well, because a failed refresh
        // never reaches the transactionRefresh observer that would otherwise stop it.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            if (it != null) {
                resolveError(it)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        adapter = TransactionAdapter(transactions)
        adapter?.onItemClickListener = object : TransactionAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Items have no click action.
            }

        }

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_transaction).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv_transaction).adapter = adapter
        // Passing false keeps the view model's offset, so the next page comes back through the
        // transactions observer and is appended; page and totalItemsCount go unused.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListTransaction(false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_transaction)
            .addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)


        viewModel.transactions.observe(viewLifecycleOwner, Observer {
            transactions.addAll(it)
            adapter?.notifyDataSetChanged()
        })

        // An empty result shows the empty view. resetState lets the scroll listener count pages
        // from the start again, so later scrolling can trigger load-more after the list shrinks.
        viewModel.transactionRefresh.observe(viewLifecycleOwner, Observer {
            if (it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            scrollListener?.resetState()
            transactions.clear()
            transactions.addAll(it)
            adapter?.notifyDataSetChanged()
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getListTransaction(true)
                }
            })
        // The first load goes through the refresh path, so it starts at offset 0 and fills the
        // list through the replacing observer.
        viewModel.getListTransaction(true)
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }
}
