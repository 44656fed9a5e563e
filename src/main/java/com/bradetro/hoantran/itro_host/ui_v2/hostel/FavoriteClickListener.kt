/*
 * Toggles the hostel's favorite state on click. If no user data is stored, the click only shows a
 * localized login-required alert whose button opens the login screen. Otherwise the cached
 * hostel's isFavouriteSearchHostel flag picks remove or add through the view model. The button's
 * icon and background change at once, and the flag is flipped locally, so the next click takes the
 * other branch without waiting for a reload.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import android.widget.ImageView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class FavoriteClickListener(val hostelFragment: HostelFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(PrefUtil.getDataUser(App.applicationContext()) == null) {
            hostelFragment.showAlertDialog(
                getLanguageValue("ALERT_LOGIN_REQUIRED_FOR_FUNCTION", "Bạn cần đăng nhập để có thể thực hiện tính năng này", hostelFragment.requireActivity()),
                getLanguageValue("LBL_LOGIN", "Đăng nhập", hostelFragment.requireActivity()), FavoriteLoginRedirectListener(this))
        } else if(hostelFragment.hostel?.isFavouriteSearchHostel == true) {
            // A null hostel reaches the else branch and is added. The flag assignment there then
            // has no effect because of the safe call.
            hostelFragment.viewModel.removeFavorite(hostelFragment.hostelId)
            hostelFragment.requireView().findViewById<ImageView>(R.id.btn_favorite)
                .setImageResource(R.drawable.ic_favorite_border)
            hostelFragment.requireView().findViewById<ImageView>(R.id.btn_favorite)
                .setBackgroundResource(R.drawable.bg_stroke_grey)
            // Keeping the flag in step with the button makes repeated clicks alternate between
            // remove and add.
            hostelFragment.hostel?.isFavouriteSearchHostel = false
        } else {
            hostelFragment.viewModel.addFavorite(hostelFragment.hostelId)
            hostelFragment.requireView().findViewById<ImageView>(R.id.btn_favorite)
                .setImageResource(R.drawable.ic_favorite)
            hostelFragment.requireView().findViewById<ImageView>(R.id.btn_favorite)
                .setBackgroundResource(R.drawable.bg_stroke_orange)
            hostelFragment.hostel?.isFavouriteSearchHostel = true
        }
    }
}
