package com.bradetro.hoantran.itro_host.ui_v2.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.eventbus.TroubleEvent
import com.bradetro.hoantran.itro_host.extensions.showNotiDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListProblemFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainStaffActivity : BaseActivity2() {

    private lateinit var viewModel: MainStaffViewModel
    private val homeFragment = HomeFragment()
    private val conversationsFragment = ConversationsFragment.newInstance(false)
    private val listProblemFragment = ListProblemFragment()
    private var activeFragment: Fragment = homeFragment
    private val manager = supportFragmentManager
    private var badgeMess: View? = null
    private var txtMessBadge: TextView? = null
    private var txtMessReport: TextView? = null
    private var hasPermission: Boolean = false
    private val navListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_chat -> {
                    // Every tab switch hides whatever activeFragment holds, so activeFragment must
                    // be updated after each show or the wrong fragment stays visible.
                    manager.beginTransaction().hide(activeFragment).show(conversationsFragment)
                        .commit()
                    activeFragment = conversationsFragment
                }
                R.id.navigation_statistic -> {
                    manager.beginTransaction().hide(activeFragment).show(homeFragment).commit()
                    activeFragment = homeFragment
                }
                R.id.navigation_trouble -> {
                    // Without permission the selection is still accepted (true is returned below),
                    // so the tab shows as selected while the previously active fragment stays
                    // visible.
                    if(hasPermission){
                        manager.beginTransaction().hide(activeFragment)
                            .show(listProblemFragment).commit()
                        activeFragment = listProblemFragment
                    }else{
                        this@MainStaffActivity.showNotiDialog(getLanguageValue(
                            "LBL_PERMISSION_DENIED","Bạn không có quyền truy cập. Hãy yêu cầu chủ nhà phân quyền cho bạn nếu bạn cần truy cập tính năng này",this@MainStaffActivity
                        ))

                    }

                }
                else -> return false
            }
            return true
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_staff)
        // Registration comes before viewModel is assigned below, so a sticky event delivered
        // during register would find viewModel uninitialised.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(MainStaffViewModel::class.java)
        // Registered once the view model is there: a pending sticky event is delivered at once.
        EventBus.getDefault().register(this)
        viewModel.permissionList.observe(this, Observer {
            if(it != null){
                for( i in it){
                    // Any one of the three report-break permissions unlocks the problem tab. The
                    // flag is only ever set to true, so a later list without these names does not
                    // revoke access during this activity's lifetime.
                    if(i.name == "view-report-break" || i.name == "process-report-break" || i.name == "add-report-break" ){
                        hasPermission = true
                    }
                }
            }
        })
        viewModel.numberMessageUnread.observe(this, Observer {
            // Zero or negative counts hide the badge; the text is updated either way.
            if (it > 0) {
                txtMessBadge?.visibility = View.VISIBLE
            } else {
                txtMessBadge?.visibility = View.GONE
            }
            txtMessBadge?.text = it.toString()
        })
        viewModel.numberReport.observe(this, Observer {
            if (it > 0) {
                txtMessReport?.visibility = View.VISIBLE
            } else {
                txtMessReport?.visibility = View.GONE
            }
            txtMessReport?.text = it.toString()
        })
        // Stores 0 under "MODE" every time this screen is created.
        PrefUtil.saveInt(App.applicationContext(),"MODE",0)
        initBottomNavigation()
    }

    private fun getTextLanguage() {
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.findItem(R.id.navigation_statistic).title =
            getLanguageValue("LBL_HOME_PAGE", "Trang chủ", this)
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.findItem(R.id.navigation_invoice).title =
            getLanguageValue("LBL_INVOICE", "Hoá đơn", this)
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.findItem(R.id.navigation_tenant).title =
            getLanguageValue("ROLE_TENANT", "Khách thuê", this)
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.findItem(R.id.navigation_chat).title =
            getLanguageValue("MENU_CHAT", "Nhắn tin", this)
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.findItem(R.id.navigation_trouble).title =
            getLanguageValue("LBL_PROBLEM", "Sự cố", this)
    }

    override fun onResume() {
        super.onResume()
        // The report count is refreshed on every resume, so returning from another screen updates
        // the badge.
        viewModel.countReport()
    }

    private fun initBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.navigationMain).setOnNavigationItemSelectedListener(navListener)
        // All three fragments are added once and later only hidden or shown, so each keeps its
        // view state when switching tabs. Tags "1" to "3" identify them in the manager.
        manager.beginTransaction().add(R.id.frameContent, homeFragment, "1").commit()
        manager.beginTransaction().add(R.id.frameContent, conversationsFragment, "2")
            .hide(conversationsFragment).commit()
        manager.beginTransaction().add(R.id.frameContent, listProblemFragment, "3")
            .hide(listProblemFragment).commit()

        // Badges are attached to the item views at index 3 (report) and 2 (chat)
        val bottomNavigationMenuView: BottomNavigationMenuView =
            findViewById<BottomNavigationView>(R.id.navigationMain).getChildAt(0) as BottomNavigationMenuView
        // Indexes 3 and 2 count item views as they exist before invoice and tenant are removed
        // below, so reordering the menu or moving the removals earlier shifts which items get the
        // badges.
        val itemReportBadge =
            bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView
        val itemChatBadge =
            bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
        badgeMess =
            LayoutInflater.from(this).inflate(R.layout.notification_badge_report, itemReportBadge, true)
        txtMessReport = badgeMess?.findViewById(R.id.tvNotifiReport)
        badgeMess = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemChatBadge, true)
        txtMessBadge = badgeMess?.findViewById(R.id.txt_notification_badge)
        // Invoice and tenant items are titled above, then removed for this screen.
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.removeItem(R.id.navigation_invoice)
        findViewById<BottomNavigationView>(R.id.navigationMain).menu.removeItem(R.id.navigation_tenant)
    }

    /**
     * Sticky subscriptions are delivered right after register, so a count refresh posted before
     * this activity existed still runs once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProblemEvent) {
        viewModel.countReport()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: TroubleEvent) {
        // This event opens the problem list without checking hasPermission, unlike tapping the
        // tab.
        manager.beginTransaction().hide(activeFragment)
            .show(listProblemFragment).commit()
        // Setting selectedItemId calls navListener again, which repeats the switch with the same
        // target.
        findViewById<BottomNavigationView>(R.id.navigationMain).selectedItemId = R.id.navigation_trouble
        activeFragment = listProblemFragment
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdateConversation) {
        viewModel.countUnreadMessage()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {


        fun getCallingIntent(context: Context): Intent {
            val intent = Intent(context, MainStaffActivity::class.java)
            // CLEAR_TASK together with NEW_TASK makes this activity the only one in a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }

        const val HOSTEL_ID = "hostelId"
        const val FIND_SESSION_ID = "findSessionId"
        fun getCallingIntent(
            context: Context,
            hostelId: Int? = null, findSessionId: Int? = null
        ): Intent {
            val intent = Intent(context, MainStaffActivity::class.java)
            // Null ids are still put as extras, so the key exists with a null value.
            intent.putExtra(HOSTEL_ID, hostelId)
            intent.putExtra(FIND_SESSION_ID, findSessionId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
