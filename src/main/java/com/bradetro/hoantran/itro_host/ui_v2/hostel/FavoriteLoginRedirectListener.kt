/*
 * Handles the login button of the alert shown when a user without stored login data taps favorite,
 * by starting LoginActivity from the hostel fragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.content.Intent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity

class FavoriteLoginRedirectListener(private val listener: FavoriteClickListener) : OnButtonClickListener {
    override fun onClick() {
        listener.hostelFragment.startActivity(
            Intent(
                listener.hostelFragment.context,
                LoginActivity::class.java
            )
        )
    }
}
