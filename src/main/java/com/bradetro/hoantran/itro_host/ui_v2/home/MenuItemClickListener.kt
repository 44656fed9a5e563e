/*
 * Routes taps on the home screen's menu sections to the screen, web page, dialog or event that
 * each one names. The adapter's click callback hands over an action string. onClick matches it
 * against fixed keys and, for most of them, puts a new fragment into the activity's root content
 * view through the HomeFragment it was built with. Some entries first check the user record read
 * through PrefUtil: asset, warehouse and staff entries compare a package id with 1, while setting,
 * signature and promotion entries compare the user type with 6. When the value matches, a
 * localized toast replaces navigation. Whatever the branch does, the drawer in the home fragment's
 * view is closed afterwards.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.content.Intent

import androidx.drawerlayout.widget.DrawerLayout

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.TroubleEvent
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui.fragment.UpdateSignatureFragment
import com.bradetro.hoantran.itro_host.ui_v2.asset.ListAssetFragment
import com.bradetro.hoantran.itro_host.ui_v2.asset.ListAssetTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.asset.ListWarehouseFragment
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.ListContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.deposit.ListDepositFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.ListEWCollectionFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.ListEWFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDiscountFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListInvoiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.SettingInvoiceNoteFragment
import com.bradetro.hoantran.itro_host.ui_v2.log.ListLogFragment
import com.bradetro.hoantran.itro_host.ui_v2.profile.CreatePromotionFragment
import com.bradetro.hoantran.itro_host.ui_v2.profile.SettingFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.BusinessStatisticFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.CustomerDebtFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.ReportRentStatusFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.ListRoomFragment
import com.bradetro.hoantran.itro_host.ui_v2.service.ListServiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.staff.ListStaffFragment
import com.bradetro.hoantran.itro_host.ui_v2.staff.ListStaffTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListLeadFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantComingFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListVehicleFragment
import com.bradetro.hoantran.itro_host.ui_v2.tutorial.TutorialFragment
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

import org.greenrobot.eventbus.EventBus

/**
 * Keeps the HomeFragment for its whole lifetime and uses it as context, fragment host and dialog
 * owner. onClick relies on that fragment still having a view and an activity when a tap arrives.
 */
