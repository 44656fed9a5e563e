package com.bradetro.hoantran.itro_host.ui_find_room

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.CallEvent
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.quickbloc.QbUsersDbManager
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.quickbloc.WebRtcSessionManager
import com.bradetro.hoantran.itro_host.quickbloc.call.CallActivity
import com.bradetro.hoantran.itro_host.quickbloc.sendPushMessage
import com.bradetro.hoantran.itro_host.quickbloc.services.CallService
import com.bradetro.hoantran.itro_host.quickbloc.services.LoginService
import com.bradetro.hoantran.itro_host.ui_find_room.account.AccountFragment
import com.bradetro.hoantran.itro_host.ui_find_room.home.HomeFindRoomFragment
import com.bradetro.hoantran.itro_host.ui_find_room.post.MyPostFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListLeadFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.removeSpace
import com.bradetro.hoantran.itro_host.widget.CustomViewPager
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import com.quickblox.core.request.GenericQueryRule
import com.quickblox.core.request.QBPagedRequestBuilder
import com.quickblox.users.QBUsers
import com.quickblox.users.model.QBUser
import com.quickblox.videochat.webrtc.QBRTCClient
import com.quickblox.videochat.webrtc.QBRTCTypes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFindRoomActivity : BaseActivity2(){
    private lateinit var viewModel: MainFindRoomViewModel
    private var badgeMess: View? = null
    private lateinit var mainPagerAdapter: MainPagerAdapter
    private lateinit var currentUser: QBUser
    private var userList: ArrayList<QBUser> = arrayListOf()
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_search -> {
                findViewById<CustomViewPager>(R.id.view_pager).currentItem = TIM_KIEM
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window: Window = window
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                    // finally change the color
                    window.statusBarColor = resources.getColor(R.color.colorPrimaryNew)
                }

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_chat -> {
                findViewById<CustomViewPager>(R.id.view_pager).currentItem = TIN_NHAN

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_post -> {
                findViewById<CustomViewPager>(R.id.view_pager).currentItem = DANG_TIN

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_account -> {
                findViewById<CustomViewPager>(R.id.view_pager).currentItem = TAI_KHOAN

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_lead -> {
                findViewById<CustomViewPager>(R.id.view_pager).currentItem = TIEM_NANG

                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_find_room)
        getTextLanguage()

        currentUser = SharedPrefsHelper.getQbUser()
        startLoginService()
        loadUsers()
        PrefUtil.saveBoolean(this, "FindRoom", false)


        viewModel = ViewModelProvider(this).get(MainFindRoomViewModel::class.java)
        // Registered once the view model is there: a pending sticky event is delivered at once.
        EventBus.getDefault().register(this)
        viewModel.errorSignal.observe(this, Observer {
            if (it != null) {
                resolveError(it)
            }
        })

        PrefUtil.saveInt(App.applicationContext(), "MODE",1)

        setUpNavigation()
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: CallEvent) {
        var idUser = intent.extras?.getString("idUserCall")
        if (idUser != null ) {
            callVideo(removeSpace(idUser)?.toInt() ?: 0)
        }
    }

    private fun callVideo(idUser: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getLanguageValue("LBL_MAKE_VIDEO_CALL", "Bạn có muốn gọi video ?", this))
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.yes)
            ) { dialog, id ->
                startCall(true, idUser)
                dialog.cancel()
            }
            .setNegativeButton(
                getString(R.string.no)
            ) { dialog, id ->
                dialog.cancel()
            }
        builder.create().show()
    }

    private fun startLoginService() {
        if (SharedPrefsHelper.hasQbUser()) {
            val qbUser = SharedPrefsHelper.getQbUser()
            LoginService.start(this, qbUser)
        }
    }

    private fun loadUsers() {
        val qbUserRequestBuilder = QBPagedRequestBuilder()
        qbUserRequestBuilder.perPage = 100
        qbUserRequestBuilder.page = 0
        val ruleList = ArrayList<GenericQueryRule>()
        val order = GenericQueryRule("order", "desc date updated_at")
        ruleList.add(order)
        qbUserRequestBuilder.rules = ruleList
        QBUsers.getUsers(qbUserRequestBuilder).performAsync(object : QBEntityCallback<ArrayList<QBUser>> {
            override fun onSuccess(result: ArrayList<QBUser>?, params: Bundle?) {
                if (result != null) {
                    userList.clear()
                    userList.addAll(result)
                    QbUsersDbManager.saveAllUsers(result, true)
                }
            }

            override fun onError(responseException: QBResponseException?) {}
        })
    }

    private fun startCall(isVideoCall: Boolean, code: Int) {
        try {
            val opponent = ArrayList<Int>()
            opponent.clear()
            opponent.add(code)

            val conferenceType = if (isVideoCall) QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO else QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO
            val newQbRtcSession = QBRTCClient.getInstance(this).createNewSessionWithOpponents(opponent, conferenceType)
            WebRtcSessionManager.setCurrentSession(newQbRtcSession)

            val opponentsJson = StringBuilder()
            val userInfoJson = StringBuilder()

            val newSessionID = newQbRtcSession.sessionID

            val opponentIDs = ArrayList<String>()
            val logins = ArrayList<String?>()

            userList.add(0, currentUser)
            for (user in userList) {
                val id = user.id!!.toString()
                val login = if(TextUtils.isEmpty(user.fullName)) user.login else user.fullName

                opponentIDs.add(id)
                logins.add(login)
            }

            opponentsJson.append(TextUtils.join(",", opponentIDs))
            userInfoJson.append(TextUtils.join(",", logins))

            Log.d("ll", "New Session with ID: $newSessionID\n Users in Call: \n${opponentsJson}\n${userInfoJson}")

            val callerName = currentUser.fullName

            sendPushMessage(opponent, callerName, newSessionID, opponentsJson.toString(), userInfoJson.toString(), isVideoCall)
            CallActivity.start(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        val isInComingCall = SharedPrefsHelper.get("conversation_reason", false)

        if (isCallServiceRunning(CallService::class.java)) {
            Log.d("hh", "CallService is running now")
            CallActivity.start(this, isInComingCall)
        }
        clearAppNotifications()
        loadUsers()
    }

    private fun isCallServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CallService::class.java.getName() == service.service.className) {
                return true
            }
        }
        return false
    }

    private fun clearAppNotifications() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    private fun getTextLanguage() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        navView.menu.findItem(R.id.navigation_search).title = getLanguageValue("LBL_SEARCH", "Tìm kiếm", this)
        navView.menu.findItem(R.id.navigation_lead).title = getLanguageValue("LBL_POTENTIAL", "Tiềm năng", this)
        navView.menu.findItem(R.id.navigation_post).title = getLanguageValue("LBL_LISTING", "Đăng tin", this)
        navView.menu.findItem(R.id.navigation_chat).title = getLanguageValue("MENU_CHAT", "Nhắn tin", this)
        navView.menu.findItem(R.id.navigation_account).title = getLanguageValue("LBL_ACCOUNT", "Tài khoản", this)
    }

    private fun setUpNavigation() {
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        findViewById<CustomViewPager>(R.id.view_pager).setPagingEnabled(false)
        findViewById<CustomViewPager>(R.id.view_pager).adapter = mainPagerAdapter
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val bottomNavigationMenuView = navView.getChildAt(0) as BottomNavigationMenuView
        // The chat tab is the fourth item; the unread badge is attached to it
        val v2 = bottomNavigationMenuView.getChildAt(3)
        val itemView2 = v2 as BottomNavigationItemView
        badgeMess = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView2, true)

        val txtMessBadge: TextView? = badgeMess?.findViewById(R.id.txt_notification_badge)

        viewModel.numberMessageUnread.observe(this, androidx.lifecycle.Observer {
            if (it > 0) {
                txtMessBadge?.visibility = View.VISIBLE
            }else {
                txtMessBadge?.visibility = View.GONE
            }
            txtMessBadge?.text = it.toString()
        })
        viewModel.countUnreadMessage()

        findViewById<CustomViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val navView: BottomNavigationView = findViewById(R.id.nav_view)

                when (position) {
                    TIM_KIEM -> navView.selectedItemId = R.id.navigation_search
                    TIEM_NANG -> navView.selectedItemId = R.id.navigation_lead
                    DANG_TIN -> navView.selectedItemId = R.id.navigation_post
                    TAI_KHOAN -> navView.selectedItemId = R.id.navigation_account
                    TIN_NHAN -> navView.selectedItemId = R.id.navigation_chat
                    else -> navView.selectedItemId = R.id.navigation_statistic
                }

                if (position == 3) {
                    txtMessBadge?.visibility = View.GONE
                }else {
                    if (txtMessBadge?.text.toString() != "0") {
                        txtMessBadge?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}
        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUpdateConversation) {
        viewModel.countUnreadMessage()
    }

    inner class MainPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
        private var homeFindRoomFragment: HomeFindRoomFragment? = null
        private var listLeadFragment: ListLeadFragment? = null
        private var myPostFragment: MyPostFragment? = null
        private var conversationsFragment: ConversationsFragment? = null
        private var accountFragment: AccountFragment? = null

        override fun getItem(position: Int): Fragment {
            when (position) {
                TIM_KIEM -> return homeFindRoomFragment ?: HomeFindRoomFragment.newInstance().also { homeFindRoomFragment = it }
                TIEM_NANG -> return listLeadFragment ?: ListLeadFragment.newInstance(false).also { listLeadFragment = it }
                DANG_TIN -> return myPostFragment ?: MyPostFragment.newInstance(false).also { myPostFragment = it }
                TIN_NHAN -> return conversationsFragment ?: ConversationsFragment.newInstance(false).also { conversationsFragment = it }
                TAI_KHOAN -> return accountFragment ?: AccountFragment.newInstance().also { accountFragment = it }
            }

            return Fragment()
        }

        override fun getCount(): Int = MAX_PAGE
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

    companion object {
        const val TIM_KIEM = 0
        const val TIEM_NANG = 1
        const val DANG_TIN = 2
        const val TIN_NHAN = 3
        const val TAI_KHOAN = 4

        const val MAX_PAGE = 5

        fun getCallingIntent(context: Context): Intent {
            val intent = Intent(context, MainFindRoomActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            return intent
        }
    }
}
