/*
 * On the confirm button, asks the chat activity to request location permission, then cancels the
 * dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.DialogInterface

class AgreeLocationClickListener(val listener: LocationClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        listener.activity.requestPermission()
        p0!!.cancel()
    }
}
