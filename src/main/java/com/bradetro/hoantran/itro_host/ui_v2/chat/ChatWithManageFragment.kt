/*
 * Shows a paged list of employees and opens a chat with the one the user taps. The first page
 * loads when the view is created, pull-to-refresh reloads from the start, and scrolling near the
 * end loads the next page through the view model. A tap stores the employee and asks the view
 * model for a conversation between the current user and that employee. The answer, or its absence,
 * is turned into a ChatActivity intent.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Employee
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_chat_with_manage.view.*

class ChatWithManageFragment : BaseFragment2(), ManageAdapter.UserChatAdapterListener {
    // Rebuilt on every tap: the current user's id first, then the tapped employee's id, with 0
    // used where either id is null.
    private val userIds = arrayListOf<Int>()
    // Last tapped employee; the conversation observer reads its name, image and type when it
    // builds the ChatActivity intent.
    private var employee = Employee()
    private lateinit var viewModel: ChatWithManageViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_with_manage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getTextLanguage()
        // Must run before the RecyclerView setup below, because adapterManager is lateinit and
        // reading it first would throw.
        initAdapters()

        // Scoped to this fragment, so the paging offset kept in the view model outlives the
        // fragment's view.
        viewModel = ViewModelProvider(this).get(ChatWithManageViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { error ->
                resolveError(error)
            }
        })


        requireView().rcv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            adapter = adapterManager
            // Each onLoadMore asks for the page after the rows already loaded, with isRefresh
            // false, so the result arrives on employeesRefresh.
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    viewModel.getListContactMessage(false)
                }
            })
        }
        requireView().refresh_layout.setOnRefreshListener { viewModel.getListContactMessage(true) }

        // Setting isRefreshing in code does not call the refresh listener, so the first load is
        // started by hand on the next line.
        requireView().refresh_layout.isRefreshing = true
        viewModel.getListContactMessage(true)

        // Results of refresh loads replace the whole list, matching the view model's reset of its
        // offset to 0.
        viewModel.employees.observe(viewLifecycleOwner, Observer {
            requireView().refresh_layout.isRefreshing = false
            adapterManager.setData(it)
        })
        // Receives results from load-more calls: a further page goes after the rows shown.
        viewModel.employeesRefresh.observe(viewLifecycleOwner, Observer {
            requireView().refresh_layout.isRefreshing = false
            adapterManager.addData(it)
        })

        // No existing conversation: open a new chat with the selected users; otherwise open the existing one
        viewModel.conversation.observe(viewLifecycleOwner, Observer {
            // Passes the ids gathered in onUserClick along with the stored employee's name, image
            // and type; empty strings stand in for a missing name or image.
            if (it == null) {
                startActivity(ChatActivity.getCallingIntent(context, userIds, employee?.name ?: "", employee?.image
                        ?: "", employee?.type))
            } else {
                startActivity(ChatActivity.getCallingIntentType(context, it?.id ?: 0, employee?.type ?: 0))
            }
        })


        requireView().btn_back.setOnClickListener { activity?.onBackPressed() }
    }

    private fun getTextLanguage(){
        requireView().edt_search.setText(getLanguageValue("LBL_CHAT_WITH_MANAGER", "Chat với quản lý", requireActivity()))
        requireView().tvManage.text = getLanguageValue("LBL_MANAGE", "Quản lý", requireActivity())
    }


    private lateinit var adapterManager: ManageAdapter
    private fun initAdapters() {
        adapterManager = ManageAdapter(arrayListOf())
        adapterManager.setListener(this)
    }

    // Clears the ids left from an earlier tap, records the employee, then requests the
    // conversation; the observer above reacts to the reply.
    override fun onUserClick(space: Employee) {
        userIds.clear()
        this.employee = space
        userIds.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
        userIds.add(space.id ?: 0)
        viewModel.getConversation(userIds)
    }
}
