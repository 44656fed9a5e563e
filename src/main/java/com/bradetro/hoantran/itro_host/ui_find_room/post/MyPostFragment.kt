/*
 * Shows the host's own posts in a RecyclerView fed by MyPostViewModel and routes each row action
 * back to that view model. Swipe refresh, scrolling to the end, creating, editing, deleting and
 * payment events all call getMyPost, and the post observer alone pushes the result into
 * PostOrHideAdapter and switches the empty view. Row callbacks open the detail screen, offer edit
 * or delete through a menu, show the VIP dialog, or send a hide request whose success toggles the
 * stored row. All wiring happens in onActivityCreated, after the view exists, so requireView is
 * valid for every lookup.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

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
import com.bradetro.hoantran.itro_host.eventbus.MomoPaymentEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.bradetro.hoantran.itro_host.widget.MyRecyclerScroll
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * The adapter reports row taps, menu taps, VIP taps and hide taps through the listener methods
 * below.
 */
class MyPostFragment : BaseFragment2(), PostOrHideAdapter.PostOrHideAdapterListener {

    private lateinit var viewModel: MyPostViewModel
    private lateinit var postOrHideAdapter: PostOrHideAdapter
    // Position of the post whose hide request is pending
    private var posit = 0

    companion object {
        /**
         * Only the Boolean newInstance writes this key, so a fragment from the no-argument factory
         * keeps btn_back as the layout defines it.
         */
        private const val IS_BACK = "isBAck"
        fun newInstance(): MyPostFragment {
            return MyPostFragment()
        }

        fun newInstance(isBack: Boolean): MyPostFragment {
            val bundle = Bundle()
            val fragment = MyPostFragment()
            bundle.putBoolean(IS_BACK, isBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_post, container, false)
    }

    /**
     * Runs after onCreateView, which is why requireView can be used for every view lookup here and
     * in getTextLanguage.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        // Must come before rcvPost.adapter is assigned, because reading an unset lateinit adapter
        // would throw.
        initAdapters()

        viewModel = ViewModelProvider(this).get(MyPostViewModel::class.java)

        // Any error stops the refresh spinner so a failed load never leaves it running; a null
        // signal only clears the spinner.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> { signal ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                false
            signal?.let {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Toggles the row at posit, which holds the position from the most recent onHide call.
        viewModel.hideSuccess.observe(viewLifecycleOwner, Observer {
            postOrHideAdapter.toggleSelection(posit)
        })


        // With no arguments or no IS_BACK key, the back button's visibility is left unchanged.
        arguments?.let {
            if (it.containsKey(IS_BACK)) {
                val isBack = it.getBoolean(IS_BACK)

                if (isBack) {
                    requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
                }

            }
        }


        val rcvPost = requireView().findViewById<RecyclerView>(R.id.rcv_post)
        rcvPost.setHasFixedSize(true)
        rcvPost.layoutManager = LinearLayoutManager(rcvPost.context, RecyclerView.VERTICAL, false)
        rcvPost.adapter = postOrHideAdapter

        // Passes neither page nor count on to the view model; getMyPost decides what is fetched.
        rcvPost.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(rcvPost.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.getMyPost()
            }
        })

        // setOnScrollListener keeps a single listener separate from those added with
        // addOnScrollListener, so the endless listener above still runs alongside this one.
        rcvPost.setOnScrollListener(object : MyRecyclerScroll() {
            override fun show() {
                requireView().findViewById<TextView>(R.id.btn_add)!!.visibility = View.VISIBLE
            }

            override fun hide() {
                requireView().findViewById<TextView>(R.id.btn_add)!!.visibility = View.GONE
            }

        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getMyPost()
                }

            })

        // Shows the spinner before the first load; the post or error observer clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true

        // The load starts before the post observer is registered, which is fine because LiveData
        // hands its latest value to an observer once it becomes active.
        viewModel.getMyPost()

        viewModel.post.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false

            // An empty list still goes to the adapter, so rows from an earlier load are cleared
            // while view_empty is shown.
            if(it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty)!!.visibility = View.VISIBLE
            } else  {
                requireView().findViewById<LinearLayout>(R.id.view_empty)!!.visibility = View.GONE
            }

            postOrHideAdapter.setData(it)
        })

        // A delete reloads the whole list instead of removing the single row, then toasts success.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            viewModel.getMyPost()
            toast(getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()))
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        requireView().findViewById<TextView>(R.id.btn_add)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the create screen over android.R.id.content; a successful create reloads
                // the list.
                val dialog = CreateHostelFragment.newInstance(CreateHostelFragment.TYPE_POST)
                    .apply {
                        setOnCreateSuccessListener(object : CreateHostelFragment.OnCreateSuccessListener{
                            override fun onCreateSuccess() {
                                this@MyPostFragment.viewModel.getMyPost()
                            }
                        })
                    }
                this@MyPostFragment.switchFragment(dialog, android.R.id.content)
            }

        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Each label gets a lookup key and a literal Vietnamese string from getLanguageValue.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_hostel).text =
            getLanguageValue(
                "LBL_MANAGEMENT_POSTING",
                "Quản lý tin đăng",
                requireActivity()
            )

        // tvEmpty is the only lookup here done with a safe call, so a layout without it is skipped
        // rather than failing.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.let {
            it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu",requireActivity())
        }
        requireView().findViewById<TextView>(R.id.btn_add).text =
            getLanguageValue(
                "LBL_POST_RENT",
                "Đăng tin cho thuê",
                requireActivity()
            )
    }

    override fun onClick(post: Post) {
        // A post without an id opens detail for id 0.
        switchFragment(PostDetailFragment.newInstance(post.id ?: 0), android.R.id.content)
    }

    /**
     * The option index follows the order of listOption: 0 is the first entry (edit), 1 the second
     * (delete).
     */
    override fun onMenuClick(post: Post, position: Int) {
        val listOption = ArrayList<String>()
        listOption.add(getString(R.string.sua))
        listOption.add(getString(R.string.xoa))

        MenuFragment.newInstance(listOption).apply {
            onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                override fun onClick(option: Int) {
                    when (option) {
                        0 -> {
                            // A successful update reloads the list through the listener below.
                            val dialog = UpdatePostFragment.newInstance(post.id ?: 0)
                                .apply {
                                    onUpdateSuccessListener = object : UpdatePostFragment.OnUpdateSuccessListener {
                                        override fun onSuccess() {
                                            this@MyPostFragment.viewModel.getMyPost()
                                        }

                                    }
                                }
                            this@MyPostFragment.switchFragment(
                                dialog,
                                android.R.id.content
                            )
                        }
                        1 -> {
                            // Delete needs confirmation in an alert; the reload and toast then
                            // come from the deleteSuccess observer, not from here.
                            this@MyPostFragment.showAlertDialog(
                                getLanguageValue(
                                    "LBL_DELETE_THIS_POST",
                                    "Bạn muốn xoá tin đăng này?",
                                    this@MyPostFragment.requireActivity()
                                ), this@MyPostFragment.getString(R.string.xoa),
                                object: OnButtonClickListener {
                                    override fun onClick() {
                                        this@MyPostFragment.viewModel.deletePost(post.id ?: 0)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }.show(childFragmentManager, "")
    }

    /**
     * The VIP dialog is shown on childFragmentManager, so its lifetime is tied to this fragment.
     */
    override fun onPostVip(post: Post) {
        PostVipFragment.newInstance(post).show(childFragmentManager, "")
    }

    /**
     * The position is stored before the request so the hideSuccess observer knows which row to
     * toggle; the post id is passed as is, even if null.
     */
    override fun onHide(post: Post, position: Int) {
        posit = position
        viewModel.hidePost(post.id)
    }

    /**
     * Starts with an empty list in menu mode SHOW; real data only arrives through setData in the
     * post observer.
     */
    private fun initAdapters() {
        postOrHideAdapter =
            PostOrHideAdapter(ArrayList<Post>(), PostOrHideAdapter.ModeShowMenu.SHOW).apply {
                setListener(this@MyPostFragment)
            }
    }

    /**
     * Any MomoPaymentEvent reloads the list without reading its contents; being sticky, an event
     * posted before registration is still delivered, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MomoPaymentEvent) {
        if (!::viewModel.isInitialized) return
        viewModel.getMyPost()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDetach, so events keep arriving while the
        // view is destroyed; onEvent only touches viewModel, which is set in onActivityCreated, and
        // skips events that arrive earlier since onActivityCreated loads the list itself.
        EventBus.getDefault().register(this)
    }

    /**
     * Pairs with the register call in onCreate so the bus no longer holds this fragment once it is
     * detached.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

}
