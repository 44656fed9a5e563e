/*
 * Builds the home screen from the user record cached in PrefUtil: a package-expiry reminder, a
 * price pager, a setup prompt, statistics, a drawer menu, a grid of main actions, blog posts and
 * an unread-notification badge. onActivityCreated drives everything: it creates HomeViewModel,
 * fires its loading calls, and attaches LiveData observers that fill the views when results
 * arrive. For users whose type is 6, menu sections and main actions are filtered against the
 * permission names stored by PrefUtil, and the menu, actions and statistics are built only after
 * the view model emits getPermissionSuccess. Destinations open through switchFragment into
 * android.R.id.content, and an EventBus subscription refreshes the unread count.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.NotificationEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.MainAction
import com.bradetro.hoantran.itro_host.model.Menu
import com.bradetro.hoantran.itro_host.model.MenuSection
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.contract.ListContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.deposit.ListDepositFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.ListEWFragment
import com.bradetro.hoantran.itro_host.ui_v2.extendSoftware.ExtendSoftWareActivity
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListSeeHomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListInvoiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationFragment
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListProblemFragment
import com.bradetro.hoantran.itro_host.ui_v2.profile.ProfileFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.BusinessStatisticFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.ListRoomFragment
import com.bradetro.hoantran.itro_host.ui_v2.service.ListServiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantComingFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every setup method reaches its views through requireView(), so each one may run only while the
 * fragment's view exists; that is why all setup starts in onActivityCreated rather than onCreate.
 */
@SuppressLint("SetTextI18n")
class HomeFragment : BaseFragment2() {

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle, because the screen reads everything it
         * needs from PrefUtil and the view model.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Reparsed from menu.json on every setupMenuNavigation call and replaced, not appended to.
     * During type 6 filtering, sections in this list have their items swapped for the filtered
     * subset, but the next call parses a fresh copy.
     */
    private var allMenuSections: ArrayList<MenuSection> = ArrayList()
    /**
     * Parsed from main_action.json on each setUpMainAction call. For type 6 users the entry at
     * index 13 is read directly, so the asset must hold at least 14 entries or that call throws
     * IndexOutOfBoundsException.
     */
    private var allMainActions: ArrayList<MainAction> = ArrayList()

