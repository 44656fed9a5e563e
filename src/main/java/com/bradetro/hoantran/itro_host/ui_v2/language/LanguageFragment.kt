/*
 * Lets the user switch the app language between English and Vietnamese, then reopens the main
 * screen that fits the signed-in user. On view creation it reads the stored language and reapplies
 * it through onClickBtnChange, so the two-language flag and the stored locale agree from the
 * start. Tapping either language label sets isShowEnglish, stores the matching locale, then calls
 * transaction. transaction picks a main activity from the stored user type and the "MODE"
 * preference, starts it, and pops this screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.language

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.LocaleManager
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class LanguageFragment : BaseFragment2() {
    /**
     * Only onClickBtnChange reads this flag: true stores "en", false stores "vi".
     */
    private var isShowEnglish = true
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).apply {
            text = "LBL_CHANGE_LANGUAGE".getLanguageValue(defLanguage = "Đổi ngôn ngữ", activity = requireActivity())
        }
        val language = LocaleManager.getLanguage(requireActivity())
        // Any stored value other than "en" is treated as Vietnamese and written back as "vi", so
        // the stored locale is always one of the two afterwards.
        if (language != "en") {
            isShowEnglish = false
            onClickBtnChange()
        } else {
            isShowEnglish = true
            onClickBtnChange()
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tvVietnam).setOnClickListener {
            isShowEnglish = false
            onClickBtnChange()
            // The locale is stored before transaction runs, so the main activity it starts is
            // created after the new language is saved.
            transaction()
        }
        requireView().findViewById<TextView>(R.id.tvEnglish).setOnClickListener {
            isShowEnglish = true
            onClickBtnChange()
            transaction()
        }
    }


    /**
     * set ngôn ngữ cho app
     */
    private fun onClickBtnChange() {
        if (isShowEnglish) {
            LocaleManager.setNewLocale(requireActivity(), "en")
        } else {
            LocaleManager.setNewLocale(requireActivity(), "vi")
        }
    }

    private fun transaction() {
        val mDataUser = PrefUtil.getDataUser(requireActivity())
        // Only user types 1, 2 and 6 are handled; any other type, or no stored user, starts
        // nothing and leaves this screen open.
        when (mDataUser?.user?.type) {
            1 -> {
                // A "MODE" of 0, which is also the default when the key is unset, opens the usual
                // main screen; any other value opens the room-finding screen.
                if(PrefUtil.getInt(requireActivity(),"MODE",0)==0) {
                    startActivity(MainActivity.getCallingIntent(requireActivity()))
                }else{
                    startActivity(MainFindRoomActivity.getCallingIntent(requireActivity()))
                }
                // Started activities open first, then the back press closes this screen so it does
                // not stay on the back stack.
                activity?.onBackPressed()
            }
            2 -> {
                // Tenants always go to the tenant screen, whatever "MODE" holds.
                startActivity(Intent(requireActivity(), MainTenantActivity::class.java))
                activity?.onBackPressed()
            }
            6 -> {
                if (PrefUtil.getInt(requireActivity(), "MODE", 0) == 0) {
                    startActivity(MainStaffActivity.getCallingIntent(requireActivity()))
                } else {
                    startActivity(MainFindRoomActivity.getCallingIntent(requireActivity()))
                }
                activity?.onBackPressed()
            }
        }
    }
}
