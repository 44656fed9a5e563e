/*
 * Builds the list of share options and shows it as a MenuFragment. ShareMenuOptionListener maps
 * the tapped position back to an action.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class ShareMenuClickListener(val activity: InvoiceDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Order matters because ShareMenuOptionListener dispatches by index: position 0 is the
        // Zalo reminder and 4 is the group chat. Reordering or inserting items here means changing
        // that when block too.
        val items = ArrayList<String>()
        items.add(getLanguageValue("LBL_REMINDER_ZALO","Nhắc nợ qua Zalo", activity))
        items.add(getLanguageValue("LBL_SHARE_LINKP_DF","Chia sẻ file hóa đơn (bản đẹp)", activity))
        items.add(getLanguageValue("LBL_SHARE_TEXT","Chia sẻ nội dung hóa đơn", activity))
        items.add(getLanguageValue("LBL_SHARE_SMS","Gửi tin nhắn SMS", activity))
        items.add(getLanguageValue("LBL_SHARE_GROUP_CHAT","Nhóm chat ITRO", activity))
        val fragment = MenuFragment.newInstance(items)
        fragment.onOptionClickListener = ShareMenuOptionListener(this)
        fragment.show(activity.supportFragmentManager, null)
    }
}
