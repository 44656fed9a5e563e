/*
 * Lists the accounts tied to one phone or social login, one per role (landlord type 1, tenant type
 * 2, staff type 6), and either logs into the chosen one or opens registration for it. Launch
 * arguments are read in initializeComponents and passed to getListAccount on the view model. The
 * accounts observer fills the per-role fields and avatars. Tapping a role row sets type and the
 * button label, and the login button acts on that type. The loginData observer saves the user,
 * resubscribes the presence channel and routes by package name and user type. viewModel must be
 * assigned before initializeComponents runs.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.model.Account
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PusherEvent
import de.hdodenhof.circleimageview.CircleImageView

class ListAccountFragment : BaseFragment2() {

    private lateinit var viewModel: ListAccountViewModel
    /**
     * Starts at 1, so the landlord role counts as selected before any row is tapped; the accounts
     * observer's final label check relies on this.
     */
    private var type: Int = 1

    /**
     * One slot per role, null until the accounts observer sees an account of that type; null means
     * the button offers account creation for that role instead of login.
     */
    private var accountLandlord: Account? = null
    private var accountTenant: Account? = null
    private var accountStaff: Account? = null

    /**
     * Copied from arguments in initializeComponents; the accounts observer later overwrites phone
     * with each received account's phone, so the last account in the list wins.
     */
    private var phone: String? = null
    private var countryCode: String? = null
    private var name: String? = null
    private var avatar: String? = null
    private var facebookId: String? = null
    private var zaloId: String? = null

    /**
     * These keys are written in newInstance and read back in initializeComponents, so both sides
     * must use the same constants.
     */
    companion object {
        val PHONE = "phone"
        val COUNTRY_CODE = "countryCode"
        val NAME = "name"
        val AVATAR = "avatar"
        val FACEBOOK_ID = "facebook_id"
        val ZALO_ID = "zalo_id"
        val TAG = "LOGIN"
        @JvmStatic
        fun newInstance(
            phone: String?,
            countryCode: String?,
            name: String?,
            avatar: String?,
            facebookId: String?,
            zaloId: String?
        ) =
            ListAccountFragment().apply {
                // Null values are stored as-is and come back as null from getString, so every
                // field may be null.
                arguments = Bundle().apply {
                    putString(PHONE, phone)
                    putString(COUNTRY_CODE, countryCode)
                    putString(NAME, name)
                    putString(AVATAR, avatar)
                    putString(FACEBOOK_ID, facebookId)
                    putString(ZALO_ID, zaloId)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_account, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the same ViewModel instance survives configuration changes
        // while the fragment lives.
        viewModel = ViewModelProvider(this).get(ListAccountViewModel::class.java)

        // A null error emission is ignored rather than passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
            if (error != null)
                resolveError(error)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            showOrHideProgressDialog(isLoading)
        })

        // Runs last because it uses viewModel and requireView, both available only at this point.
        initializeComponents()
    }

    fun initializeComponents() {
        // Without arguments every field stays null, and getListAccount is still called, with
        // nulls.
        arguments?.let {
            phone = it.getString(PHONE)
            countryCode = it.getString(COUNTRY_CODE)
            name = it.getString(NAME)
            avatar = it.getString(AVATAR)
            facebookId = it.getString(FACEBOOK_ID)
            zaloId = it.getString(ZALO_ID)
        }

        // Passes null for the second parameter; results arrive through the accounts observer
        // registered further down.
        viewModel.getListAccount(phone, null, facebookId, zaloId)

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // Each role row highlights only itself and labels the button from the account field at tap
        // time. A tap before accounts arrive shows the create label even if that account appears
        // later.
        requireView().findViewById<LinearLayout>(R.id.view_landlord).setOnClickListener {
            type = 1
            requireView().findViewById<LinearLayout>(R.id.view_landlord).setBackgroundResource(R.drawable.bg_account_create)
            requireView().findViewById<LinearLayout>(R.id.view_tenant).setBackgroundResource(R.color.transparent)
            requireView().findViewById<LinearLayout>(R.id.view_staff).setBackgroundResource(R.color.transparent)
            if (accountLandlord == null) {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_create_account))
            } else {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_access_app))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.view_tenant).setOnClickListener {
            type = 2
            requireView().findViewById<LinearLayout>(R.id.view_landlord).setBackgroundResource(R.color.transparent)
            requireView().findViewById<LinearLayout>(R.id.view_tenant).setBackgroundResource(R.drawable.bg_account_create)
            requireView().findViewById<LinearLayout>(R.id.view_staff).setBackgroundResource(R.color.transparent)
            if (accountTenant == null) {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_create_account))
            } else {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_access_app))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.view_staff).setOnClickListener {
            // Staff role uses type 6, matching the account.type value handled in the accounts
            // observer.
            type = 6
            requireView().findViewById<LinearLayout>(R.id.view_landlord).setBackgroundResource(R.color.transparent)
            requireView().findViewById<LinearLayout>(R.id.view_tenant).setBackgroundResource(R.color.transparent)
            requireView().findViewById<LinearLayout>(R.id.view_staff).setBackgroundResource(R.drawable.bg_account_create)
            if (accountStaff == null) {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_create_account))
            } else {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_access_app))
            }
        }



        // Log into the selected existing account, or open registration for the selected role
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Role to login string: 1 and 6 both send "OWNER", 2 sends "RENTER". Without an
            // account, landlord and tenant open registration with the role number and a fixed
            // "+84" code rather than the countryCode argument. Staff without an account does
            // nothing.
            when (type) {
                1 -> {
                    if (accountLandlord != null) {
                        viewModel.login(accountLandlord?.phone ?: "", "OWNER")
                    } else {
                        val fragment = RegistrationFragment.newInstance(
                            phone,
                            name,
                            avatar,
                            1,
                            "+84",
                            facebookId,
                            zaloId
                        )
                        // The registration fragment is placed in the activity's root content
                        // container.
                        switchFragment(fragment, android.R.id.content)
                    }
                }
                2 -> {
                    if (accountTenant != null) {
                        viewModel.login(accountTenant?.phone ?: "", "RENTER")
                    } else {
                        val fragment = RegistrationFragment.newInstance(phone,
                            name,
                            avatar,
                            2,
                            "+84",
                            facebookId,
                            zaloId)
                        switchFragment(fragment, android.R.id.content)
                    }
                }
                6 -> {
                    if (accountStaff != null) {
                        viewModel.login(accountStaff?.phone ?: "", "OWNER")
                    }
                }
            }
        }


        // Each account sets phone and, for types 1, 2 and 6, loads its avatar (the avatar path
        // appended to a fixed host prefix) and stores the account. Another type only changes
        // phone. Two accounts of one type leave the later one.
        viewModel.accounts.observe(viewLifecycleOwner, Observer { accounts ->
            accounts?.let {
                for (account in accounts) {
                    phone = account.phone
                    when (account.type) {
                        1 -> {
                            Glide.with(this)
                                .load("https://host.example" + account.avatar)
                                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                                .into(requireView().findViewById<CircleImageView>(R.id.img_landlord_avatar))
                            accountLandlord = account
                        }
                        2 -> {
                            Glide.with(this)
                                .load("https://host.example" + account.avatar)
                                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                                .into(requireView().findViewById<CircleImageView>(R.id.img_tenant_avatar))
                            accountTenant = account
                        }
                        6 -> {
                            // The staff row is made visible here only when a staff account is
                            // received.
                            requireView().findViewById<LinearLayout>(R.id.view_staff)
                                .setVisibility(View.VISIBLE)
                            Glide.with(this)
                                .load("https://host.example" + account.avatar)
                                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                                .into(requireView().findViewById<CircleImageView>(R.id.img_staff_avatar))

                            accountStaff = account
                        }
                    }
                }
            }


            // Runs even when the list is null. Because type defaults to 1, a missing landlord
            // account turns the button into the create label.
            if (accountLandlord == null) {
                requireView().findViewById<Button>(R.id.btn_login).setText(getString(R.string.label_create_account))
            }
        })



        // A login result is saved to preferences first, because the routing below reads the user
        // back from PrefUtil rather than from login.
        viewModel.loginData.observe(viewLifecycleOwner, Observer { login ->
            PrefUtil.saveDataUser(login, context)

            // Unsubscribing first means a repeat login does not subscribe the same presence
            // channel twice.
            PusherManager.getInstance().pusher?.unsubscribe(PusherVariable.ONLINE_PRESENCE_CHANNEL)
            PusherManager.getInstance().pusher?.subscribePresence(
                PusherVariable.ONLINE_PRESENCE_CHANNEL,
                object : PresenceChannelEventListener {
                    // Every listener callback only writes a debug log; presence data is not used
                    // in this fragment.
                    override fun onUsersInformationReceived(
                        channelName: String,
                        users: Set<com.pusher.client.channel.User>
                    ) {
                        Log.d("Appp","onUsersInformationReceived: ")
                    }

                    override fun userSubscribed(
                        channelName: String,
                        user: com.pusher.client.channel.User?

                    ) {
                        Log.d("Appp","userSubscribed: ")
                    }

                    override fun onEvent(event: PusherEvent?) {
                        Log.d("Appp","onEvent: ")
                    }

                    override fun userUnsubscribed(
                        channelName: String,
                        user: com.pusher.client.channel.User?
                    ) {
                        Log.d("Appp","userUnsubscribed: ")
                    }

                    override fun onAuthenticationFailure(message: String, e: Exception) {
                        Log.d("Appp","onAuthenticationFailure: "+message)
                        Log.d("Appp","onAuthenticationFailure: "+e)
                    }

                    override fun onSubscriptionSucceeded(channelName: String) {
                        Log.d("Appp","onSubscriptionSucceeded: ")
                    }
                },
                PusherVariable.EVENT_ONLINE_STATUS
            )

            // Each app build routes the logged-in user to its own home screen
            if (activity?.packageName == "com.bradetro.hoantran.itro_host"){
                // User type decides the home screen. Types other than 1, 2 and 6 start nothing and
                // leave this fragment showing.
                val user = PrefUtil.getDataUser(App.applicationContext())
                when (user?.user?.type) {
                    1 -> {
                        startActivity(MainActivity.getCallingIntent(context!!))
                        activity?.finish()
                    }
                    2 -> {
                        // A tenant in the host app is not routed here. Routing waits for
                        // loadCurrentHostel to fill currentHostel, and the observer below then
                        // handles it.
                        viewModel.loadCurrentHostel()

                    }
                    6 -> {
                        startActivity(MainStaffActivity.getCallingIntent(context!!))
                        activity?.finish()
                    }
                }

                // Registered on every login result in this package, but only the type 2 branch
                // calls loadCurrentHostel, which leads here. A non-null hostel opens the tenant
                // home, null opens the room finder, and either way the activity finishes.
                viewModel.currentHostel.observe(viewLifecycleOwner, Observer { currentHostel ->

                    if (currentHostel != null){
                        startActivity(MainTenantActivity.getCallingIntent(context))
                    } else {
                        startActivity(MainFindRoomTenantActivity.getCallingIntent(context))
                    }
                    activity?.finish()
                })

            } else  if (activity?.packageName == "com.itro.findroom"){
                // In this package landlords and staff both open MainFindRoomActivity, tenants open
                // the tenant finder, and no hostel lookup is made.
                val user = PrefUtil.getDataUser(App.applicationContext())
                when (user?.user?.type) {
                    1 -> {
                        startActivity(MainFindRoomActivity.getCallingIntent(context!!))
                        activity?.finish()
                    }
                    2 -> {
                        startActivity(MainFindRoomTenantActivity.getCallingIntent(context))
                        activity?.finish()
                    }
                    6 -> {
                        startActivity(MainFindRoomActivity.getCallingIntent(context!!))
                        activity?.finish()
                    }
                }
            }


        })
    }

}
