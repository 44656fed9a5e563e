/*
 * Opens the hostel creation screen over the activity content for the fragment's hostel id, and
 * attaches a callback that reloads the detail after success.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.util.switchFragment

class CreateHostelClickListener(val hostelFragment: HostelFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An id of 0 counts as no hostel, so the click does nothing.
        if (hostelFragment.hostelId != 0) {
            val createFragment =
                CreateHostelFragment.newInstance(hostelFragment.hostelId)
            createFragment.onCreateSuccessListener = CreateHostelSuccessListener(this)
            hostelFragment.switchFragment(createFragment, android.R.id.content)
        }
    }
}
