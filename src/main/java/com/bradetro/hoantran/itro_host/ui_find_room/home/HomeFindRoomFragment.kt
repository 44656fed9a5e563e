/*
 * Builds the room-finding home screen: it restores the saved province, asks HomeFindRoomViewModel
 * for provinces, districts, hostels, posts, VIP posts, find sessions and the unread notification
 * count, and shows each result in its own list or badge through LiveData observers. Each observer
 * changes a backing list that its adapter already holds, then calls notifyDataSetChanged. A
 * "refresh" stream replaces the list, while a plain stream appends a page to it. Picking a new
 * province reloads the province-bound data and writes the choice back to preferences. The add and
 * notification buttons branch first on whether a user is stored and then on the user type.
 * EventBus registration follows attach and detach, so a NotificationEvent can refresh the badge.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.NotificationEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.TopDistrict
import com.bradetro.hoantran.itro_host.model.TopProvince
import com.bradetro.hoantran.itro_host.ui_find_room.findsession.FindSession2Adapter
import com.bradetro.hoantran.itro_host.ui_find_room.post.ListPostFragment
import com.bradetro.hoantran.itro_host.ui_find_room.post.PostAdapter
import com.bradetro.hoantran.itro_host.ui_find_room.post.PostDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.ui_v2.notification.ListNotificationReceiveFragment
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for both the VIP post adapter and the cashback adapter;
 * initAdapters registers this fragment with both.
 */
