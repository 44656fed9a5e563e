/*
 * Shows a menu of three declaration forms: residence info, household change and population
 * collection. Each label is set through a language-key lookup. Tapping an entry replaces
 * android.R.id.content with that form's fragment. The fragment gets a user id from this fragment's
 * arguments, or from the user data stored in PrefUtil when there are no arguments. If neither
 * source has an id, it gets 0.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.tenant.HouseHoldFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ResidenceInfoFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil

class DeclarationFormFragment : BaseFragmentRightTo() {

    /**
     * This stays null only when the fragment was created without arguments, because Bundle.getInt
     * returns 0 for a missing key.
     */
    var userId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_declaration_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label lookup calls requireView, so it can only run once the view exists, which is
        // why it is called here and not in onCreateView.
        getTextLanguage()
        // newInstance(5) gives userId = 5. A fragment built without newInstance has null
        // arguments, so the handlers below fall back to the stored user.
        userId = arguments?.getInt(USER_ID)

        view.findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener {
            activity?.onBackPressed()
        }


        requireView().findViewById<TextView>(R.id.tvInforResidentForm).setOnSingleClickListener {

            if (userId != null) {
                // userId is a mutable property and can't be smart-cast, so the elvis is there to
                // give a non-null Int. The 0 is never reached after the null check.
                val fragment = ResidenceInfoFragment.newInstance(userId ?: 0)
                this@DeclarationFormFragment.switchFragment(
                    fragment,
                    android.R.id.content
                )
            } else {
                // If there is no stored user data or no user in it, the id becomes 0 and the form
                // still opens.
                val user = PrefUtil.getDataUser(requireContext())?.user
                val fragment = ResidenceInfoFragment.newInstance(user?.id ?: 0)
                this@DeclarationFormFragment.switchFragment(
                    fragment,
                    android.R.id.content
                )
            }
        }

        // Follows the same id choice as the residence entry, but opens HouseHoldFragment.
        requireView().findViewById<TextView>(R.id.tvChangeHouseHold).setOnSingleClickListener {
            if (userId != null) {
                this@DeclarationFormFragment.switchFragment(
                    HouseHoldFragment.newInstance(userId ?: 0),
                    android.R.id.content
                )

            } else {
                val user = PrefUtil.getDataUser(requireContext())?.user
                this@DeclarationFormFragment.switchFragment(
                    HouseHoldFragment.newInstance(user?.id ?: 0),
                    android.R.id.content
                )
            }
        }

        // Follows the same id choice again, opening PopulationCollectFragment.
        requireView().findViewById<TextView>(R.id.tvPopulationCollect).setOnSingleClickListener {
            if (userId != null) {
                this@DeclarationFormFragment.switchFragment(
                    PopulationCollectFragment.newInstance(userId ?: 0),
                    android.R.id.content
                )

            } else {
                val user = PrefUtil.getDataUser(requireContext())?.user
                this@DeclarationFormFragment.switchFragment(
                    PopulationCollectFragment.newInstance(user?.id ?: 0),
                    android.R.id.content
                )
            }
        }
    }

    /**
     * Each visible label is looked up by key through getLanguageValue, with a Vietnamese literal
     * passed as the second argument, and the activity supplies the context.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue(
            "LBL_DECLARATION_FORM",
            "Mẫu khai báo",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.tvInforResidentForm).text = getLanguageValue(
            "LBL_RESIDENCE_APPLICATION",
            "Mẫu tạm trú",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.tvChangeHouseHold).text = getLanguageValue(
            "LBL_CHANGE_HOUSE_HOLD",
            "Phiếu báo thay đổi hộ khẩu, nhận khẩu",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.tvPopulationCollect).text = getLanguageValue(
            "LBL_COLLECT_POPULATION_INFOR",
            "Thu thập thông tin dân cư",
            requireActivity()
        )

    }

    companion object {
        /**
         * This key is written by newInstance and read back in onViewCreated, so both must use the
         * same constant.
         */
        private const val USER_ID = "userId"
        fun newInstance(
            userId: Int
        ): DeclarationFormFragment {
            return DeclarationFormFragment().apply {
                arguments = Bundle().apply {
                    putInt(USER_ID, userId)
                }
            }
        }
    }

}
