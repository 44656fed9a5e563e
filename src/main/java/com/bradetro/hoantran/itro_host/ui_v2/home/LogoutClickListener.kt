/*
 * Button callback that runs Logout.onClickLogout with the home fragment's context and skips the
 * call when that context is null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.util.Logout

class LogoutClickListener(private val outer: MenuItemClickListener) : OnButtonClickListener {
    override fun onClick() {
        outer.homeFragment.context?.let {
            Logout.onClickLogout(
                it
            )
        }
    }
}
