/*
 * When the view is created, reads the user id from the arguments and asks UpdateHouseHoldViewModel
 * for residence data of type 1. The answer's content becomes an HTML table in the WebView. Edit
 * opens UpdatePopulationCollectFragment, whose success callback requests the same data again, and
 * the same observer redraws the table. The view model is scoped to this fragment, so loading and
 * errors go to the base class handlers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Content
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.tenant.UpdateHouseHoldViewModel
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment

/**
 * Shows what the user declared for the population collection form (residence change of type 1)
 * as a table; the edit button opens UpdatePopulationCollectFragment and the table reloads after a
 * save.
 */
class PopulationCollectFragment : BaseFragmentBottomUp() {
    /**
     * Set from the arguments in onViewCreated, and 0 when the key is missing.
     */
    private var userId = 0
    private lateinit var viewModel: UpdateHouseHoldViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_population_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_COLLECT_POPULATION_INFOR", "Thu thập thông tin dân cư", requireActivity())
        viewModel = ViewModelProvider(this).get(UpdateHouseHoldViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { signal -> resolveError(signal) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel.residence.observe(viewLifecycleOwner, Observer {
            // A null content still gives a table, with every value cell empty.
            view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, toHtml(it.content), "text/html", "utf-8", null)
        })
        // getInt falls back to 0 when the key is missing, and null arguments also give 0.
        userId = arguments?.getInt(USER_ID) ?: 0
        // The type here must match the one in the reload below, or the table would show different
        // data after an edit.
        viewModel.getResidenceData(userId, 1)

        view.findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener(View.OnClickListener {
            activity?.onBackPressed()
        })
        view.findViewById<ImageView>(R.id.btn_edit).setOnSingleClickListener(View.OnClickListener {
            // Each tap creates a new edit screen whose success listener captures this fragment's
            // view model and user id.
            val fragment = UpdatePopulationCollectFragment.newInstance(userId)
            fragment.onUpdateSuccessListener = object : UpdatePopulationCollectFragment.OnUpdateSuccessListener {
                override fun onSuccess() {
                    viewModel.getResidenceData(userId, 1)
                }
            }
            // The edit screen is placed into android.R.id.content, the activity's root content
            // view.
            switchFragment(fragment, android.R.id.content)
        })
    }

    /** One row a field, labelled as on the form; values are escaped. */
    private fun toHtml(content: Content?): String {
        // Each row is (key to text) to value. For example, "LBL_NAME" to "Họ tên" to
        // content?.userName becomes Pair(Pair("LBL_NAME", "Họ tên"), userName). The list order is
        // the table order.
        val rows = listOf(
            "LBL_NAME" to "Họ tên" to content?.userName,
            "LBL_BIRTHDAY" to "Ngày sinh" to content?.userBirthday,
            "LBL_BLOOD_GROUP" to "Nhóm máu" to content?.userBloodType,
            "LBL_PLACE_REGISTRATION" to "Nơi đăng ký khai sinh" to content?.locationBirthday,
            "LBL_HOME_TOWN" to "Quê quán" to content?.hometown,
            "LBL_NATIONALITY" to "Dân tộc" to content?.folk,
            "LBL_NATIONAL" to "Quốc tịch" to content?.nationality,
            "LBL_RELIGION" to "Tôn giáo" to content?.religion,
            "LBL_ID_NUMBER" to "CMND/CCCD" to content?.idNumber,
            "LBL_PERMANENT_ADDRESS" to "Nơi thường trú" to content?.residence,
            "LBL_CURRENT_PLACE_RESIDENCE" to "Nơi ở hiện tại" to content?.currentLocation,
            "LBL_FATHER_NAME" to "Họ tên cha" to content?.nameFather,
            "LBL_MOTHER_NAME" to "Họ tên mẹ" to content?.nameMother,
            "LBL_SPOUSE_NAME" to "Họ tên vợ/ chồng" to content?.nameWife,
            "LBL_NAME_HOUSE_HOLD" to "Họ tên chủ hộ" to content?.collectOwnerName,
            "LBL_RELATION_HOUSE_HOLD" to "Quan hệ với chủ hộ" to content?.collectOwnerRelation,
            "LBL_HOUSE_HOLD_NUMBER" to "Số hộ khẩu" to content?.numberResidence,
            "LBL_OPENING_DAY" to "Ngày Khai" to content?.date
        )
        // Destructuring splits each row into the label pair and the value, with label.first as the
        // key and label.second as the text passed with it. Both label and value go through
        // htmlEncode, so characters such as < or & in user data show as text rather than markup. A
        // null value gives an empty cell.
        val table = rows.joinToString("") { (label, value) ->
            "<tr><td>${TextUtils.htmlEncode(getLanguageValue(label.first, label.second, requireActivity()))}</td>" +
                "<td><b>${TextUtils.htmlEncode(value ?: "")}</b></td></tr>"
        }
        // cellpadding spaces out the cells, and no header row is added.
        return "<html><body><table cellpadding=\"6\">$table</table></body></html>"
    }

    companion object {
        private const val USER_ID = "userId"
        /**
         * The user id is the only argument and is read in onViewCreated.
         */
        fun newInstance(userId: Int): PopulationCollectFragment {
            val fragment = PopulationCollectFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
