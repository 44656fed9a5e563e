package com.bradetro.hoantran.itro_host.ui_v2.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.eventbus.TroubleEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListInvoiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListProblemFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity for the first screen after login, has a bottom navigation with 5 menu items
 *
 */
class MainActivity : BaseActivity2() {
    companion object {
        // First screen is statistic fragment
        const val THONG_KE = 0

        // Second screen is list Invoice fragment
        const val HOA_DON = 1

        // Third screen is list tenant fragment
        const val KHACH_THUE = 2

        // Fourth screen is list conversation fragment
        const val TIN_NHAN = 3

        // Fifth screen is list problem(trouble) fragment
        const val SU_CO = 4

        // There are 5 fragment in the main activity
        const val MAX_PAGE = 5


        fun getCallingIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    /**
     * Get text language, this function is used to set title of the bottom menu
     */
    private fun getTextLanguage() {
        nav_view.menu.findItem(R.id.navigation_statistic).title =
            getLanguageValue("LBL_HOME_PAGE", "Trang chủ", this)
        nav_view.menu.findItem(R.id.navigation_invoice).title =
            getLanguageValue("LBL_INVOICE", "Hoá đơn", this)
        nav_view.menu.findItem(R.id.navigation_tenant).title =
            getLanguageValue("ROLE_TENANT", "Khách thuê", this)
        nav_view.menu.findItem(R.id.navigation_chat).title =
            getLanguageValue("MENU_CHAT", "Nhắn tin", this)
        nav_view.menu.findItem(R.id.navigation_trouble).title =
            getLanguageValue("LBL_PROBLEM", "Sự cố", this)
    }


    // View model
    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // Registered once the view model is there: a pending sticky event is delivered at once.
        EventBus.getDefault().register(this)
        // Subscribe error signal
        viewModel.errorSignal.observe(this, Observer { signal ->
            signal?.let { this.resolveError(it) }
        })

        // Store mode preference to MODE = 0
        PrefUtil.saveInt(App.applicationContext(), "MODE", 0)

        // Set up bottom navigation
        setUpNavigation()
        nav_view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // Store number of time user open app
        PrefUtil.saveInt(App.applicationContext(), "numberTimeOpenApp", (PrefUtil.getInt(App.applicationContext(), "numberTimeOpenApp", 0)+1))
    }

    // To store fragment instance
    private lateinit var mainPagerAdapter: MainPagerAdapter

    // Navigation bottom click listener
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_statistic -> {
                view_pager.currentItem = THONG_KE
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_invoice -> {
                view_pager.currentItem = HOA_DON
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_tenant -> {
                view_pager.currentItem = KHACH_THUE
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_chat -> {
                view_pager.currentItem = TIN_NHAN
                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_trouble -> {
                view_pager.currentItem = SU_CO
                return@OnNavigationItemSelectedListener true
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    // Badge layout for bottom menu item
    private var badgeMess: View? = null
    fun setUpNavigation() {
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        view_pager.setPagingEnabled(false)
        view_pager.adapter = mainPagerAdapter

        val menuView = nav_view.getChildAt(0) as BottomNavigationMenuView
        val itemChat = menuView.getChildAt(3) as BottomNavigationItemView
        val itemReport = menuView.getChildAt(4) as BottomNavigationItemView

        badgeMess = LayoutInflater.from(this)
            .inflate(R.layout.notification_badge, itemChat, true)
        val txtMessBadge: TextView? = badgeMess?.findViewById(R.id.txt_notification_badge)
        badgeMess = LayoutInflater.from(this)
            .inflate(R.layout.notification_badge_report, itemReport, true)
        val reportBadge: TextView? = badgeMess?.findViewById(R.id.tvNotifiReport)
        viewModel.numberMessageUnread.observe(this, Observer { integer ->
            if ((integer ?: 0) > 0) {
                txtMessBadge?.visibility = View.VISIBLE
            } else {
                txtMessBadge?.visibility = View.GONE
            }
            txtMessBadge?.text = "$integer"
        })
        viewModel.countUnreadMessage()

        viewModel.numberReport.observe(this, Observer { integer ->
            if ((integer ?: 0) > 0) {
                reportBadge?.visibility = View.VISIBLE
            } else {
                reportBadge?.visibility = View.GONE
            }
            reportBadge?.text = "$integer"
        })

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                nav_view.selectedItemId = when (position) {
                    1 -> R.id.navigation_invoice
                    2 -> R.id.navigation_tenant
                    3 -> R.id.navigation_chat
                    4 -> R.id.navigation_trouble
                    else -> R.id.navigation_statistic
                }
                if (position != TIN_NHAN) {
                    if (txtMessBadge?.text.toString() != "0") {
                        txtMessBadge?.visibility = View.VISIBLE
                    }
                } else {
                    txtMessBadge?.visibility = View.GONE
                }

            }
        })
    }

    inner class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private var homeFragment: HomeFragment? = null
        private var conversationsFragment: ConversationsFragment? = null
        private var listInvoiceFragment: ListInvoiceFragment? = null
        private var listTenantFragment: ListTenantFragment?= null
        private var listProblemFragment: ListProblemFragment? = null

        override fun getItem(position: Int): Fragment {
            return when (position) {
                THONG_KE ->
                    homeFragment ?: HomeFragment.newInstance().also { homeFragment = it }

                HOA_DON ->
                    listInvoiceFragment ?: ListInvoiceFragment.newInstance(false)
                        .also { listInvoiceFragment = it }

                KHACH_THUE ->
                    listTenantFragment ?: ListTenantFragment.newInstance(0, false)
                        .also { listTenantFragment = it }

                TIN_NHAN ->
                    conversationsFragment
                        ?: ConversationsFragment.newInstance(false)
                            .also { conversationsFragment = it }

                SU_CO ->
                    listProblemFragment?: ListProblemFragment.newInstance().also { listProblemFragment = it }
                else -> Fragment()
            }
        }

        override fun getCount(): Int {
            return MAX_PAGE
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdateConversation) {
        viewModel.countUnreadMessage()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: TroubleEvent) {
        view_pager.currentItem = SU_CO
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProblemEvent) {
        viewModel.countReport()
    }
    override fun onResume() {
        super.onResume()
        viewModel.countReport()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
