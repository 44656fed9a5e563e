/*
 * Shows a paged, pull-to-refresh list of see-home appointments backed by ListSeeHomeViewModel. The
 * view model loads data, and the fragment observes its LiveData: pages from seeHomeList are
 * appended, and results from seeHomeListRefresh replace all rows. Errors and the loading state go
 * to the base fragment's handlers. Scrolling near the end asks for the next page.
 * Swipe-to-refresh, a delete in the detail dialog or a sticky ActionEvent from EventBus each ask
 * for a reload from offset zero.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.fragment_list_see_home.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListSeeHomeFragment : BaseFragmentRightTo(), SeeHomeAdapter.SeeHomeAdapterListener,
        DetailSeeHomeFragment.DetailSeeHomeListener {
    /**
     * Lives as long as the fragment, not its view; the observers below change it in place and then
     * notify the adapter.
     */
    private var seeHomes = arrayListOf<SeeHome>()
    private lateinit var seeHomeAdapter: SeeHomeAdapter
    lateinit var viewModel: ListSeeHomeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_see_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getTextLanguage()

        // Scoped to this fragment, so the view model, and the first load its init starts, outlive
        // a view recreation; observers use viewLifecycleOwner so they stop with the view.
        val model = ViewModelProvider(this).get(ListSeeHomeViewModel::class.java)
        model.errorSignal.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Every outcome stops the swipe spinner, whether the request was a refresh or a next
            // page.
            view.refresh_layout.isRefreshing = false
            if (it != null) {
                view.refresh_layout.isRefreshing = false
                resolveError(it)
            }
        })

        model.loadingStatus.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            view.refresh_layout.isRefreshing = false
            showOrHideProgressDialog(it)
        })

        model.seeHomeList.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            view.refresh_layout.isRefreshing = false
            if (!it.isNullOrEmpty()) {
                // Appends a next page to the rows already shown; a null or empty page leaves the
                // list unchanged.
                this.seeHomes.addAll(it)
                seeHomeAdapter.notifyDataSetChanged()
            }
        })
        // A refresh replaces the whole list; an empty result clears the old rows and shows the
        // empty view.
        model.seeHomeListRefresh.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            view.refresh_layout.isRefreshing = false
            if (!it.isNullOrEmpty()) {
                this.seeHomes.clear()
                this.seeHomes.addAll(it)
                seeHomeAdapter.notifyDataSetChanged()
                view.view_empty.visibility = View.GONE
            } else {
                this.seeHomes.clear()
                seeHomeAdapter.notifyDataSetChanged()
                view.view_empty.visibility = View.VISIBLE
            }
        })

        // Assigned only after the observers are set up; onEvent checks that this field is
        // initialized before using it.
        viewModel = model

        seeHomeAdapter = SeeHomeAdapter(seeHomes)
        seeHomeAdapter.listener = this
        view.rvSeeHome.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL,
                    false)
            it.adapter = seeHomeAdapter
            it.addOnScrollListener(object :
                    EndlessRecyclerViewScrollListener(it.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // load the next page only once at least a full page is shown
                    if (totalItemsCount >= 20) {
                        // The next page starts at the view model's offset, which has grown by the
                        // size of each earlier non-empty result.
                        viewModel.getListSeeHome(false)
                    }
                }
            })
        }

        view.refresh_layout.setOnRefreshListener {
            // Resets the view model's offset to zero, so the result arrives on seeHomeListRefresh
            // and replaces the rows.
            viewModel.getListSeeHome(true)
        }

        view.btn_back.setOnClickListener {
            activity?.onBackPressed()
        }

        view.ivPlus.setOnClickListener {
            // CreateSeeHomeFragment is placed in the activity's root content container.
            this.switchFragment(CreateSeeHomeFragment(), android.R.id.content)
        }
    }

    private fun getTextLanguage() {
        // Called from onViewCreated, where the view returned by onCreateView is already set.
        view?.let { view ->
            view.tvTitle.text = getLanguageValue("LBL_LIST_GUEST_SEE_HOME",
                    "Danh sách khách hẹn xem nhà", requireActivity())

            // tvEmpty is read through a safe call, so the empty label is set only when that view
            // is found.
            view.tvEmpty?.let {
                it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE",
                        "Không có dữ liệu", requireActivity())
            }
        }
    }

    override fun onClick(seeHome: SeeHome) {
        // The detail dialog reports back through DetailSeeHomeListener, so a delete there leads to
        // onDeleteSucess.
        val fragment = DetailSeeHomeFragment.newInstance(seeHome)
        fragment.listener = this
        fragment.show(childFragmentManager, null)
    }

    override fun onDeleteSucess() {
        // Reloads from the first page so the deleted row drops out of the list.
        viewModel.getListSeeHome(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach gives one registration per attach; a
        // sticky ActionEvent can arrive before onViewCreated has run.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, an event posted before this fragment registers is still delivered; it
     * triggers a reload once the view model exists, and it runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        // Before the view is created the lateinit viewModel is not set yet, so nothing is reloaded.
        if (::viewModel.isInitialized) {
            viewModel.getListSeeHome(true)
        }
    }
}
