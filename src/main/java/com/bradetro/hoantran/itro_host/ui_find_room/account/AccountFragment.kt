/*
 * Shows the signed-in user's account screen: it reads the cached user from preferences, fills the
 * avatar, name and role label, then builds a menu from a JSON asset chosen by user type. Each menu
 * action string is routed to a fragment switch, a browser page, the dialer, a share intent or a
 * logout confirmation. The view model is created in onActivityCreated, and its error and loading
 * signals are wired before setupMenuNavigation runs. The "menu_app_manager" action asks the view
 * model for fresh user details, then either shows an expiry dialog or starts the main activity
 * that matches the user type.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.MenuSection
import com.bradetro.hoantran.itro_host.ui_find_room.post.MyPostFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuSectionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.profile.ProfileFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenantHostel.ListHostelByTenantFragment
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_account.view.*

import java.text.SimpleDateFormat
import java.util.Date

class AccountFragment : BaseFragment2() {
  companion object {
    fun newInstance(): AccountFragment {
      return AccountFragment()
    }
  }

  private lateinit var viewModel: AccountViewModel

  /**
   * Only inflates the layout; views are filled later in onActivityCreated, once the view exists,
   * because setupMenuNavigation dereferences view with !!.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_account, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
    // survives configuration changes.
    viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
    // Observers are tied to viewLifecycleOwner so they stop when the view is destroyed; null error
    // values are ignored.
    viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
    viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
    // Runs after the observers are attached, so loading and errors from a later getUserDetail call
    // reach the screen.
    setupMenuNavigation()
  }

  /**
   * Uses the user cached in preferences; if none is stored, user is null, the name is cleared, no
   * role label is set and the landlord menu is loaded.
   */
  private fun setupMenuNavigation() {
    val content = PrefUtil.getDataUser(App.applicationContext())
    val user = content?.user
    // The avatar URL is a fixed host prefix plus the stored image path; the default avatar shows
    // while loading or on failure.
    Glide.with(this).load("https://rental-app.example" + user?.image).apply(
      RequestOptions().placeholder(R.drawable.avatar_default)
    ).into(view!!.img_avatar)
    view!!.txt_name.text = user?.name
    // Only types 1, 6 and 2 get a label; any other type leaves the text as the layout set it.
    when (user?.type) {
      1 -> view!!.txt_type.text =
        getLanguageValue("ROLE_HOST", "Chủ nhà", requireActivity())
      6 -> view!!.txt_type.text =
        getLanguageValue("ROLE_MANAGER", "Quản lý", requireActivity())
      2 -> view!!.txt_type.text =
        getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
    }
    val gson = Gson()
    // Type 2 loads the tenant menu asset; every other type, including null, loads the landlord
    // menu.
    val json =
      when (user?.type) {
        2 ->
          Toolbox.getJsonDataFromAsset(App.applicationContext(), "menu_tenant.json")
        else ->
          Toolbox.getJsonDataFromAsset(App.applicationContext(), "menu_landlord.json")
      }
    // The anonymous TypeToken keeps the generic element type, so Gson builds MenuSection objects
    // rather than plain maps.
    val sections: ArrayList<MenuSection> = gson.fromJson(
      json ?: "",
      object : TypeToken<ArrayList<MenuSection>>() {}.type
    )
    val mData = ArrayList<MenuSection>()
    mData.addAll(sections)
    val adapter = MenuSectionAdapter(mData)
    // Each menu item reports an action string; strings not matched below fall through the when and
    // do nothing.
    adapter.setOnItemClickListener(object : MenuSectionAdapter.OnItemClickListener {
      override fun onClick(action: String) {
        when (action) {
          "menu_listings" -> this@AccountFragment.switchFragment(MyPostFragment.newInstance(), android.R.id.content)
          "help_zalo" -> openWebPage("http://chat-support.example/qr")
          "help_hotline" -> {
            PhoneCall.dialPhoneNumber(context, Const.HOTLINE)
          }
          "how_to_use" -> openWebPage("https://rental-app.example/blog/huong-dan-su-dung-phan-mem-quan-ly-nha-tro-16")
          "term" -> openWebPage("https://rental-app.example/termofuse")
          "privacy" -> openWebPage("https://rental-app.example/privacy")
          "wishlist_hostel" -> this@AccountFragment.switchFragment(FavoriteHostelFragment.newInstance(), android.R.id.content)
          "wishlist_listing" -> this@AccountFragment.switchFragment(FavoritePostFragment.newInstance(), android.R.id.content)
          "logout" -> {
            // Logout runs only after the user confirms; context is checked because the fragment
            // may be detached by the time the button is pressed.
            this@AccountFragment.showAlertDialog(getLanguageValue("ALERT_LOGOUT", "Bạn có chắc chắn muốn đăng xuất?", requireActivity()),
              getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                  context?.let { Logout.onClickLogout(it) }
                }
              })
          }
          "menu_app_manager" -> {
            // Sends id 0 when no user is cached; the fetched user arrives through viewModel.user,
            // observed next.
            viewModel.getUserDetail(user?.id ?: 0)

            viewModel.user.observe(viewLifecycleOwner, Observer {
              // The package end date is parsed as day/month/year; a date before now, e.g.
              // 01/01/2020, counts as expired.
              val formatter = SimpleDateFormat("dd/MM/yyyy")
              if (formatter.parse(it?.pack?.endDate).before(Date())

              ) {
                // The expiry message is built as text, then the hotline number, then closing text;
                // confirming the dialog dials the hotline.
                this@AccountFragment.showAlertDialog(
                  getLanguageValue("LBL_EXPIRY_ACCOUNT", "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage RoomHub hoặc gọi tới hotline", requireActivity())
                    + Const.HOTLINE + getLanguageValue("LBL_EXPIRY_ACCOUNT", "để được hỗ trợ. Cảm ơn bạn", requireActivity())
                  , getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()), object : OnButtonClickListener {
                    override fun onClick() {
                      PhoneCall.dialPhoneNumber(context, Const.HOTLINE)
                    }
                  })
              } else
                when (user?.type) {
                  // Not expired: type 1 starts the host main activity, 2 the tenant one, 6 the
                  // staff one; other types start nothing.
                  1 ->
                    startActivity(MainActivity.getCallingIntent(context!!))
                  2 ->
                    startActivity(MainTenantActivity.getCallingIntent(context))
                  6 -> startActivity(MainStaffActivity.getCallingIntent(context!!))
                }
            })
          }
          "add_hostel" -> this@AccountFragment.switchFragment(ListHostelByTenantFragment.newInstance(), android.R.id.content)
          "share" -> {
            // Create the text message with a string
            val sendIntent = Intent()
            // ACTION_SEND with type text/plain lets any app that accepts plain text receive the
            // share message.
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(
              Intent.EXTRA_TEXT,
              "Tải app RoomHub tại https://rental-app.example/landlord - quản lý nhà cho thuê, nhà trọ, ký túc xá và tìm kiếm khách thuê nhanh chóng"
            )
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
          }
        }
      }
    })
    // The adapter is attached after its click listener is set, so every item click is routed.
    view!!.rcv_menu.adapter = adapter

    view!!.btn_profile.setOnClickListener {
      switchFragment(ProfileFragment.newInstance(), android.R.id.content)
    }
  }

  /**
   * Starts the browser intent only if some activity can handle ACTION_VIEW for the URL; otherwise
   * nothing happens, which avoids ActivityNotFoundException.
   */
  fun openWebPage(url: String) {
    val webpage = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, webpage)
    if (intent.resolveActivity(requireActivity().packageManager) != null) {
      startActivity(intent)
    }
  }
}
