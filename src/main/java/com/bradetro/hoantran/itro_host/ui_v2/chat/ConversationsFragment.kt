/*
 * Shows the host's chat conversations in a scrolling list and keeps it in step with the view
 * model. The first page loads when the view is created. The list reloads from page one on search
 * text changes, pull-to-refresh, a sticky EventBus event and a Pusher chat event. It asks for
 * further pages when scrolling near the end. Refresh results replace both lists. Paged results are
 * appended to both. Pusher binding follows the view lifecycle (onViewCreated to onDestroyView),
 * while EventBus registration follows attachment (onAttach to onDetach).
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host activity must be a BaseActivity2, because onViewCreated and onPause cast it to that
 * type unchecked.
 */
class ConversationsFragment : BaseFragment2() {
    companion object {
        private const val IS_BACK = "isBack"

        fun newInstance() = ConversationsFragment()

        fun newInstance(isBack: Boolean): ConversationsFragment {
            val fragment = ConversationsFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_BACK, isBack)
            fragment.arguments = bundle
            return fragment
        }

    }

    val TAG: String = "ConversationFragment"
    /**
     * The current search text, passed to every list request. It stays null until the first text
     * change, so the initial load and refreshes before any typing send null.
     */
    private var nameSearch: String? = null
    private lateinit var viewModel: ConversationsViewModel
    private var conversationAdapter: ConversationAdapter? = null
    /**
     * The fragment's own copy of the rows. Archive positions index into it, and every observer
     * updates it together with the adapter's arrayList.
     */
    private var conversations = ArrayList<Conversation>()
    /**
     * Kept so onDestroyView can unbind exactly the listener instance that setupPusher bound.
     */
    private var chatListener: SubscriptionEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.conversations_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        (activity as BaseActivity2).isShowNotification = false
        viewModel = ViewModelProvider(this)[ConversationsViewModel::class.java]
        viewModel.errorSignal.observe(
                viewLifecycleOwner,
                Observer {
                    // A null error is ignored. Otherwise the spinner is stopped first, so a failed
                    // load does not leave it spinning.
                    it?.let {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        resolveError(it)
                    }
                }
        )
        // Only the newInstance(isBack) overload sets arguments. With plain newInstance() the back
        // button keeps its layout visibility.
        arguments?.let {
            val isBack = it.getBoolean(IS_BACK)
            if (isBack) {
                requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
            }
        }


        viewModel.isArchiveConversation.observe(viewLifecycleOwner, Observer {
            // do nothing
        })

        conversationAdapter = ConversationAdapter(conversations)
        conversationAdapter?.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onClick(conversation: Conversation) {
                val intent = Intent(requireContext(), ChatActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("conversation", conversation)
                intent.putExtras(bundle)
                startActivity(intent)
                // The sticky event is also delivered at once to this still-registered fragment, so
                // the list reloads while the chat screen opens.
                EventBus.getDefault().postSticky(EventUpdateConversation("refresh"))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            override fun onArchive(position: Int) {
                // The id is read before removeAt. Reversing the order would archive the row that
                // shifted into this position.
                viewModel.archiveConversation(conversations[position].id)
                conversations.removeAt(position)
                conversationAdapter?.notifyDataSetChanged()
                val mess = getLanguageValue("LBL_SEE_ARCHIVE", "Bạn có thể xem lại cuộc hội thoại này tại mục \"Lưu trữ\"", this@ConversationsFragment.requireActivity())
                Toast.makeText(context, mess, Toast.LENGTH_SHORT).show()
            }

        })

        requireView().findViewById<RecyclerView>(R.id.rcv_conversation).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = conversationAdapter
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Further pages are requested only once at least 20 rows are loaded. With 15
                    // rows, onLoadMore does nothing.
                    if (totalItemsCount >= 20) {
                        viewModel.getlistConversation(false, nameSearch)
                    }
                }
            })
        }

        // Paged results are appended to both lists. The empty view and the spinner are left
        // untouched here.
        viewModel.conversations.observe(viewLifecycleOwner, Observer {
            conversations.addAll(it)
            conversationAdapter?.arrayList?.addAll(it)
            conversationAdapter?.notifyDataSetChanged()
        })

        // A refresh replaces the contents of both lists. An empty result shows the empty view and
        // hides the list content.
        viewModel.conversationsRefresh.observe(viewLifecycleOwner, Observer {
            if (it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            conversations.clear()
            conversations.addAll(it)
            conversationAdapter?.arrayList?.clear()
            conversationAdapter?.arrayList?.addAll(it)
            conversationAdapter?.notifyDataSetChanged()
        })

        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the field, starts a fresh page-one request with
                // the new text. Requests are not debounced.
                nameSearch = s.toString()
                viewModel.getlistConversation(true, nameSearch)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The spinner is shown before the first load. It is cleared by conversationsRefresh or
        // errorSignal.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        viewModel.getlistConversation(true, nameSearch)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getlistConversation(true, nameSearch)
            // When the view model reports no load in progress, the spinner is stopped right away
            // instead of waiting for an observer.
            if (!viewModel.isLoadMore) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }

        setupPusher()

        context?.let {
            // A stored hostelId other than 0 opens that hostel once. It is reset to 0 before
            // launching, so a recreated view does not open it again.
            val hostelId = PrefUtil.getInt(it, "hostelId", 0)
            if (hostelId != 0) {
                PrefUtil.saveInt(it, "hostelId", 0)
                startActivity(HostelActivity.getCallingIntent(it, hostelId))
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // The manager-chat screen is placed into android.R.id.content rather than this fragment's
        // own container.
        requireView().findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            switchFragment(ChatWithManageFragment(), android.R.id.content)
        }
    }


    private fun getTextLanguage() {
        // Runs after the view exists, since requireView would throw before that. A missing tvEmpty
        // is tolerated through the nullable lookup.
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH_CONVERSATION", "Tìm kiếm hội thoại", requireActivity())
        requireView().findViewById<TextView?>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }


    private fun setupPusher() {
        // Bind to the chat event on the channel and reload the list when it arrives
        val listener = object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent?) {
                // Every chat event reloads page one with the current search, whatever the event
                // data holds.
                Log.d(TAG, "onEvent: Received event with data: ${event?.data}")
                viewModel.getlistConversation(true, nameSearch)
            }
        }
        chatListener = listener
        // If the channel is null, nothing is bound and chatListener still holds the unused
        // listener.
        PusherManager.getInstance().channel?.bind(PusherVariable.EVENT_CHAT, listener)
    }

    override fun onDestroyView() {
        // Unbinding here keeps Pusher events from reaching the view model after the view is gone.
        chatListener?.let { PusherManager.getInstance().channel?.unbind(PusherVariable.EVENT_CHAT, it) }
        chatListener = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering delivers any stored sticky EventUpdateConversation, including one posted by
        // an earlier click, to onEvent.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdateConversation) {
        // Reloads are skipped while detached. Together with the initialization check below, this
        // keeps the handler from touching a view model that is not ready.
        context?.let {
            // A sticky event can arrive on registration in onAttach, before the view model exists
            if (::viewModel.isInitialized) {
                viewModel.getlistConversation(true, nameSearch)
            }
        }
    }

    override fun onPause() {
        (activity as BaseActivity2).isShowNotification = true
        super.onPause()
    }
}
