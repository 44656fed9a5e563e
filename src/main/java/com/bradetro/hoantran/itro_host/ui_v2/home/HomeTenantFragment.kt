/*
 * Shows a tenant's home screen: the user's avatar, the hostel they currently live in with its
 * manager contact, an unread-notification badge, and a grid of feature shortcuts. The
 * fragment-scoped MainTenantViewModel supplies the data through LiveData, and each callback writes
 * it straight into views looked up with requireView. Whenever the current-hostel value arrives,
 * isLiving is updated and the shortcut list is rebuilt from a bundled JSON asset, so the list
 * shown depends on whether a hostel was returned. A sticky EventBus subscription refreshes the
 * unread count, and the shortcut "chat" posts a sticky event of its own.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.MessageEvent
import com.bradetro.hoantran.itro_host.eventbus.NotificationEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.ResidentAction
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.cashback.HistoryReceiptGiftFragment
import com.bradetro.hoantran.itro_host.ui_v2.cashback.ListGiftFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.DetailContractTenantFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.HistoryElectricWaterFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateReviewFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListPaidFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListTenantInvoiceActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantViewModel
import com.bradetro.hoantran.itro_host.ui_v2.main.ResidentActionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.notification.ListNotificationReceiveFragment
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListTenantProblemFragment
import com.bradetro.hoantran.itro_host.ui_v2.profile.ProfileFragment
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTenantFragment : BaseFragment2() {
    private lateinit var viewModel: MainTenantViewModel
    /**
     * Last non-null hostel received from the view model; the "info" and "review" shortcuts read
     * its hostelId and use 0 when it is null.
     */
    var currentHostel: CurrentHostel? = null
    /**
     * Every action parsed from the asset, before filtering; it is replaced on each rebuild.
     */
    private var allActions = ArrayList<ResidentAction>()
    /**
     * Chooses which asset entries are shown, since setUpMainAction keeps only actions whose
     * isLiving matches this value; it stays false until the hostel observer runs.
     */
    var isLiving = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tenant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the inflated view, which is why it runs here and not in onCreate.
        getLanguageText()

        // Scoped to this fragment, so the view model lives as long as the fragment, not the
        // activity.
        viewModel = ViewModelProvider(this)[MainTenantViewModel::class.java]

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null)
                resolveError(it)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        requireView().findViewById<ImageView>(R.id.ivqr).setOnSingleClickListener {
            this.switchFragment(MyQrcodeFragment(), android.R.id.content)
        }

        // Initials are shown next to the avatar, and the image path is appended to a fixed host; a
        // missing user gives a null name and path.
        val user = PrefUtil.getDataUser(App.applicationContext())?.user
        val txtImage = requireView().findViewById<TextView>(R.id.txt_image)
        txtImage.text = Toolbox.getAcronymName(user?.name)
        Glide.with(App.applicationContext()).load("https://hostel-app.example" + user?.image).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))

        // The request is started before observing, which is fine because LiveData hands the latest
        // value to an observer when it attaches.
        viewModel.getCurrentHostel()
        viewModel.currentHostel.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                currentHostel = data
                PrefUtil.saveRenterHostel(currentHostel, requireContext())
                // Must be set before setUpMainAction at the end of this callback, because that
                // filter reads it.
                isLiving = true
                requireView().findViewById<TextView>(R.id.txt_hostel_title).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.view_current_hostel).visibility = View.VISIBLE
                Glide.with(this).load("https://hostel-app.example" + data.image).into(requireView().findViewById<RoundedImageView>(R.id.img_hostel))
                requireView().findViewById<TextView>(R.id.txt_hostel_name).text = data.hostelName
                requireView().findViewById<TextView>(R.id.txt_hostel_address).text = data.address
                Glide.with(this).load("https://hostel-app.example" + data.hotline?.image).into(requireView().findViewById<RoundedImageView>(R.id.img_manager))
                requireView().findViewById<TextView>(R.id.txt_manager_image).text = Toolbox.getAcronymName(data.ownerName)
                requireView().findViewById<TextView>(R.id.txt_manager_name).text = data.hotline?.name
                requireView().findViewById<TextView>(R.id.txt_manager_phone).text = data.hotline?.phone
                requireView().findViewById<ImageView>(R.id.btn_phone).setOnClickListener {
                    // Reads the phone number from the label at click time, so it dials whatever
                    // the last hostel update wrote there.
                    PhoneCall.dialPhoneNumber(requireContext(), requireView().findViewById<TextView>(R.id.txt_manager_phone).text.toString())
                }
            } else {
                isLiving = false
                requireView().findViewById<TextView>(R.id.txt_hostel_title).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.view_current_hostel).visibility = View.GONE
            }
            // Runs for both null and non-null data, so the shortcuts always match the current
            // living state.
            setUpMainAction()
        })

        requireView().findViewById<RoundedImageView>(R.id.img_avatar).setOnClickListener {
            this.switchFragment(ProfileFragment.newInstance(), android.R.id.content)
        }

        viewModel.getNotificationUnread()
        viewModel.numberNotification.observe(viewLifecycleOwner, Observer {
            // A null count is treated as 0, so the badge is hidden for null or 0 and shown for 1
            // or more; for example, 3 shows the badge with the text "3".
            if ((it ?: 0) < 1)
                requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility = View.GONE
            else
                requireView().findViewById<RelativeLayout>(R.id.view_number_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_number_notification).text = it.toString()
        })

        requireView().findViewById<RelativeLayout>(R.id.btn_notification).setOnClickListener {
            this.switchFragment(ListNotificationReceiveFragment.newInstance(), android.R.id.content)
        }
    }

    /**
     * Re-reads and re-parses the asset on every call rather than caching it, then builds a new
     * adapter. A missing asset gives a null string, which falls back to an empty string before
     * parsing.
     */
    internal fun setUpMainAction() {
        val jsonData = Toolbox.getJsonDataFromAsset(requireContext(), "resident_action.json")
        allActions = Gson().fromJson(jsonData ?: "", object : TypeToken<ArrayList<ResidentAction>>() {}.type)
        val list = ArrayList<ResidentAction>()
        for (action in allActions) {
            if (action.isLiving == isLiving) {
                list.add(action)
            }
        }
        // The comparator maps isAvailable == false to true, and false sorts before true, so only
        // entries explicitly set to false move to the end; a null isAvailable counts as available.
        // The sort is stable, so [A(true), B(false), C(null)] becomes [A, C, B].
        if (list.size > 1) {
            // Actions marked as unavailable go to the end
            list.sortWith(Comparator { o1, o2 ->
                compareValues(o1.isAvailable == false, o2.isAvailable == false)
            })
        }
        val adapter = ResidentActionAdapter(list)
        adapter.onItemClickListener = object : ResidentActionAdapter.OnItemClickListener {
            override fun onClick(action: String) {
                // The keys are the action strings from the asset; any key not listed here does
                // nothing.
                when (action) {
                    "invoices" -> {
                        startActivity(Intent(requireContext(), ListTenantInvoiceActivity::class.java))
                    }

                    "ew" -> {
                        this@HomeTenantFragment.switchFragment(HistoryElectricWaterFragment(), android.R.id.content)
                    }

                    "breaks" -> {
                        this@HomeTenantFragment.switchFragment(ListTenantProblemFragment.newInstance(), android.R.id.content)
                    }

                    "history_gift" -> {
                        this@HomeTenantFragment.switchFragment(HistoryReceiptGiftFragment(), android.R.id.content)
                    }

                    "contract" -> {
                        // The contract id comes from the stored user data, not from the view
                        // model, and falls back to 0 when no contract is saved.
                        val id = PrefUtil.getDataUser(requireContext())?.contract?.id
                        this@HomeTenantFragment.switchFragment(DetailContractTenantFragment.newInstance(
                            id ?: 0
                        ), android.R.id.content)
                    }

                    "payment_histories" -> {
                        this@HomeTenantFragment.switchFragment(ListPaidFragment.newInstance(), android.R.id.content)
                    }

                    "info" -> {
                        this@HomeTenantFragment.switchFragment(HostelFragment.newInstance(
                            currentHostel?.hostelId ?: 0
                        ), android.R.id.content)
                    }

                    "review" -> {
                        // The review starts with hostelId (or 0) and a rating of 0f, and is shown
                        // as a child dialog so it is tied to this fragment's lifecycle.
                        val dialog = CreateReviewFragment.newInstance(currentHostel?.hostelId ?: 0, 0f)
                        dialog.onAddReviewSuccessListener = object :
                            CreateReviewFragment.OnAddReviewSuccessListener {
                            override fun onSuccess() {
                                dialog.dismiss()
                            }
                        }
                        dialog.show(childFragmentManager, null)
                    }

                    "residence" -> {
                        this@HomeTenantFragment.switchFragment(DeclarationFormFragment(), android.R.id.content)
                    }

                    "chat" -> {
                        // Posted as sticky, so a subscriber that registers later still gets the
                        // last MessageEvent.
                        EventBus.getDefault().postSticky(MessageEvent("message"))
                    }

                    "cashback" -> {
                        this@HomeTenantFragment.switchFragment(ListGiftFragment(), android.R.id.content)
                    }

                    "help" -> {
                        startActivity(Intent(requireActivity(), HelpActivity::class.java))
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_main_action).adapter = adapter
    }

    /**
     * Sticky delivery can happen straight away during register() in onCreate, before onViewCreated
     * has set viewModel; the isInitialized check skips that early call.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationEvent) {
        if (::viewModel.isInitialized) viewModel.getNotificationUnread()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means events also arrive while the view is gone; together with
        // onDetach, this keeps the subscription for the whole time the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    private fun getLanguageText() {
        // Each label is looked up by key, and the second argument is the text used when no value
        // is found for that key.
        requireView().findViewById<TextView>(R.id.txt_hostel_title).text = getLanguageValue("LBL_CURRENT_HOME_TENANT", "Nhà đang ở", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_manager).text = getLanguageValue("LBL_MANAGE", "Quản lý", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFunction).text = getLanguageValue("LBL_FUNCTION", "Tính năng", requireActivity())
    }
}