    /**
     * Inflated without attaching to the container, because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Assigned in onActivityCreated. onResume reads it unguarded, while onEvent checks
     * isInitialized because it can fire earlier.
     */
    lateinit var viewModel: HomeViewModel

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the view model exists because it only writes fixed labels into views that
        // the layout already holds.
        getTextLanguage()
        // Scoped to this fragment, so the same HomeViewModel instance comes back if the view is
        // recreated while the fragment lives on.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.apply {
            // Only non-null error values reach resolveError, so a null posted to errorSignal is
            // ignored.
            errorSignal.observe(viewLifecycleOwner, Observer { if (it != null) resolveError(it) })
        }
        // A missing cached user yields a null here, and the detail request then goes out with id
        // 0.
        val user = PrefUtil.getDataUser(App.applicationContext())?.user
        viewModel.getUserDetail(user?.id ?: 0);
        // Both run for every user; each method hides its own views when the type is 6.
        setupRemind()
        setUpPrice()
        // Any type other than 6 takes this branch, including a null user, because null != 6 is
        // true. Those users are set up straight from the cached data, while type 6 first requests
        // its permissions.
        if (user?.type != 6) {
            setupInit()
            setupStatistical()
            setupMenuNavigation()
            setUpMainAction()
        } else {
            viewModel.getPermissions();
        }
        // Registered for every user type. The menu, action and statistic filters read
        // PrefUtil.getListPermissionName, so for type 6 they run only here, after the permissions
        // have arrived.
        viewModel.getPermissionSuccess.observe(this.viewLifecycleOwner, Observer {
            setupMenuNavigation()
            setUpMainAction()
            setupStatistical()
        })
        setupBlog()
        requireView().findViewById<RelativeLayout>(R.id.btn_notification).setOnClickListener {
            this.switchFragment(NotificationFragment.newInstance(), android.R.id.content)
        }
        // The first unread-count request. onResume and onEvent ask for it again later so that the
        // badge stays current.
        viewModel.getNotificationUnread();
        viewModel.numberNotification.observe(this.viewLifecycleOwner, Observer {
            // A count of 0 hides the badge, and a count of 3 shows it with the text "3". The text
            // is written in both cases, even when the badge is hidden.
            if (it < 1) requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility = View.GONE
            else requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_number_notification).text = it.toString()
        })
        requireView().findViewById<CardView>(R.id.btn_find_room).setOnClickListener {
            // Type 2 opens the tenant variant of the room search. Every other type, and a null
            // user, opens MainFindRoomActivity.
            if (user?.type != null && user.type == 2)
                startActivity(MainFindRoomTenantActivity.getCallingIntent(context))
            else
                startActivity(MainFindRoomActivity.getCallingIntent(requireContext()))
        }
        // The review prompt fires only when the stored open counter is exactly 10, 20, 30, 40 or
        // 50; a counter of 25 or 60 skips it, and a missing counter reads as 0. The counter is
        // read here but not changed.
        if (arrayOf(10, 20, 30, 40, 50).contains(
                PrefUtil.getInt(
                    App.applicationContext(),
                    "numberTimeOpenApp",
                    0
                )
            )
        ) {
            askForReview()
        }

        val lnHelp = requireView().findViewById<LinearLayout>(R.id.lnHelp);

        lnHelp.setOnSingleClickListener {
            startActivity(Intent(requireActivity(), HelpActivity::class.java))
        }
    }

    /**
     * Writes the fixed label text of each view, passing a key and a literal text to
     * getLanguageValue. setupStatistical later overwrites txt_unpaid_money and
     * txt_number_contract_30 with the same label plus a bold value.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_remind)
            .setText(getLanguageValue("LBL_REMINDER", "Nhắc nhở", requireActivity()))
        requireView().findViewById<TextView>(R.id.btn_extend)
            .setText(getLanguageValue("LBL_RENEW_NOW", "Gia hạn ngay", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_init_title)
            .setText(getLanguageValue("LBL_INIT_DATA", "Khởi tạo dữ liệu", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_init_content)
            .setText(
                getLanguageValue(
                    "ALERT_QUICK_ACTION_NO_HOSTEL",
                    "Bạn chưa tạo nhà nào để quản lý",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.btn_create)
            .setText(getLanguageValue("LBL_CREATE_NOW", "Tạo ngay", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_statistic)
            .setText(getLanguageValue("LBL_ANALYTIC", "Thống kê", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_unpaid_money)
            .setText(
                getLanguageValue(
                    "LBL_TOTAL_AMOUNT_PAYMENT",
                    "Tổng số tiền khách thuê chưa thanh toán cho bạn là:",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.txt_number_contract_30)
            .setText(
                getLanguageValue(
                    "LBL_CONTRACT_EXPIRY",
                    "Số hợp đồng sắp hết hạn trong 30 ngày là:",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.tvManage)
            .setText(
                getLanguageValue(
                    "LBL_MANAGE", "Quản lý", requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.tvFindTenant)
            .setText(
                getLanguageValue(
                    "LBL_FIND_TENANT", "Tìm khách thuê ", requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.txt_find_room)
            .setText(
                getLanguageValue(
                    "LBL_LISTING_TITLE_FOR_RENT",
                    "Bạn cần đăng tin tìm khách và tiếp cận hàng ngàn khách thuê?",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.tvTryIt)
            .setText(
                getLanguageValue(
                    "LBL_TRY_IT_NOW", "Thử ngay", requireActivity()
                )
            )
    }

    /**
     * Uses the Play In-App Review API, which works in two asynchronous steps. requestReviewFlow
     * fetches a ReviewInfo, and launchReviewFlow then shows the flow over the activity. The empty
     * launch listeners ignore the outcome, since that API does not report whether a dialog
     * actually appeared.
     */
    private fun askForReview() {
        // A null context, meaning the fragment is detached, makes the whole method do nothing.
        val manager = context?.let { ReviewManagerFactory.create(it) }
        if (manager != null) {
            val request = manager.requestReviewFlow()
            request?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    reviewInfo?.let {
                        // The request finishes asynchronously, so the activity can be gone by
                        // then; in that case nothing is launched.
                        activity?.let { it1 ->
                            manager.launchReviewFlow(it1, it)
                                .addOnFailureListener { }
                                .addOnCompleteListener { }
                        }
                    }
                } else {
                    // A failed request is only logged, and the user sees nothing.
                    Log.d("Review", "reviewFail: ")
                }
            }
        }
    }

    /**
     * Refreshes the badge whenever the screen comes back into view, for example after returning
     * from NotificationFragment.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getNotificationUnread();
    }

    /**
     * For types other than 6, parses pack.endDate, counts the whole days left and shows the
     * reminder card when 30 or fewer remain. pack.endDate must be present and match the parse
     * pattern; otherwise parse throws. Type 6 users never see the reminder.
     */
    private fun setupRemind() {
        val user = PrefUtil.getDataUser(App.applicationContext())?.user
        if (user?.type != 6) {
            val user = PrefUtil.getDataUser(App.applicationContext())?.user
            val fm = SimpleDateFormat("dd/MM/yyy")
            val endDate = fm.parse(user?.pack?.endDate)
            val currentDate = Date()
            // The difference is in milliseconds. The parsed date is midnight at the start of that
            // day, so on the end date itself the difference is already negative.
            val diff = endDate?.time?.minus(currentDate.time)
            // The conversion truncates toward zero: 9 days and 23 hours left gives 9, and 36 hours
            // gives 1.
            val remainDay = diff?.let { TimeUnit.DAYS.convert(it, TimeUnit.MILLISECONDS) }
            // The text reads as the package label, the package name, the expiry label and the raw
            // endDate string, each separated by a space. It is set before the branch, so
            // txt_end_time is filled even when the card is hidden.
            requireView().findViewById<TextView>(R.id.txt_end_time).text =
                getLanguageValue("LBL_PACKAGE", "Gói", requireActivity())
                    .plus(" ")
                    .plus(user?.pack?.name)
                    .plus(" ")
                    .plus(
                        getLanguageValue(
                            "LBL_WILL_EXPIRE",
                            "sẽ hết hạn ngày",
                            requireActivity()
                        )
                    )
                    .plus(" ")
                    .plus(user?.pack?.endDate)
            // With 30 days left the card shows and with 31 it hides. An already expired package
            // gives a negative count and so also shows the card.
            if (remainDay != null && remainDay <= 30) {
                requireView().findViewById<TextView>(R.id.txt_remind).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.view_remind).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_end_time).text =
                    getLanguageValue("LBL_PACKAGE", "Gói", requireActivity())
                        .plus(" ")
                        .plus(user?.pack?.name)
                        .plus(" ")
                        .plus(
                            getLanguageValue(
                                "LBL_WILL_EXPIRE",
                                "sẽ hết hạn ngày",
                                requireActivity()
                            )
                        )
                        .plus(" ")
                        .plus(user?.pack?.endDate)
            } else {
                requireView().findViewById<TextView>(R.id.txt_remind).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.view_remind).visibility = View.GONE
            }
            // Request code 1 ties this launch to onActivityResult, which reruns setupRemind on
            // RESULT_OK so that the card re-reads the cached user.
            requireView().findViewById<CardView>(R.id.view_remind).setOnClickListener {
                startActivityForResult(
                    Intent(
                        activity, ExtendSoftWareActivity::class.java
                    ),
                    1
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_remind).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.view_remind).visibility = View.GONE
        }
    }

    /**
     * Fills the drawer header with the avatar, name and role label, then builds the drawer menu
     * from the menu.json asset, filtered by permission for type 6. It is called from
     * onActivityCreated and again when permissions arrive, and each call replaces the adapter and
     * listeners.
     */
    private fun setupMenuNavigation() {
        val user = PrefUtil.getDataUser(App.applicationContext())?.user
        // The avatar address is a fixed prefix plus user.image, and Glide shows avatar_default
        // while the image loads.
        Glide.with(this)
            .load("https://app-host.example" + user?.image)
            .apply(RequestOptions().placeholder(R.drawable.avatar_default))
            .into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
        requireView().findViewById<LinearLayout>(R.id.btn_profile).findViewById<TextView>(R.id.txt_name).text = user?.name
        // Type 1 gets the ROLE_HOST label, 2 gets ROLE_TENANT and 6 gets ROLE_MANAGER. Any other
        // value leaves txt_type as it was in the layout.
        when (user?.type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.txt_type).text =
                    getLanguageValue("ROLE_HOST", "Chủ nhà", requireActivity())
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.txt_type).text =
                    getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.txt_type).text =
                    getLanguageValue("ROLE_MANAGER", "Quản lý", requireActivity())
            }
        }
        val gson = Gson()
        val strMenu =
            Toolbox.getJsonDataFromAsset(App.applicationContext(), "menu.json") ?: ""
        allMenuSections = gson.fromJson(strMenu, object : TypeToken<ArrayList<MenuSection>>() {}.type)
        val filterSections: ArrayList<MenuSection> = arrayListOf()
        // Types other than 6 keep every section unchanged; type 6 keeps a section by one of three
        // rules.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
            filterSections.addAll(allMenuSections)
        } else {
            val listAllowName = PrefUtil.getListPermissionName(App.applicationContext())
            allMenuSections.forEach { section ->
                if (section.items.isNullOrEmpty() && section.permissions.isNullOrEmpty()) {
                    filterSections.add(section)
                } else if (section.items.isNullOrEmpty() && !section.permissions.isNullOrEmpty()) {
                    // A section without items but with permissions stays if any one of its
                    // permission names is granted; for example, ["view-contract"] passes for a
                    // user who holds "view-contract".
                    if (section.permissions?.any { listAllowName.contains(it) } == true) {
                        filterSections.add(section)
                    }
                } else {
                    // A section with items keeps only the items holding at least one granted
                    // permission. An item with null permissions is treated as an empty list and so
                    // is always dropped.
                    val newSections = mutableListOf<Menu>()
                    section.items?.forEach { item ->
                        val permissions = item.permissions ?: arrayListOf()
                        val sectionFiltered = permissions.any { listAllowName.contains(it) }
                        if (sectionFiltered) {
                            newSections.add(item)
                        }
                    }
                    // A section whose items are all filtered out is dropped entirely, so no empty
                    // header is shown.
                    if (newSections.isNotEmpty()) {
                        // Overwrites items on the freshly parsed object; this is harmless because
                        // allMenuSections is rebuilt from the asset on each call.
                        section.items = newSections
                        filterSections.add(section)
                    }
                }
            }
        }
        MenuSectionAdapter(filterSections).also {
            // The click listener receives this fragment so that it can switch screens from here.
            it.setOnItemClickListener(MenuItemClickListener(this))
        }.also { requireView().findViewById<RecyclerView>(R.id.rcv_menu).adapter = it }
        requireView().findViewById<ImageView>(R.id.btn_menu)
            .setOnClickListener { requireView().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT) }
        requireView().findViewById<ImageView>(R.id.ivqr).also {
            it.setOnSingleClickListener {
                this.switchFragment(MyQrcodeFragment(), android.R.id.content)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btn_profile)
            .setOnClickListener {
                // The drawer is closed before switching, so it is already shut when the user comes
                // back to this screen.
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                this.switchFragment(ProfileFragment.newInstance(), android.R.id.content)
            }
    }

    /**
     * Builds the main action grid from main_action.json. Types other than 6 get every action. Type
     * 6 keeps only the actions holding a granted permission, and an action with null permissions
     * never passes, plus the entry at index 13.
     */
    private fun setUpMainAction() {
        val gson = Gson()
        val strMain =
            Toolbox.getJsonDataFromAsset(App.applicationContext(), "main_action.json") ?: ""
        allMainActions = gson.fromJson(strMain, object : TypeToken<ArrayList<MainAction>>() {}.type)
        val filterSections: ArrayList<MainAction> = arrayListOf()
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
            filterSections.addAll(allMainActions)
        } else {
            val listAllowName = PrefUtil.getListPermissionName(App.applicationContext())
            allMainActions.forEach { section ->
                val permissions = section.permissions ?: arrayListOf()
                val sectionFiltered = permissions.any { listAllowName.contains(it) }
                if (sectionFiltered)
                    filterSections.add(section)
            }
            // The action at index 13 is always shown to staff
            filterSections.addAll(listOf(allMainActions[13]))
        }

        // A new adapter replaces the old one on each call, so repeated calls do not stack
        // listeners.
        MainActionAdapter(filterSections).also { adapter ->
            adapter.onItemClickListener = object : MainActionAdapter.OnItemClickListener {
                override fun onClick(action: String) {
                    // Each action string from the asset maps to one destination fragment. A string
                    // with no branch here does nothing when tapped.
                    when (action) {
                        "see" -> {
                            this@HomeFragment.switchFragment(
                                ListSeeHomeFragment(),
                                android.R.id.content
                            )
                        }
                        "tenant_living" -> {
                            this@HomeFragment.switchFragment(
                                ListTenantFragment.newInstance(0, true),
                                android.R.id.content
                            )
                        }
                        "tenant_moving" -> {
                            this@HomeFragment.switchFragment(
                                ListTenantComingFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "breaks" -> {
                            this@HomeFragment.switchFragment(
                                ListProblemFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "expenses" -> {
                            this@HomeFragment.switchFragment(
                                ListPaymentFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "ews" -> {
                            this@HomeFragment.switchFragment(
                                ListEWFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "contracts" -> {
                            this@HomeFragment.switchFragment(
                                ListContractFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "rooms" -> {
                            this@HomeFragment.switchFragment(
                                ListRoomFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "report" -> {
                            this@HomeFragment.switchFragment(
                                BusinessStatisticFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "invoices" -> {
                            this@HomeFragment.switchFragment(
                                ListInvoiceFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "deposits" -> {
                            this@HomeFragment.switchFragment(
                                ListDepositFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "hostels" -> {
                            this@HomeFragment.switchFragment(
                                ListHostelFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "services" -> {
                            this@HomeFragment.switchFragment(
                                ListServiceFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                        "incomes" -> {
                            this@HomeFragment.switchFragment(
                                ListReceiptFragment.newInstance(),
                                android.R.id.content
                            )
                        }
                    }
                }
            }
        }.also { requireView().findViewById<RecyclerView>(R.id.rcv_main_action).adapter = it }
    }

    /**
     * Shows the price pager only for types other than 6, and only when the package end date equals
     * the account creation day moved one calendar month ahead. For example, an account created on
     * the 15th of one month at any hour, with endDate on the 15th of the next month, gets the
     * prices loaded. Every other case hides both views.
     */
    private fun setUpPrice() {
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
            val userEndDateString =
                PrefUtil.getDataUser(App.applicationContext())?.user?.createdAt ?: run {
                    requireView().findViewById<TextView>(R.id.txt_price).visibility = View.GONE
                    requireView().findViewById<ViewPager>(R.id.view_pager_price).visibility = View.GONE
                    return
                }
            val userOldDateString = PrefUtil.getDataUser(App.applicationContext())?.user?.createdAt
            val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // createdAt must match "yyyy-MM-dd HH:mm:ss", otherwise parse throws.
            val userOldDate = simpleDateFormat1.parse(userOldDateString)
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            // Formatting and re-parsing through "dd/MM/yyyy" drops the time of day. The result is
            // midnight, just like the parsed endDate, so an account created at 14:30 can still
            // match exactly.
            val strTest = sdf.format(userOldDate)
            val date: Date = sdf.parse(strTest)
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Setting MONTH to month + 1 relies on Calendar's lenient default. December rolls into
            // January of the next year, and a 31st followed by a 30-day month overflows to the 1st
            // of the month after.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1)
            val time1 = calendar.time
            val time2 = sdf.parse(PrefUtil.getDataUser(App.applicationContext())?.user?.pack?.endDate)
            // Date equality compares exact milliseconds, so it holds only when both dates are the
            // same calendar day at midnight in the default time zone.
            if (time1 == time2) {
                requireView().findViewById<TextView>(R.id.txt_price).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(R.id.view_pager_price).visibility = View.VISIBLE
                // The price list is requested only in this branch, and its observer is attached
                // here as well.
                viewModel.getListPrice()
                viewModel.prices.observe(
                    viewLifecycleOwner,
                    PriceObserver(this)
                )
            } else {
                requireView().findViewById<TextView>(R.id.txt_price).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager_price).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_price).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.view_pager_price).visibility = View.GONE
        }


    }

    /**
     * Runs for every user type: it loads the blog list and wires the "all blogs" button to the
     * full list screen.
     */
    private fun setupBlog() {
        viewModel.getListBlog()
        viewModel.blogs.observe(viewLifecycleOwner, BlogObserver(this))
        requireView().findViewById<TextView>(R.id.btn_all_blog).setOnClickListener {
            this.switchFragment(ListBlogFragment.newInstance(), android.R.id.content)
        }
    }

    /**
     * Called only for types other than 6. The hostel list and InitObserver drive the setup prompt.
     */
    private fun setupInit() {
        viewModel.getListHostel()
        viewModel.hostels.observe(
            viewLifecycleOwner,
            InitObserver(this)
        )
    }

    /**
     * Loads the statistics and shows a line for the unpaid amount or the contracts due within 30
     * days only when its value is above 0. The whole statistics block hides when both values are 0
     * or null. It can run twice, once at start and once when permissions arrive, and each run adds
     * another observer.
     */
    private fun setupStatistical() {
        viewModel.getStatistic()
        viewModel.statistical.observe(viewLifecycleOwner, Observer {
            // The elvis operator binds tighter than <=, so a null amount or contract count counts
            // as 0. For example, amount 0 and count 0 hide the block.
            if (it.amountUnpaid?.toLong() ?: 0 <= 0 && it.chartContract?.numberContracts30 ?: 0 <= 0) {
                requireView().findViewById<TextView>(R.id.txt_statistic).visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.view_statistic).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.txt_statistic).visibility = View.VISIBLE
                requireView().findViewById<HorizontalScrollView>(R.id.view_statistic).visibility = View.VISIBLE

                // With an amount of 1500000 and a contract count of 0, the block stays visible,
                // the amount line shows and the contract line hides.
                if (it.amountUnpaid?.toLong() ?: 0 <= 0) {
                    requireView().findViewById<TextView>(R.id.txt_unpaid_money).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.txt_unpaid_money).visibility = View.VISIBLE
                    // Flag 0 is legacy HTML mode. The b tags make the formatted amount bold after
                    // the label, and any markup inside the label text is interpreted as well.
                    requireView().findViewById<TextView>(R.id.txt_unpaid_money).text =
                        HtmlCompat.fromHtml(
                            getLanguageValue(
                                "LBL_TOTAL_AMOUNT_PAYMENT",
                                "Tổng số tiền khách thuê chưa thanh toán cho bạn là:",
                                requireActivity()
                            )
                                .plus(" <b>")
                                .plus(Toolbox.formatNumber(it.amountUnpaid?.toLong() ?: 0))
                                .plus("</b>"), 0
                        )
                }

                if (it.chartContract?.numberContracts30 ?: 0 <= 0) {
                    requireView().findViewById<TextView>(R.id.txt_number_contract_30).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.txt_number_contract_30).visibility =
                        View.VISIBLE
                    // The contract count is appended as-is inside bold tags, with no number
                    // formatting.
                    requireView().findViewById<TextView>(R.id.txt_number_contract_30).text =
                        HtmlCompat.fromHtml(
                            getLanguageValue(
                                "LBL_CONTRACT_EXPIRY",
                                "Số hợp đồng sắp hết hạn trong 30 ngày là:",
                                requireActivity()
                            ).plus(" <b>")
                                .plus(it.chartContract?.numberContracts30)
                                .plus("</b>"), 0
                        )
                }
                val user = PrefUtil.getDataUser(App.applicationContext())?.user
                // For type 6, each line also needs its permission name: "view-contract" for the
                // contract line and "view-money-info" for the amount line. If both lines end up
                // hidden, the header and scroll view hide too.
                if (user?.type != null && user.type == 6) {
                    val listAllowName = PrefUtil.getListPermissionName(App.applicationContext())

                    if (!listAllowName.contains("view-contract")) requireView().findViewById<TextView>(R.id.txt_number_contract_30).visibility = View.GONE
                    if (!listAllowName.contains("view-money-info")) requireView().findViewById<TextView>(R.id.txt_unpaid_money).visibility = View.GONE
                    if (requireView().findViewById<TextView>(R.id.txt_unpaid_money).visibility == View.GONE && requireView().findViewById<TextView>(R.id.txt_number_contract_30).visibility == View.GONE) {
                        requireView().findViewById<TextView>(R.id.txt_statistic).visibility = View.GONE
                        requireView().findViewById<HorizontalScrollView>(R.id.view_statistic).visibility = View.GONE
                    }
                }
            }
        })

        // Attached outside the observer, so both lines are tappable as soon as they become
        // visible. Each listener receives this fragment.
        requireView().findViewById<TextView>(R.id.txt_unpaid_money)
            .setOnClickListener(UnpaidInvoiceClickListener(this))
        requireView().findViewById<TextView>(R.id.txt_number_contract_30)
            .setOnClickListener(NearlyExpiredClickListener(this))
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. When resolveActivity finds no handler,
     * nothing happens and no error is shown.
     */
    fun openWebPage(url: String) {
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 is the one used by the reminder card's launch of
            // ExtendSoftWareActivity; any other result is ignored.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    setupRemind()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration is tied to attach and detach rather than to the view, so events keep
        // arriving while the view is destroyed and recreated; onEvent only touches the view model,
        // not views.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any NotificationEvent, regardless of its content, triggers a fresh unread-count request on
     * the main thread. Because the subscription is sticky, the most recent event is redelivered on
     * every register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(notificationEvent: NotificationEvent) {
        // Sticky events can arrive during register() in onAttach, before the view model exists
        if (::viewModel.isInitialized) viewModel.getNotificationUnread();
    }
}
