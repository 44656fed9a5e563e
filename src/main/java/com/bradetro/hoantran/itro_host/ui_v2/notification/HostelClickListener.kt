/*
 * Opens a hostel picker dialog when the bound view is tapped, and hands the choice back to the
 * owning notification fragment through a HostelSelectedListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

internal class HostelClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val dialog = SelectHostelFragment.newInstance(true)
            dialog.onHostelSelectListener = HostelSelectedListener(this)
            dialog.show(fragment.childFragmentManager, null)
        }
    }
