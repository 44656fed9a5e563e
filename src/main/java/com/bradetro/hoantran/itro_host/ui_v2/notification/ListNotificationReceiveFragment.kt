/*
 * Shows a paged, refreshable list of received notifications and sends taps on them to detail
 * screens, chat or dialogs. onActivityCreated reads the fragment arguments ("click", "id",
 * "idContract"), which can open a schedule dialog or a contract screen straight away. It then asks
 * the view model for the first page and wires endless scrolling and swipe-to-refresh to further
 * requests. Results come back through LiveData observers: notificationsRefresh replaces the
 * notifications list, notifications appends to it, and other observers open dialogs or chat.
 * Adapter callbacks mark items read on the spot and on the server, and some start view-model
 * requests whose results land in those observers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.eventbus.NotificationEvent
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.NotificationReceive
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.contract.DetailContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.DetailContractTenantFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.DetailSeeHomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.InvoiceDetailActivity
import com.bradetro.hoantran.itro_host.ui_v2.problem.DetailProblemFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

import org.greenrobot.eventbus.EventBus

class ListNotificationReceiveFragment : BaseFragment2(), NotificationReceiveAdapter.OnItemClickListener {
    companion object {
        fun newInstance(): ListNotificationReceiveFragment = ListNotificationReceiveFragment()
    }

    var renter: Renter? = null
    private lateinit var viewModel: ListNotificationReceiveViewModel
    var notifications = ArrayList<NotificationReceive>()
    /**
     * The adapter is built with the notifications list. Every later update edits that list in
     * place and then calls a notify method; no new list is ever handed over.
     */
    var adapter = NotificationReceiveAdapter(notifications)
    /**
     * Comes from the "click" argument. When true, every page result also marks all held items read
     * and calls readNotification(null).
     */
    var isClickAll = false
    var idNoti: Int? = null
    var idNotiContract: Int? = null
    /**
     * Gates the seeHome observer so a dialog opens only after an explicit schedule request. It is
     * cleared once shown, so a value LiveData replays to a new observer does not reopen the
     * dialog.
     */
    var isClickSchedule = false
    // Getter renamed so it does not clash with Fragment.getId()
    @get:JvmName("getId_2")
    var id: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_list_notification_receive, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view?.findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu",requireActivity())
        val user = PrefUtil.getDataUser(App.applicationContext())
        // The slide transitions are set only for users whose type is 2.
        if (user?.user?.type == 2) {
            enterTransition = Slide(Gravity.RIGHT)
            exitTransition = Slide(Gravity.LEFT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ListNotificationReceiveViewModel::class.java)
        // Stops the refresh spinner before handling the error, so a failed load does not leave it
        // spinning.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it?.let { resolveError(it) }
        })

        val user = PrefUtil.getDataUser(App.applicationContext())
        // The title bar is shown only for user type 2 and hidden for every other type, including a
        // missing user.
        if (user?.user?.type != 2) {
            requireView().findViewById<ConstraintLayout>(R.id.title).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.title).visibility = View.VISIBLE
        }

        arguments
        isClickAll = arguments?.getBoolean("click") ?: false
        // Bundle.getInt returns 0 for a missing key, so idNoti is null only when there are no
        // arguments at all. This is why the checks below treat 0 as "absent" too.
        idNoti = arguments?.getInt("id")
        idNotiContract =arguments?.getInt("idContract")
        //Nhấn vào đặt lịch xem phòng
        if (idNoti != null && idNoti != 0) {
            isClickSchedule = true
            // The result arrives through the seeHome observer, which shows the dialog because
            // isClickSchedule was just set.
            viewModel.getScheduleDetail(idNoti)
        }

        val _user = PrefUtil.getDataUser(requireActivity())
        if (_user?.user?.type == 2) {
            // A contract id in the arguments opens the tenant contract screen for user type 2, and
            // the other contract screen for everyone else.
            if (idNotiContract != null && idNotiContract != 0){
                switchFragment(DetailContractTenantFragment.newInstance(idNotiContract!!), android.R.id.content)
            }
        }else if (idNotiContract != null && idNotiContract != 0){
            switchFragment(DetailContractFragment.newInstance(idNotiContract!!), android.R.id.content)
        }
        // Both branches request the first page with true. The only difference is that the
        // non-"click" path shows the spinner before the response arrives.
        if (isClickAll) {
            viewModel.getListNotification(true)
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            viewModel.getListNotification(true)
        }

        adapter.setListener(this)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        val scrollListener =
                object : EndlessRecyclerViewScrollListener(layoutManager) {
                    // Called by the scroll listener as the end of the list nears. page and
                    // totalItemsCount are not passed on; the request carries only the false flag.
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                        viewModel.getListNotification(false)
                    }
                }
        requireView().findViewById<RecyclerView>(R.id.rcv).addOnScrollListener(scrollListener)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Resets the listener's paging counters before reloading. Without this, its counters
            // would no longer match the replaced list.
            scrollListener.resetState()
            viewModel.getListNotification(true)
        }

        // Appends a further page. A null or empty page leaves the list unchanged and does not
        // touch the empty view.
        viewModel.notifications.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (!it.isNullOrEmpty()) {
                notifications.addAll(it)
                adapter.notifyDataSetChanged()
            }
            // With isClickAll, every page sends readNotification(null) and sets isRead to 1 on
            // every held item. The notify call inside the loop runs once per item.
            if (isClickAll) {
                viewModel.readNotification(null)
                for (item in notifications) {
                    item.isRead = 1
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // Opens the problem detail dialog for the id saved by onClick. Delete, receive and
        // complete all act on that same id (0 if null), and edit does nothing.
        viewModel.problem.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val dialog = DetailProblemFragment.newInstance(id ?: 0)
                dialog.onActionClickListener = object : DetailProblemFragment.OnActionClickListener {
                    override fun onEdit() {
                    }

                    override fun onDelete() {
                        viewModel.deleteProblem(id ?: 0)
                    }

                    override fun onReceive() {
                        viewModel.receiveProblem(id ?: 0, Problem.STATUS_PROCESSING)
                    }

                    override fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String) {
                        viewModel.completeProblem(id ?: 0, Problem.STATUS_COMPLETE, listImage, content, dateFinish)
                    }
                }
                dialog.show(childFragmentManager, null)
            }
        })
        viewModel.errorMes.observe(viewLifecycleOwner, Observer {
            toast(it)
        })
        // Handles a reload. The empty view is shown only when the returned list is empty.
        viewModel.notificationsRefresh.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            // The list is cleared first so a refresh replaces the old rows instead of adding to
            // them.
            notifications.clear()
            adapter.notifyDataSetChanged()
            if (!it.isNullOrEmpty()) {
                notifications.addAll(it)
                adapter.notifyDataSetChanged()
            }
            if (isClickAll) {
                viewModel.readNotification(null)
                for (item in notifications) {
                    item.isRead = 1
                    adapter.notifyDataSetChanged()
                }
            }
        })
        viewModel.readSuccess.observe(viewLifecycleOwner, Observer {
            // A sticky post keeps the event for subscribers that register later.
            EventBus.getDefault().postSticky(NotificationEvent("read"))
        })
        // A null conversation opens chat from the id pair [current user id, renter id], with 0 for
        // any missing id, plus the renter's name and image. That renter was saved by onChatClick.
        // Otherwise chat opens by the existing conversation's id, or 0 if it has none.
        viewModel.conversation.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                val renterIds = java.util.ArrayList<Int>()
                val user = PrefUtil.getDataUser(App.applicationContext())
                renterIds.add(user?.user?.id ?: 0)
                renterIds.add(renter?.id ?: 0)
                startActivity(ChatActivity.getCallingIntent(context, renterIds, renter?.name ?: "", renter?.image
                        ?: ""))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                val conversationId = it.id
                startActivity(ChatActivity.getCallingIntent(context, conversationId ?: 0))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })
        // Receive, complete and delete all end the same way: a success dialog and a sticky
        // ProblemEvent("refresh").
        viewModel.receiveSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()))
            EventBus.getDefault().postSticky(ProblemEvent("refresh"))
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel.completeSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()))
            EventBus.getDefault().postSticky(ProblemEvent("refresh"))
        })
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công",requireActivity()))
            EventBus.getDefault().postSticky(ProblemEvent("refresh"))
        })
        // Shows the schedule dialog only when a request was made from the arguments or from a
        // SCHEDULE_MEETING tap, then clears the flag.
        viewModel.seeHome.observe(viewLifecycleOwner, Observer {
            if (isClickSchedule) {
                val dialog = DetailSeeHomeFragment.newInstance(it)
                dialog.show(childFragmentManager, null)
                isClickSchedule = false
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Posts a sticky ActionEvent("done") before going back, so it is queued even if the
            // receiver is not yet registered.
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.onBackPressed()
        }
    }

    /**
     * Routes by payload type. A String type is matched by name; any other type is turned into an
     * Int. Types with no branch do nothing. Whatever the routing does, an unread item is then
     * marked read.
     */
    override fun onClick(notification: NotificationReceive, position: Int) {
        if (notification.payload != null && notification.payload?.type != null) {
            // Saved before any branch so the problem observer can use it after getTroubleDetail
            // returns.
            id = notification.payload?.id
            if (notification.payload?.type is String) {
                when (notification.payload?.type.toString()) {
                    "SCHEDULE_MEETING" -> {
                        //Chi tiết lịch xem phòng
                        if (id != null) {
                            isClickSchedule = true
                            viewModel.getScheduleDetail(id)
                        }
                    }
                    "HOSTEL" -> {
                        //Chi tiết dãy trọ
                        if (id != null) {
                            switchFragment(HostelFragment.newInstance(id ?: 0), android.R.id.content)
                        }
                    }
                }
            } else {
                // Numeric types may arrive as doubles, so the value goes through its string form
                // first. Example: 22.0 becomes "22.0", then 22.0, then 22, which selects the
                // contract branch.
                when ((notification.payload?.type.toString().toDouble()).toInt()) {
                    5 -> {
                        //Chi tiết hoá đơn
                        if (id != null) {
                            // Opens the invoice detail screen with the extras "invoiceId" (the
                            // payload id) and "type" set to 1.
                            val intent = Intent(activity, InvoiceDetailActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("invoiceId", id ?: 0)
                            bundle.putInt("type", 1)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                    7 -> {
                        //Sự cố
                        if (id != null) {
                            // No screen opens here; the problem observer shows the dialog once the
                            // detail arrives.
                            viewModel.getTroubleDetail(id)

                        }
                    }
                    // Type 20 is matched but does nothing.
                    20 -> {
                    }
                    22 -> {
                        //Hợpđồng
                        if (id != null) {
                            // Same user-type split as for the "idContract" argument: user type 2
                            // gets the tenant contract screen.
                            val _user = PrefUtil.getDataUser(requireActivity())
                            if (_user?.user?.type == 2) {
                                switchFragment(DetailContractTenantFragment.newInstance(id ?: 0), android.R.id.content)
                            }else {
                                switchFragment(DetailContractFragment.newInstance(id ?: 0), android.R.id.content)
                            }
                        }
                    }
                }
            }
        }
        // Only unread items call the server, so tapping an already read item sends nothing again.
        if (notification.isRead == 0) {
            notification.isRead = 1
            viewModel.readNotification(notification.id)
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Unlike onClick, this sends the read call even when the item is already read. It saves the
     * payload renter for the conversation observer, then looks up a conversation for [current user
     * id, renter id].
     */
    override fun onChatClick(notification: NotificationReceive, position: Int) {
        viewModel.readNotification(notification.id)
        notification.isRead = 1
        adapter.notifyItemChanged(position)
        val renterIds = java.util.ArrayList<Int>()
        val user = PrefUtil.getDataUser(App.applicationContext())
        renterIds.add(user?.user?.id ?: 0)
        renterIds.add(notification.payload?.renter?.id ?: 0)
        renter = notification.payload?.renter
        viewModel.getConversation(renterIds)
    }

    /**
     * Sends the read call and status 2 to the server, and sets both locally so the row redraws
     * without a reload.
     */
    override fun onCancelClick(notification: NotificationReceive, position: Int) {
        viewModel.readNotification(notification.id)
        notification.isRead = 1
        viewModel.updateStatus(notification.id, 2)
        notification.payload?.status = 2
        adapter.notifyItemChanged(position)
    }
}