class MenuItemClickListener(val homeFragment: HomeFragment) : MenuSectionAdapter.OnItemClickListener {
    /**
     * action is the key string of the tapped item. Matching is exact and case sensitive, and the
     * when has no else branch. An unknown key therefore changes nothing, except that the drawer
     * still closes at the end.
     */
    override fun onClick(action: String) {
        // tenant_living and tenant_leaving open the same tenant list and differ only in the first
        // argument, 0 or 1, given to newInstance. Every fragment below is created fresh on each
        // tap, and the target container is always android.R.id.content, the activity's root
        // content view.
        when (action) {
            "help_hotline" -> PhoneCall.dialPhoneNumber(homeFragment.context, Const.HOTLINE)
            "help_zalo" -> homeFragment.openWebPage("http://zaloapp.com/qr/p/placeholder")
            "hostels" -> homeFragment.switchFragment(ListHostelFragment.newInstance(), android.R.id.content)
            "rooms" -> homeFragment.switchFragment(ListRoomFragment.newInstance(), android.R.id.content)
            "tenant_living" -> homeFragment.switchFragment(
                    ListTenantFragment.newInstance(0, true), android.R.id.content
            )
            "tenant_leaving" -> homeFragment.switchFragment(
                    ListTenantFragment.newInstance(1, true), android.R.id.content
            )
            "report_income" -> {
            }
            "report_expenses" -> {
            }
            "how_to_use" ->
                homeFragment.openWebPage("https://rental-app.example/blog/huong-dan-su-dung-phan-mem-quan-ly-nha-tro-16")
            "services" -> homeFragment.switchFragment(ListServiceFragment.newInstance(), android.R.id.content)
            "assets" -> {
                // The ?. chain yields null if no user data is stored, or if the user or its
                // package is missing. Since null != 1 is true, the asset list opens in that case.
                // Only a stored package id of exactly 1 leads to the toast.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?._package?.id != 1) {
                    homeFragment.switchFragment(ListAssetFragment.newInstance(), android.R.id.content)
                } else {
                    // requireActivity throws IllegalStateException if the fragment is detached.
                    // getLanguageValue receives the LBL_BASE_PACKAGE key, a Vietnamese default
                    // text and the activity.
                    homeFragment.toast(getLanguageValue("LBL_BASE_PACKAGE", "Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "asset_types" -> {
                // Same gate as the assets entry. getDataUser is called anew on each tap rather
                // than cached in this class, so the check uses whatever record PrefUtil returns at
                // that moment.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?._package?.id != 1) {
                    homeFragment.switchFragment(ListAssetTypeFragment.newInstance(), android.R.id.content)
                } else {
                    homeFragment.toast(getLanguageValue("LBL_BASE_PACKAGE", "Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "vehicles" -> {
                homeFragment.switchFragment(ListVehicleFragment.newInstance(), android.R.id.content)
            }
            "tenant_leads" -> {
                homeFragment.switchFragment(ListLeadFragment.newInstance(), android.R.id.content)
            }
            "video_tutorial" -> {
                homeFragment.switchFragment(TutorialFragment.newInstance(),  android.R.id.content)
            }
            "term" -> {
                homeFragment.openWebPage("https://rental-app.example/termofuse")
            }
            "privacy" -> {
                homeFragment.openWebPage("https://rental-app.example/privacy")
            }
            "share" -> {
                // Builds a plain ACTION_SEND intent carrying a fixed Vietnamese invitation text
                // with the download link. No chooser wrapping is applied here.
                val sendIntent: Intent = Intent().apply {
                    // this.action is needed because, inside apply, a bare action would refer to
                    // onClick's String parameter, which shadows the Intent property and cannot be
                    // assigned.
                    this.action = Intent.ACTION_SEND
                    putExtra(
                            Intent.EXTRA_TEXT,
                            "Tải app ITro tại https://rental-app.example/landlord - quản lý nhà cho thuê, nhà trọ, ký túc xá và tìm kiếm khách thuê nhanh chóng"
                    )
                    // type is the MIME type matched against receiving apps' intent filters;
                    // text/plain fits the EXTRA_TEXT payload.
                    type = "text/plain"
                }
                // Started from the fragment, so the receiving app opens on top of the host
                // activity.
                homeFragment.startActivity(sendIntent)
            }
            "chat" -> {
                homeFragment.switchFragment(ConversationsFragment.newInstance(), android.R.id.content)
            }
            "report" -> {
                homeFragment.switchFragment(BusinessStatisticFragment.newInstance(), android.R.id.content)
            }
            "breaks" -> {
                // No screen is opened here. A sticky TroubleEvent is posted on the default
                // EventBus, which keeps the latest event of that type and delivers it to current
                // subscribers and to those that register later.
                EventBus.getDefault().postSticky(TroubleEvent("trouble"))
            }
            "contracts" -> {
                homeFragment.switchFragment(ListContractFragment.newInstance(), android.R.id.content)
            }
            "deposits" -> {
                homeFragment.switchFragment(ListDepositFragment.newInstance(), android.R.id.content)
            }
            "tenant_moving" -> {
                homeFragment.switchFragment(ListTenantComingFragment.newInstance(), android.R.id.content)
            }
            "invoices" -> {
                homeFragment.switchFragment(ListInvoiceFragment.newInstance(), android.R.id.content)
            }
            "staffs" -> {
                // These entries read user.packageId, a separate field from the _package?.id used
                // by the asset and warehouse entries. A missing user still yields null, which is
                // not 1, so the staff list opens.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.packageId != 1) {
                    homeFragment.switchFragment(ListStaffFragment.newInstance(), android.R.id.content)
                } else {
                    homeFragment.toast(getLanguageValue("LBL_BASE_PACKAGE", "Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "staff_group" -> {
                // Same packageId gate as the staff list, applied to the staff group screen.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.packageId != 1) {
                    homeFragment.switchFragment(ListStaffTypeFragment.newInstance(), android.R.id.content)
                } else {
                    homeFragment.toast(getLanguageValue("LBL_BASE_PACKAGE", "Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "news" -> homeFragment.switchFragment(ListBlogFragment.newInstance(), android.R.id.content)
            "ews" -> {
                homeFragment.switchFragment(ListEWFragment.newInstance(), android.R.id.content)
            }
            "ew_collection" -> homeFragment.switchFragment(ListEWCollectionFragment(), android.R.id.content)
            "discount_setting" -> {
                // Setting-type entries gate on user type instead of package. Any type other than
                // 6, including a null user, opens the screen, while type 6 gets the
                // LBL_NOT_AUTHORIZED toast.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(ListDiscountFragment.newInstance(), android.R.id.content)
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "general_setting" -> {
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(SettingFragment.newInstance(), android.R.id.content)
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "setting-income" -> {
                // Income and expense type settings use the same user type gate, whereas the income
                // and expense lists below open for every user.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(
                            ListReceiptTypeFragment.newInstance(),  android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "setting-expense" -> {
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(
                            ListPaymentTypeFragment.newInstance(), android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "incomes" -> {
                homeFragment.switchFragment(
                        ListReceiptFragment.newInstance(),
                        android.R.id.content
                )
            }
            "expenses" -> {
                homeFragment.switchFragment(
                        ListPaymentFragment.newInstance(), android.R.id.content
                )
            }
            "setting-invoice-note" -> {
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(
                            SettingInvoiceNoteFragment.newInstance(), android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "report_rent_status" -> homeFragment.switchFragment(ReportRentStatusFragment.newInstance(), android.R.id.content)
            "report_deposit" -> homeFragment.switchFragment(CustomerDebtFragment(), android.R.id.content)
            "report_revenue" -> {
            }
            "warehouse" -> {
                // Warehouse uses the same _package?.id check as assets, so a missing package also
                // lets it open.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?._package?.id != 1) {
                    homeFragment.switchFragment(
                            ListWarehouseFragment.newInstance(), android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_BASE_PACKAGE", "Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "log" -> {
                // ListLogFragment is constructed directly rather than through a newInstance
                // factory, as are the e-water collection and debt report screens.
                homeFragment.switchFragment(
                        ListLogFragment(), android.R.id.content
                )
            }
            "signature" -> {
                // The signature screen shares the user type gate of the setting entries.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(
                            UpdateSignatureFragment(), android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
            "logout" -> {
                // Logout only shows a confirmation dialog here; LogoutClickListener receives this
                // listener and handles the agreed action. The drawer below closes while the dialog
                // is still shown.
                homeFragment.showAlertDialog(
                        getLanguageValue("ALERT_LOGOUT", "Bạn có chắc chắn muốn đăng xuất?", homeFragment.requireActivity()),
                        getLanguageValue("LBL_AGREE", "Đồng ý", homeFragment.requireActivity()),
                        LogoutClickListener(this)
                )
            }
            "promotions" -> {
                // A new PromotionCreatedListener is handed to the promotion screen each time it
                // opens. Like the other setting entries, the screen is refused to user type 6.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6) {
                    homeFragment.switchFragment(
                            CreatePromotionFragment.newInstance(PromotionCreatedListener())
                            , android.R.id.content
                    )
                } else {
                    homeFragment.toast(getLanguageValue("LBL_NOT_AUTHORIZED", "Bạn chưa được phân quyền sử dụng tính năng này!", homeFragment.requireActivity()))
                }
            }
        }

        // Runs after every branch, including toasts, the dialog and unmatched keys. The !! throws
        // NullPointerException if the fragment has no view at that moment. closeDrawers closes
        // every open drawer of the DrawerLayout found in that view.
        homeFragment.view!!
                .findViewById<DrawerLayout>(R.id.drawer_layout)
                .closeDrawers()
    }
}
