/*
 * Passes a click on to the fragment's activity as a back press.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.view.View

class BackClickListener(private val fragment: UpdatePostFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.onBackPressed()
    }
}
