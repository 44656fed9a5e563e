/*
 * Binds a transaction message row by choosing its text and its action buttons from the transaction
 * status and from the stored user. The user is read from PrefUtil on every bind, so a change in
 * stored data shows up the next time the row is bound. Each status branch sets R.id.txt_content.
 * The pending branch also decides which of R.id.btn_confirm and R.id.btn_cancel show inside
 * R.id.view_bottom, and the other branches hide view_bottom.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.util.PrefUtil

class TransactionMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {

    override fun onBind(message: Message) {
        // The parent binding runs first, so the status text set below replaces whatever it put in
        // the row.
        super.onBind(message)

        // Without an application context, or without stored data, user is null. A null user counts
        // as "type != 2" in the checks below.
        val user = App.applicationContext()?.let { PrefUtil.getDataUser(it)?.user }
        val transaction = message.transaction

        // Each status check smart-casts transaction to non-null inside its branch. A null
        // transaction, or a status other than 0 to 3, matches no branch, so the row keeps what
        // super.onBind set.
        when {
            // Đang chờ xác nhận
            transaction?.status == 0 -> {
                // accepts holds ids as strings, so the user id is converted before the lookup. For
                // example, accepts = ["7"] and user id 7 selects this branch, while a null accepts
                // falls to the else branch.
                if (transaction.accepts?.contains(user?.id?.toString()) == true) {
                    // Người gửi yêu cầu
                    if (user?.type != 2) {
                        itemView.findViewById<TextView>(R.id.txt_content).text = itemView.context.getString(R.string.cam_on_ban_da_gui_yeu_cau_xac_nhan_cho_thue)
                    } else {
                        itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.ban_da_gui_yeu_cau_xac_nhan_thue_hay_doi_chu_nha_xac_nhan_nhe) + " ") +
                            itemView.context.getString(R.string.ban_nhan_duoc) + " " +
                            PrefUtil.getConfig(App.applicationContext())?.addRenter.toString() + " " +
                            itemView.context.getString(R.string.icredits_sau_khi_hoan_tat_giao_dich)
                    }
                    // Whoever has already accepted sees only the cancel button, since their
                    // confirmation is already recorded.
                    itemView.findViewById<LinearLayout>(R.id.view_bottom).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.btn_confirm).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
                } else {
                    // Người nhận yêu cầu
                    if (user?.type == 2) {
                        // The addRenter value from the stored config is placed between two
                        // resource strings and separated by spaces.
                        itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.chu_nha_da_gui_yeu_cau_xac_nhan_thue) + " ") +
                            PrefUtil.getConfig(App.applicationContext())?.addRenter.toString() + " " +
                            itemView.context.getString(R.string.neu_khong_phai_hay_an_huy)

                    } else {
                        itemView.findViewById<TextView>(R.id.txt_content).text = itemView.context.getString(R.string.khach_thue_da_gui_yeu_cau_xac_nhan_thue_nha_cua_ban)
                    }
                    // A user whose id is not in accepts gets both confirm and cancel.
                    itemView.findViewById<LinearLayout>(R.id.view_bottom).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.btn_confirm).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
                }
            }

            // Yêu cầu bị huỷ
            transaction?.status == 2 -> {
                // Here the raw id is compared with requestBy directly, unlike the string lookup in
                // accepts above.
                if (user?.id == transaction.requestBy) {
                    itemView.findViewById<TextView>(R.id.txt_content).text = itemView.context.getString(R.string.ban_da_huy_yeu_cau_xac_nhan)
                } else {
                    // Other users see the requester's name in front of the cancellation text.
                    itemView.findViewById<TextView>(R.id.txt_content).text = transaction.requestByName + " " +
                        itemView.context.getString(R.string.da_huy_yeu_cau_xac_nhan_nay)
                }
                itemView.findViewById<LinearLayout>(R.id.view_bottom).visibility = View.GONE
            }

            // Thành công
            transaction?.status == 1 -> {
                // As in the pending branch, type 2 gets the text that includes the addRenter
                // credit amount.
                if (user?.type != 2) {
                    itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.chuc_mung_ban_da_tim_duoc_khach_thue_cho_nha_cua_minh))
                } else {
                    itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.chuc_mung_ban_da_nhan_duoc) + " " +
                        PrefUtil.getConfig(App.applicationContext())?.addRenter.toString() + " " +
                        itemView.context.getString(R.string.icredits_vao_tai_khoan_icredits_cua_ban))
                }
                // A finished transaction needs no action, so the button bar is hidden.
                itemView.findViewById<LinearLayout>(R.id.view_bottom).visibility = View.GONE
            }

            // Thất bại
            transaction?.status == 3 -> {
                if (user?.type == 2) {
                    itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.yeu_cau_cua_ban_khong_duoc_xac_nhan))
                } else {
                    itemView.findViewById<TextView>(R.id.txt_content).text = (itemView.context.getString(R.string.ban_khong_chap_nhan_yeu_cau_giao_dich_nay))
                }
                // The failed status also hides the buttons, in the same way as the cancelled and
                // successful branches.
                itemView.findViewById<LinearLayout>(R.id.view_bottom).visibility = View.GONE
            }
        }
    }
}