class HomeFindRoomFragment : BaseFragment2() , PostVipAdapter.PostVipAdapterListener ,
    AdapterHomeCashBack.SelectCashBackAdapterListener {

    /**
     * Assigned in onActivityCreated, which runs after onAttach has registered for sticky events,
     * so onEvent checks isInitialized before using it.
     */
    lateinit var viewModel: HomeFindRoomViewModel
    /**
     * Created in initAdapters. Observers set up earlier in onActivityCreated already refer to it,
     * which works because LiveData delivers only once the view lifecycle is started, after
     * onActivityCreated has returned.
     */
    private lateinit var postVipAdapter: PostVipAdapter
    private lateinit var adapterHomeCashBack: AdapterHomeCashBack


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_find_room, container, false)
    }

    /**
     * Read at call time by every load call, including the load-more listeners, so after a province
     * change, further pages are requested for the new province.
     */
    var provinceId = "01"

    /**
     * Only passed on to ListHomeCashBackFragment; the province label itself is filled separately.
     */
    private var provinceName = ""
    /**
     * The same list object is handed to SelectFragment, and the selection handler casts its
     * entries to TopProvince.
     */
    var provinces = arrayListOf<ISelectModel>()

    /**
     * Backing list owned by postVipAdapter: postsVip appends a page to it and postsVipRefresh
     * replaces its contents.
     */
    private var posts = arrayListOf<Post>()

    /**
     * Backing list of adapterHomeCashBack; each emission of homeCashBackList is appended and
     * nothing here clears it.
     */
    private var homeCashBackList = arrayListOf<HomeCashBack>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe to call here because onCreateView has already inflated the view that requireView
        // returns.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(HomeFindRoomViewModel::class.java)

        // Null errors are ignored; non-null ones go to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner) { isLoading ->
            showOrHideProgressDialog(isLoading)
        }

        viewModel.postsVip.observe(viewLifecycleOwner) {
            // A null or empty page is skipped, so reaching the end of the data neither changes the
            // list nor triggers a redraw.
            if (!it.isNullOrEmpty()) {
                posts.addAll(it)
                postVipAdapter.notifyDataSetChanged()
            }
        }

        viewModel.postsVipRefresh.observe(viewLifecycleOwner) {
            // Unlike postsVip, an empty non-null list still clears the displayed VIP posts.
            if (it != null) {
                posts.clear()
                posts.addAll(it)
                postVipAdapter.notifyDataSetChanged()
            }
        }

        val user = PrefUtil.getDataUser(App.applicationContext())
        // User type 2 gets the search-request label; the same type check decides where btn_add and
        // btn_notification navigate.
        if (user?.user?.type == 2) {
            requireView().findViewById<TextView>(R.id.btn_add).text =
                getLanguageValue(
                    "LBL_CREATE_SEARCH_REQUEST",
                    "Tạo yêu cầu tìm nhà",
                    requireActivity()
                )

        } else {
            requireView().findViewById<TextView>(R.id.btn_add).text =
                getLanguageValue(
                    "LBL_POST_RENT",
                    "Đăng tin cho thuê",
                    requireActivity()
                )
        }

        // The keys findingProvinceName and findingProvinceId are written back in the province
        // selection handler, so the last chosen province survives a restart. Without a saved value
        // the defaults are the Hanoi label and "01".
        provinceName = PrefUtil.getString(
            App.applicationContext(),
            "findingProvinceName", getString(R.string.label_hanoi)
        )
        provinceId = PrefUtil.getString(
            App.applicationContext(),
            "findingProvinceId", "01"
        )
        // Reads preferences again instead of using provinceName, but uses the same key and
        // default, so both hold the same value.
        requireView().findViewById<TextView>(R.id.txt_province).text = PrefUtil.getString(
            App.applicationContext(),
            "findingProvinceName", getString(R.string.label_hanoi)
        )
        // Provinces are requested whether or not a token is stored, so the picker works for
        // guests.
        viewModel.getTopProvinces()
        viewModel.provinces.observe(viewLifecycleOwner) {
            provinces.clear()
            provinces.addAll(it)
        }


        // VIP posts, find sessions and the unread count are requested only when the stored user
        // has a non-empty token. Otherwise those sections keep no data until a later call.
        if (!PrefUtil.getDataUser(requireActivity())?.token.isNullOrEmpty()) {
            viewModel.getListPostVip("", provinceId, true)
            viewModel.getListFindSession()
            viewModel.getNotificationUnread()

        }


        viewModel.homeCashBackList.observe(viewLifecycleOwner) {
            homeCashBackList.addAll(it)
            adapterHomeCashBack.notifyDataSetChanged()
        }

        // Must run before the two adapter assignments below, since they read the lateinit
        // adapters.
        initAdapters()
        with(requireView().findViewById<RecyclerView>(R.id.rvCashBack)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = adapterHomeCashBack
        }

        with(requireView().findViewById<RecyclerView>(R.id.rvPostVip)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = postVipAdapter

            // The cast always holds because the LinearLayoutManager was assigned two lines above.
            val gridLayoutManager = layoutManager as LinearLayoutManager

            addOnScrollListener(object : EndlessRecyclerViewScrollListener(gridLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // No further VIP page is requested unless the listener reports at least 20
                    // items. For example, a first page of 12 items never triggers load-more.
                    if (totalItemsCount >= 20) {
                        viewModel.getListPostVip("", provinceId, false)
                    }
                }
            })
        }


        requireView().findViewById<TextView>(R.id.txt_province).setOnClickListener {
            val fragment = SelectFragment.newInstance(
                provinces,
                getLanguageValue(
                    "LBL_SELECT_LOCATION",
                    "Chọn khu vực",
                    requireActivity()
                )
            )

            fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // Choosing the province already in use does nothing. A TopProvince with a null
                    // id becomes an empty provinceId.
                    if (provinceId != (provinces[position] as TopProvince).id) {
                        provinceId = (provinces[position] as TopProvince).id ?: ""
                        provinceName = provinces[position].nameSelect ?: ""
                        requireView().findViewById<TextView>(R.id.txt_province).text =
                            provinces[position].nameSelect
                        // Reloads districts, hostels, posts and VIP posts with the refresh flag
                        // true. Here the VIP request does not depend on a token, unlike at
                        // startup.
                        viewModel.getTopDistricts(provinceId)

                        viewModel.getListHostel("", null, provinceId, arrayListOf())
                        viewModel.getListPost("", provinceId, true)

                        viewModel.getListPostVip("", provinceId, true)

                        // Persisting both id and name lets the next onActivityCreated restore this
                        // selection through the reads above.
                        PrefUtil.saveString(
                            App.applicationContext(),
                            "findingProvinceId", provinceId
                        )
                        PrefUtil.saveString(
                            App.applicationContext(),
                            "findingProvinceName", provinces[position].nameSelect
                        )
                    }

                }

            }


            fragment.show(childFragmentManager, null)
        }


        // A local list captured by both the adapter and the click listener; the districts observer
        // replaces its contents in place.
        val districts = arrayListOf<TopDistrict>()
        val districtAdapter = TopDistrictAdapter(districts)
        districtAdapter.onItemClickListener = object : TopDistrictAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Opens posts filtered by the current province and the tapped district, with null
                // ids and names replaced by empty strings.
                switchFragment(
                    ListPostFragment.newInstance(
                        provinceId,
                        districts[position].districtid ?: "",
                        districts[position].name ?: ""
                    ),
                    android.R.id.content
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_district).apply {
            adapter = districtAdapter
        }

        // The request is made before observing. LiveData still delivers the latest value once the
        // observer is active, so the order is harmless.
        viewModel.getTopDistricts(provinceId)
        viewModel.districts.observe(viewLifecycleOwner) {
            districts.clear()
            districts.addAll(it)
            districtAdapter.notifyDataSetChanged()
        }

        viewModel.findsessions.observe(viewLifecycleOwner) {
            // The find-session title and list are shown only when sessions exist. A new
            // FindSession2Adapter is built for each non-empty emission.
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_find_session_title).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcv_find_session).visibility =
                    View.VISIBLE

                val findAdapter = FindSession2Adapter(it as ArrayList<FindSession>)
                findAdapter.onItemClickListener = object : FindSession2Adapter.OnItemClickListener {
                    override fun onClick(findSession: FindSession) {
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.rcv_find_session).apply {
                    adapter = findAdapter
                }

            } else {
                requireView().findViewById<TextView>(R.id.txt_find_session_title).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcv_find_session).visibility =
                    View.GONE
            }
        }

        // Local backing list for the recommended hostels adapter; the hostels observer replaces
        // its contents.
        val hostels = arrayListOf<HostelRecommend>()

        val hostelAdapter = RecommendHostelAdapter(hostels)
        hostelAdapter.onItemClickListener = object : RecommendHostelAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A hostel with a null id is opened with id 0.
                switchFragment(HostelFragment.newInstance(hostels[position].id ?: 0), android.R.id.content)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_recommend_hostel).apply {
            adapter = hostelAdapter
        }

        // The initial hostel request uses an empty query, a null argument and an empty list, the
        // same arguments as the province-change reload.
        viewModel.getListHostel("", null, provinceId, arrayListOf())
        viewModel.hostels.observe(viewLifecycleOwner) {
            hostels.clear()
            hostels.addAll(it)
            hostelAdapter.notifyDataSetChanged()
        }

        /**
         * list post
         */

        val postItems = arrayListOf<Post>()

        // postItems is replaced by postsRefresh and extended by posts, so page 1 resets the list
        // and later pages append to it.
        val postAdapter = PostAdapter(postItems)
        postAdapter.onItemClickListener = object : PostAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                switchFragment(PostDetailFragment.newInstance(postItems[position].id ?: 0), android.R.id.content)
            }

            override fun onMenuClick(position: Int) {
            }

        }

        // Shared by rcv_post and the nested-scroll bottom check below, which reads its child count
        // and first visible position.
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_post).apply {
            layoutManager = linearLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_post).apply {
            adapter = postAdapter
        }


        // On API 23 and later, paging of the post list is driven by the outer NestedScrollView
        // reaching its bottom. On older versions it is driven by the RecyclerView's own
        // endless-scroll listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                    override fun onScrollChange(
                        v: NestedScrollView,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {
                        // on scroll change we are checking when users scroll as bottom.
                        if (v.getChildAt(v.childCount - 1) != null) {
                            // The bottom is reached when scrollY is at least the content height
                            // minus the viewport height. For example, with 3000 px of content and
                            // an 1800 px viewport, that means scrollY ≥ 1200. The scrollY >
                            // oldScrollY check ignores upward scrolls.
                            if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                                val visibleItemCount = linearLayoutManager.childCount
                                val totalItemCount = linearLayoutManager.itemCount
                                val pastVisiblesItems =
                                    linearLayoutManager.findFirstVisibleItemPosition()
                                // Loads more once the last item is in view. For example, 10
                                // visible items starting at position 20 with 30 items in total
                                // gives 10 + 20 ≥ 30.
                                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                    // call getListPost
                                    /**
                                     * Call load more
                                     */
                                    viewModel.getListPost("", provinceId, false)
                                }
                            }
                        }
                    }
                })
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_post).addOnScrollListener(object :
                EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    viewModel.getListPost("", provinceId, false)
                }
            })
        }

        // The initial post load with the refresh flag true, so its result arrives through
        // postsRefresh and replaces the list.
        viewModel.getListPost("", provinceId, true)
        viewModel.postsRefresh.observe(viewLifecycleOwner) {
            postItems.clear()
            postItems.addAll(it)
            postAdapter.notifyDataSetChanged()
        }
        viewModel.posts.observe(viewLifecycleOwner) {
            postItems.addAll(it)
            postAdapter.notifyDataSetChanged()
        }

        /**
         * end list post
         */


        requireView().findViewById<TextView>(R.id.btn_search).setOnClickListener {
            // Opens the post list for the current province with the second flag true.
            switchFragment(ListPostFragment.newInstance(provinceId, true), android.R.id.content)

        }

        requireView().findViewById<TextView>(R.id.btn_more_hostel).setOnClickListener {
            // Opens the full recommended-hostel list for the current province with the flag false.
            switchFragment(
                ListRecommendHostelFragment.newInstance(
                    provinceId,
                    false
                ),
                android.R.id.content
            )

        }

        requireView().findViewById<TextView>(R.id.btnMoreCashBack).setOnClickListener {
            // Passes both the province id and name, so the cashback list can show the province
            // without looking it up.
            switchFragment(
                ListHomeCashBackFragment.newInstance(
                    provinceId, provinceName
                ),
                android.R.id.content
            )
        }


        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            // Without a stored user, an alert appears whose login button starts LoginActivity.
            // With one, type 2 users open RequestFragment and all other users open
            // CreateHostelFragment in TYPE_POST mode.
            if (PrefUtil.getDataUser(App.applicationContext()) == null) {
                showAlertDialog(
                    getLanguageValue(
                        "ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                        "Bạn cần đăng nhập để có thể thực hiện tính năng này",
                        requireActivity()
                    ),
                    getLanguageValue(
                        "LBL_LOGIN",
                        "Đăng nhập",
                        requireActivity()
                    ),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            startActivity(
                                Intent(
                                    context,
                                    LoginActivity::class.java
                                )
                            )
                        }
                    }
                )

            } else {
                val user = PrefUtil.getDataUser(App.applicationContext())
                if (user?.user?.type == 2) {
                    switchFragment(RequestFragment.newInstance(), android.R.id.content)

                } else {
                    val fragment =
                        CreateHostelFragment.newInstance(CreateHostelFragment.TYPE_POST)
                    fragment.setOnCreateSuccessListener(object :
                        CreateHostelFragment.OnCreateSuccessListener {
                        override fun onCreateSuccess() {
                        }
                    })
                    switchFragment(fragment, android.R.id.content)
                }
            }

        }

        requireView().findViewById<RelativeLayout>(R.id.btn_notification).setOnClickListener {
            // Uses the same login check as btn_add. Type 2 users see received notifications, while
            // others see NotificationFragment.
            if (PrefUtil.getDataUser(App.applicationContext()) == null) {
                showAlertDialog(
                    getLanguageValue(
                        "ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                        "Bạn cần đăng nhập để có thể thực hiện tính năng này",
                        requireActivity()
                    ),
                    getLanguageValue(
                        "LBL_LOGIN",
                        "Đăng nhập",
                        requireActivity()
                    ),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            startActivity(
                                Intent(
                                    context,
                                    LoginActivity::class.java
                                )
                            )
                        }
                    }
                )

            } else {
                val user = PrefUtil.getDataUser(App.applicationContext())
                if (user?.user?.type == 2) {
                    switchFragment(ListNotificationReceiveFragment.newInstance(), android.R.id.content)

                } else {

                    switchFragment(NotificationFragment.newInstance(), android.R.id.content)

                }
            }


        }

        viewModel.numberNotification.observe(viewLifecycleOwner) {
            // The badge is hidden for any count below 1, but its text is still updated, so it
            // shows the correct number when it next becomes visible.
            if (it < 1) {
                requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.txt_number_notification).text =
                it.toString()
        }
    }

    /**
     * Each label is looked up by key through getLanguageValue, which falls back to the Vietnamese
     * text given as the second argument.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_find_at).text =
            getLanguageValue(
                "LBL_FIND_HOME",
                "Tìm nhà/phòng tại",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.btn_search).hint =
            getLanguageValue(
                "LBL_SEARCH_LOCATION",
                "Tìm kiếm theo địa điểm, tên nhà...",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.txt_find_session_title).text =
            getLanguageValue(
                "LBL_FINDING",
                "Bạn đang tìm kiếm",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.tvDistrictAlot).text =
            getLanguageValue(
                "LBL_FEATURE_DISTRICT",
                "Quận/huyện tìm kiếm nhiều",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.btn_more_hostel).text =
            getLanguageValue(
                "LBL_VIEW_MORE",
                "Xem thêm",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.tvNewPostHome).text =
            getLanguageValue(
                "LBL_NEW_POST_HOME",
                "Tin đăng nhà",
                requireActivity()
            )


        requireView().findViewById<TextView>(R.id.tvHomeCashBack).text =
            getLanguageValue(
                "LBL_CASHBACK_HOSTEL",
                "Nhà có cashback",
                requireActivity()
            )


    }

    override fun onResume() {
        super.onResume()
        // Refreshes the unread count each time the fragment resumes, for example when coming back
        // from the notification screens, and only when a token is stored.
        if (!PrefUtil.getDataUser(requireActivity())?.token.isNullOrEmpty()) {
            viewModel.getNotificationUnread()

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach and unregistering in onDetach limits event delivery to the
        // attached period. Sticky events can arrive right away, before onActivityCreated has run.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationEvent) {
        // The isInitialized check skips sticky events delivered before the ViewModel exists. In
        // that case, the startup request in onActivityCreated fetches the count instead.
        if (::viewModel.isInitialized && !PrefUtil.getDataUser(requireActivity())?.token.isNullOrEmpty()) {
            viewModel.getNotificationUnread()

        }
    }


    companion object {
        /**
         * Takes no arguments; all state is restored from preferences in onActivityCreated.
         */
        fun newInstance(): HomeFindRoomFragment {
            return HomeFindRoomFragment()
        }
    }

    override fun onPostClick(post: Post) {
        // Called by PostVipAdapter. A post with a null id opens the detail screen with id 0.
        switchFragment(PostDetailFragment.newInstance(post.id ?: 0), android.R.id.content)

    }


    /**
     * Binds both adapters to the fragment-owned lists, so observers that change those lists and
     * call notifyDataSetChanged update the screen. This fragment is set as the click listener of
     * both.
     */
    private fun initAdapters() {
        postVipAdapter = PostVipAdapter(posts)
        postVipAdapter.setListener(this)
        adapterHomeCashBack = AdapterHomeCashBack(homeCashBackList)
        adapterHomeCashBack.setListener(this)
    }

    override fun onHomeCashBackClick(homeCashBack: HomeCashBack) {
        // Passes the whole HomeCashBack object to the detail fragment rather than an id.
        switchFragment(DetailHomeCashBackFragment.newInstance(homeCashBack), android.R.id.content)

    }
}
