/*
 * Hosts five pages in a pager that cannot be swiped, driven by the bottom bar, and keeps an
 * unread-message badge on the chat item. The tabs map links each menu id to a page index. The
 * bar's listener moves the pager, and the pager's listener moves the bar back, so both stay in
 * step. The unread count comes from MainFindRoomViewModel, which is asked once at creation and
 * again on every EventUpdateConversation from the bus.
 */
package com.bradetro.hoantran.itro_host.ui_find_room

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
import com.bradetro.hoantran.itro_host.ui_find_room.account.AccountFragment
import com.bradetro.hoantran.itro_host.ui_find_room.findsession.ListFindSessionFragment
import com.bradetro.hoantran.itro_host.ui_find_room.home.HomeFindRoomFragment
import com.bradetro.hoantran.itro_host.ui_find_room.map.MapFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.CustomViewPager
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen of a room seeker: search, map, his find requests, chat and account, on the same
 * layout and bottom bar as MainFindRoomActivity (the lead and post slots hold the map and the
 * find requests).
 */
class MainFindRoomTenantActivity : BaseActivity2() {
    private lateinit var viewModel: MainFindRoomViewModel

    /**
     * The values must be the page constants the adapter switches on; a menu id missing here makes
     * the bar ignore that tap.
     */
    private val tabs = mapOf(
        R.id.navigation_search to TIM_KIEM,
        R.id.navigation_lead to BAN_DO,
        R.id.navigation_post to YEU_CAU,
        R.id.navigation_chat to TIN_NHAN,
        R.id.navigation_account to TAI_KHOAN
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_find_room)
        viewModel = ViewModelProvider(this).get(MainFindRoomViewModel::class.java)
        // Registered once the view model is there: a pending sticky event is delivered at once.
        EventBus.getDefault().register(this)
        viewModel.errorSignal.observe(this, Observer { it?.let { signal -> resolveError(signal) } })

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.menu.findItem(R.id.navigation_search).title = getLanguageValue("LBL_SEARCH", "Tìm kiếm", this)
        navView.menu.findItem(R.id.navigation_lead).title = getLanguageValue("LBL_MAP", "Bản đồ", this)
        navView.menu.findItem(R.id.navigation_post).title = getLanguageValue("LBL_FIND_REQUEST", "Yêu cầu", this)
        navView.menu.findItem(R.id.navigation_chat).title = getLanguageValue("MENU_CHAT", "Nhắn tin", this)
        navView.menu.findItem(R.id.navigation_account).title = getLanguageValue("LBL_ACCOUNT", "Tài khoản", this)

        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        // With paging off, pages change only through the bar.
        viewPager.setPagingEnabled(false)
        viewPager.adapter = MainPagerAdapter(supportFragmentManager)
        navView.setOnNavigationItemSelectedListener { item ->
            val page = tabs[item.itemId] ?: return@setOnNavigationItemSelectedListener false
            viewPager.currentItem = page
            true
        }

        // The unread badge sits on the chat item.
        val chatItem = (navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(TIN_NHAN) as BottomNavigationItemView
        // The chat item was found by its child index TIN_NHAN, so this holds only while chat is
        // the fourth menu item. With attachToRoot true, inflate returns the item view itself, and
        // txtBadge is looked up inside it.
        val badge = LayoutInflater.from(this).inflate(R.layout.notification_badge, chatItem, true)
        val txtBadge: TextView? = badge.findViewById(R.id.txt_notification_badge)
        viewModel.numberMessageUnread.observe(this, Observer {
            // The badge hides when the count is 0 or the chat page is open. For example, a count
            // of 3 on the search page shows "3", but the same count on the chat page stays hidden.
            txtBadge?.visibility = if (it > 0 && viewPager.currentItem != TIN_NHAN) View.VISIBLE else View.GONE
            txtBadge?.text = it.toString()
        })
        viewModel.countUnreadMessage()

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Finds the menu id whose page equals position. Setting selectedItemId can call
                // the bar's listener, which then sets the page that is already current.
                tabs.entries.firstOrNull { it.value == position }?.let { navView.selectedItemId = it.key }
                // Opening chat hides the badge at once, without waiting for a new count.
                if (position == TIN_NHAN) txtBadge?.visibility = View.GONE
            }
        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdateConversation) {
        // Each conversation update fetches the count again from the server instead of adjusting
        // the shown number.
        viewModel.countUnreadMessage()
    }

    inner class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Any position other than the first four gives the account page.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            TIM_KIEM -> HomeFindRoomFragment.newInstance()
            BAN_DO -> MapFragment.newInstance()
            YEU_CAU -> ListFindSessionFragment.newInstance()
            TIN_NHAN -> ConversationsFragment.newInstance(false)
            else -> AccountFragment.newInstance()
        }

        /**
         * Must cover every page constant, 0 to 4.
         */
        override fun getCount(): Int = MAX_PAGE
    }

    override fun onBackPressed() {
        // Back first pops fragments pushed on this activity's back stack, and leaves the activity
        // only when there are none.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val TIM_KIEM = 0
        const val BAN_DO = 1
        const val YEU_CAU = 2
        const val TIN_NHAN = 3
        const val TAI_KHOAN = 4
        const val MAX_PAGE = 5

        fun getCallingIntent(context: Context?): Intent {
            val intent = Intent(context, MainFindRoomTenantActivity::class.java)
            // These flags start the screen as the root of a fresh task and clear whatever task was
            // there, so back from here leaves the app.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
