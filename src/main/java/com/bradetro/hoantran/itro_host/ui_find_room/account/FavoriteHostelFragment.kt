/*
 * Shows the user's bookmarked hostels in a paged list with pull-to-refresh, endless scrolling and
 * an empty-state view. All wiring happens in onActivityCreated. The view model's hostels LiveData
 * appends a page to the fragment's hostels list, while hostelsRefresh clears and replaces it and
 * resets the scroll listener. A refresh comes from the first load, a swipe, or a favorite change
 * in the opened hostel screen, and calls getListHostel(true). Reaching the end of the list calls
 * getListHostel(false). After each change to the list the adapter is told to redraw.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelBookmark
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_favorite_hostel.*

class FavoriteHostelFragment : BaseFragmentRightTo() {
    // Assigned in onActivityCreated, so it must not be read before that runs.
    internal lateinit var viewModel: FavoriteHostelViewModel
    private var adapter: HostelBookmarkAdapter? = null

    companion object {
        fun newInstance(): FavoriteHostelFragment {
            return FavoriteHostelFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_hostel, container, false)
        return view
    }


    // Runs after onCreateView, so the synthetic view references such as refresh_layout and
    // rcv_hostel resolve here. Observers are bound to viewLifecycleOwner, so they stop when the
    // view is destroyed.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(FavoriteHostelViewModel::class.java)

        // Errors also stop the refresh spinner; otherwise a failed swipe refresh would leave it
        // spinning.
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(t: BaseErrorSignal?) {
                if (t != null) {
                    resolveError(t)
                    refresh_layout.isRefreshing = false
                }

            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        adapter = HostelBookmarkAdapter(hostels)
        adapter?.onItemClickListener = object : HostelBookmarkAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A bookmark with a null id opens HostelFragment with id 0.
                val fragment = HostelFragment.newInstance(hostels[position].id ?: 0)

                // When the favorite state changes in the detail screen, the list reloads from
                // offset 0, so an unbookmarked hostel drops out.
                fragment.onFavoriteChangeListener = object : HostelFragment.OnFavoriteChangeListener {
                    override fun onChange() {
                        viewModel.getListHostel(true)
                    }
                }
                this@FavoriteHostelFragment.switchFragment(fragment, android.R.id.content)
            }
        }

        val layoutManager = LinearLayoutManager(context)
        rcv_hostel.layoutManager = layoutManager
        rcv_hostel.adapter = adapter

        // onLoadMore ignores page and totalItemsCount and relies on the view model's own offset to
        // pick the next page.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.getListHostel(false)
            }
        }
        rcv_hostel.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)

        // Appends one page. Unlike hostelsRefresh, it does not touch the empty view, the spinner
        // or the scroll listener state.
        viewModel.hostels.observe(viewLifecycleOwner, object : Observer<List<HostelBookmark>> {
            override fun onChanged(it: List<HostelBookmark>) {
                hostels.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        })

        viewModel.hostelsRefresh.observe(viewLifecycleOwner, object : Observer<List<HostelBookmark>> {
            override fun onChanged(it: List<HostelBookmark>) {
                if (it.isNotEmpty()) {
                    view_empty.visibility = View.GONE
                } else {
                    view_empty.visibility = View.VISIBLE
                }
                refresh_layout.isRefreshing = false
                // The list was just replaced, so resetting lets the endless listener trigger again
                // from the top.
                scrollListener?.resetState()

                // The list is cleared in place rather than reassigned, so the same object passed
                // to HostelBookmarkAdapter keeps receiving the rows.
                hostels.clear()
                hostels.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        })

        refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getListHostel(true)
            }
        })

        // The first load counts as a refresh, so its result goes through hostelsRefresh and sets
        // the empty view.
        viewModel.getListHostel(true)

        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }

    // Both properties are initialized at construction, before onActivityCreated uses them, even
    // though they are declared below it.
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    internal var hostels = arrayListOf<HostelBookmark>()

    private fun getTextLanguage() {
        txt_hostel.text = getLanguageValue("LBL_FAVORITE_HOSTEL", "Nhà yêu thích", requireActivity())

        // The safe call skips the text when tvEmpty is not present in the view.
        tvEmpty?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())

    }
}
