/*
 * Dispatches a share-menu choice by its position to the matching InvoiceDetailActivity action.
 * Positions 0 to 3 call the activity directly. Position 4 opens a chat through the view model: by
 * room when the hostel type is HostelDetail.BAO_PHONG, otherwise by a list of user ids. Any other
 * position is ignored.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil

internal class ShareMenuOptionListener(private val listener: ShareMenuClickListener) : MenuFragment.OnOptionClickListener {
    override fun onClick(position: Int) {
        when(position) {
            0 -> listener.activity.shareZalo()
            1 -> listener.activity.sharePDF()
            2 -> listener.activity.shareText()
            3 -> listener.activity.sendSms()
            4 -> {
                val bill = listener.activity.bill
                bill?.let { bill->

                    if(listener.activity.hostelType == HostelDetail.BAO_PHONG) {
                        listener.activity.viewModel.getConversationRoom(bill.roomId?:0)
                    } else {
                        // Chat between the current host and the first tenant on the bill
                        val list = ArrayList<Int>()
                        // A missing stored user yields id 0. If the bill has no users, the list
                        // holds only this id.
                        list.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id?:0)
                        if(!bill.users.isNullOrEmpty()) {
                            list.add(bill.users?.get(0)?.id?:0)
                        }
                        listener.activity.viewModel.getConversation(list)
                    }
                }
            }
        }
    }
}
