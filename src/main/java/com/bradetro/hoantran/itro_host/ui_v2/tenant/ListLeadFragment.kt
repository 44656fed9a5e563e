/*
 * Shows a list of leads (FindSession items) that can be pulled to refresh and paged by scrolling,
 * and opens a chat with a lead's renter. The fragment owns a mutable list that the adapter reads,
 * and each refresh result from the view model replaces that list's contents. Tapping chat stores
 * the chosen item in findSession and asks the view model for a conversation between the current
 * user and the renter. The conversation observer then reads findSession back, so it must be set
 * before the request. Errors and loading states from the view model stop the refresh spinner and
 * drive a progress dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListLeadFragment : BaseFragment2() {
    companion object {
        /**
         * Bundle key for the back button's visibility. It is read only when present, so the
         * no-argument newInstance leaves the button as the layout defines it.
         */
        private const val IS_BACK = "isBAck"
        fun newInstance(): ListLeadFragment {
            return ListLeadFragment()
        }
        fun newInstance(isBack: Boolean): ListLeadFragment {
            val fragment = ListLeadFragment()
            val args = Bundle()
            args.putBoolean(IS_BACK, isBack)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onActivityCreated, and any use before that throws because the property is
     * lateinit.
     */
    private lateinit var viewModel: ListLeadViewModel
    /**
     * These filters are passed unchanged to every getListLead call, and nothing in this class
     * reassigns them.
     */
    private var hostelId: Int? = null
    private var provinceId: String = ""
    private var districtIds: ArrayList<String> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_lead, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout for every lookup here,
     * including those in getTextLanguage.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListLeadViewModel::class.java)
        // An error also stops the pull-to-refresh spinner, since no list update will arrive to
        // stop it.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                resolveError(it)
            }
        })


        arguments?.apply {
            if (containsKey(IS_BACK)) {
                if (getBoolean(IS_BACK)) {
                    requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
                }
            }
        }

        // The adapter shares this list by reference, so it is changed in place and followed by
        // notifyDataSetChanged.
        val findSessions = arrayListOf<FindSession>()
        val adapter = LeadAdapter(findSessions)
        adapter.onItemClickListener = object : LeadAdapter.OnItemClickListener {
            override fun onChatClick(position: Int) {
                // Remembered for the conversation observer, which builds the chat intent from this
                // item's renter.
                findSession = findSessions[position]
                val ids = arrayListOf<Int>()
                // The participant ids are the logged-in user first and then the renter, and each
                // falls back to 0 when missing.
                ids.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
                ids.add(findSessions[position].renter?.id ?: 0)

                viewModel.getConversation(ids)

            }

            override fun onClick(position: Int) {

            }
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        // Fires as the user scrolls near the end. Passing isRefresh as false keeps the view
        // model's offset, so the next page is requested.
        val endlessScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListLead(hostelId, provinceId, districtIds, false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).addOnScrollListener(endlessScrollListener)

        // The spinner is shown up front for the first page and is cleared by the refresh observer
        // or the error observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        viewModel.getListLead(hostelId, provinceId, districtIds, true)

        // Only refresh results arrive here. The list is cleared and refilled, so each refresh
        // replaces the items rather than appending them, and an empty result shows the empty view.
        viewModel.findSessionsRefresh.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            findSessions.clear()
            findSessions.addAll(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Pull-to-refresh passes isRefresh as true, which makes the view model restart from offset
        // 0.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getListLead(hostelId, provinceId, districtIds, true)
            }

        })

        viewModel.conversation.observe(viewLifecycleOwner, Observer {
            if(it == null) {
                // No existing conversation: open the chat with the participant ids so it can be created
                val ids = arrayListOf<Int>()
                ids.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
                ids.add(findSession?.renter?.id ?: 0)

                startActivity(ChatActivity.getCallingIntent(context, ids, findSession?.renter?.name
                    ?: "", findSession?.renter?.image ?: ""))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                startActivity(ChatActivity.getCallingIntent(context, it?.id ?: 0))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })


        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Set by onChatClick and read by the conversation observer, and it stays null until the first
     * chat tap.
     */
    private var findSession: FindSession? = null

    private fun getTextLanguage(){
        // Both texts are looked up by key through getLanguageValue, with a Vietnamese literal
        // passed alongside each key.
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_LEADS", "Khách tiềm năng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.let {
            it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
    }
}
