/*
 * Shows a paged, pull-to-refresh list of find sessions in a RecyclerView, fed by
 * ListFindSessionViewModel. The fragment keeps one mutable list that the adapter reads directly.
 * Results from viewModel.list are appended as further pages, while viewModel.listRefresh replaces
 * the whole list and resets the endless-scroll state. Creating, editing, deleting or pulling to
 * refresh each ends in getListFindSession(true), which reloads from the first page. Tapping an
 * item hands it to onFindSessionClickListener and then pops this fragment off the back stack.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.findsession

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
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.ui_find_room.home.RequestFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

import org.greenrobot.eventbus.EventBus

class ListFindSessionFragment(): BaseFragmentRightTo() {

    lateinit var viewModel: ListFindSessionViewModel
    var adapter: FindSessionAdapter? = null
    /**
     * The adapter is built over this same list instance, so it is only changed in place with
     * clear, addAll or removeAt, and each change must be followed by a notify call on the adapter.
     */
    var findSessions = arrayListOf<FindSession>()

    /**
     * Set by whoever opens this fragment; if it is null, tapping an item only closes the list.
     */
    var onFindSessionClickListener: OnFindSessionClickListener? = null

    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    companion object {
        fun newInstance(): ListFindSessionFragment {
            return ListFindSessionFragment()
        }
    }

    interface OnFindSessionClickListener {
        fun onClick(findSession: FindSession)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_find_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(ListFindSessionViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again when the view is recreated.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
                // Stops the swipe spinner, because a failed refresh never reaches the listRefresh
                // observer that would otherwise stop it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        adapter = FindSessionAdapter(findSessions)
        adapter?.onItemClickListener = object : FindSessionAdapter.OnItemClickListener {
            override fun onClick(findSession: FindSession) {
                onFindSessionClickListener?.onClick(findSession)
                // The list closes right after the selection is passed on, so the caller gets
                // exactly one chosen session.
                activity?.supportFragmentManager?.popBackStack()
            }

            override fun onEdit(findSession: FindSession) {
                val fragment = RequestFragment.newInstance(findSession)
                // After the editor reports success, reload from the first page so the changed
                // session shows up.
                fragment.onFindSessionCreateOrUpdate = object : RequestFragment.OnFindSessionCreateOrUpdate {
                    override fun onSuccess() {
                        viewModel.getListFindSession(true)
                    }
                }
                // Added over android.R.id.content and put on the back stack, so the editor covers
                // this screen and the back action returns here.
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                            ?.add(android.R.id.content, fragment)
                            ?.addToBackStack(null)
                            ?.commit()
                }
            }

            override fun onDelete(position: Int) {
                showAlertDialog(getString(R.string.ban_muon_huy_bo_phien_tim_kiem_nay), "Xoá", object : OnButtonClickListener {
                    override fun onClick() {
                        // The id is read before removeAt so it belongs to the tapped row; the row
                        // is removed locally at once, without waiting for the server.
                        viewModel.deleteFindSesstion(findSessions[position].id)
                        findSessions.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                        // Rebinds the rows from the removed position onward; for example, after
                        // removing position 2 of 5, the rows that were at 3 and 4 move up and are
                        // redrawn.
                        adapter?.notifyItemRangeChanged(position, adapter?.itemCount?:0)
                        // Posted as sticky, so a subscriber that registers later still receives
                        // this refresh event.
                        EventBus.getDefault().postSticky(
                                EventUpdateConversation("refresh")
                        )
                    }
                })

            }

        }

        requireView().findViewById<RecyclerView>(R.id.rcv_find_session).let {
            it.adapter = adapter
            val layoutManager = LinearLayoutManager(context)
            it.layoutManager = layoutManager
            // Only later pages load here, with refresh set to false; page and totalItemsCount are
            // not used, so paging is left to the ViewModel.
            scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    viewModel.getListFindSession(false)
                }
            }
            it.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        }

        viewModel.list.observe(viewLifecycleOwner, Observer {
            // Appends, since list delivers one more page on top of what is already shown.
            findSessions.addAll(it)
            adapter?.notifyDataSetChanged()
        })

        viewModel.listRefresh.observe(viewLifecycleOwner, Observer {
            // The empty view depends only on the refreshed first page, not on appended pages.
            if (it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
                it.isRefreshing = false
            }
            scrollListener?.let {
                // Clears the listener's paging state so scrolling can request more pages again
                // after the reload.
                it.resetState()
            }
            findSessions.clear()
            findSessions.addAll(it)
            adapter?.notifyDataSetChanged()
        })

        viewModel.isDeleteFindSession.observe(viewLifecycleOwner, Observer {
            toast("Đã xoá phiên tìm kiếm")
            // Reload from the first page so paging restarts without counting the removed session.
            viewModel.getListFindSession(true)
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
            it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getListFindSession(true)
                }
            })
        }

        // First load, made after every observer is registered so the result is not missed.
        viewModel.getListFindSession(true)

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.let {
                it.popBackStack()
            }
        }

        // Opens the same editor without a session to create a new one; on success the list reloads
        // from the first page.
        requireView().findViewById<ImageView>(R.id.btn_add_request).setOnClickListener {
            val fragment = RequestFragment.newInstance()
            fragment.onFindSessionCreateOrUpdate = object : RequestFragment.OnFindSessionCreateOrUpdate {
                override fun onSuccess() {
                    viewModel.getListFindSession(true)
                }
            }
            activity?.supportFragmentManager?.let {
                it.beginTransaction()?.add(android.R.id.content, fragment)?.addToBackStack(null)?.commit()
            }
        }

    }
}
