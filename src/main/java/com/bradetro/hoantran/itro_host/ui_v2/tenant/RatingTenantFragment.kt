/*
 * A bottom sheet where the user rates a tenant with stars and a comment for a given hostel.
 * newInstance stores both ids in the arguments. After the view is created, the fragment fills its
 * labels, gets its RatingTenantViewModel and observes error, loading and success LiveData with the
 * view's lifecycle. Save sends the ids, the rating bar value and the comment text to rateTenant.
 * When ratingSuccess fires, the listener is told first, and then a success dialog appears whose
 * button closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RatingTenantFragment : BaseBottomSheetFragment() {
    companion object {
        private const val HOSTEL_ID = "hostelId"
        private const val TENANT_ID = "tenantId"
        fun newInstance(hostelId: Int, tenantId: Int): RatingTenantFragment {
            val fragment = RatingTenantFragment()
            val args = Bundle()
            args.putInt(HOSTEL_ID, hostelId)
            args.putInt(TENANT_ID, tenantId)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Set by the caller; it is called once for each ratingSuccess emission, before the success
     * dialog appears.
     */
    var onAddReviewSuccessListener : OnAddReviewSuccessListener? = null

    /**
     * Both ids stay 0 if the arguments are missing or lack these keys, since Bundle.getInt falls
     * back to 0.
     */
    private var hostelId = 0
    private var tenantId = 0
    private lateinit var viewModel: RatingTenantViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rating_tenant, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment rather than the activity, so each sheet gets its own
        // RatingTenantViewModel.
        viewModel = ViewModelProvider(this).get(RatingTenantViewModel::class.java)
        // Observers use viewLifecycleOwner, so they stop receiving updates when the sheet's view
        // is destroyed.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Read before the Save listener is attached, so a tap always uses the ids from the
        // arguments.
        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID)
            tenantId = it.getInt(TENANT_ID)
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The rating is passed as the bar's float, for example 3.5 for three and a half stars,
            // and the comment may be empty.
            viewModel.rateTenant(tenantId, hostelId, requireView().findViewById<AppCompatRatingBar>(R.id.rating_bar).rating,
                    requireView().findViewById<EditText>(R.id.edt_comment).text.toString())
        }

        // The emitted value is not inspected, so any post to ratingSuccess counts as success.
        viewModel.ratingSuccess.observe(viewLifecycleOwner, Observer {
            onAddReviewSuccessListener?.onSuccess()
            this@RatingTenantFragment.showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS","Thêm thành công",requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    dismiss()
                }
            })
        })
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_RATE_TENANT","Đánh giá khách thuê",requireActivity())
        requireView().findViewById<TextView>(R.id.tvReviewTenant).text = getLanguageValue("LBL_THINK_GUEST","Bạn thấy khách này như thế nào?",requireActivity())
        requireView().findViewById<TextView>(R.id.tvContent).text = getLanguageValue("LBL_RATING_CONTENT","Nội dung đánh giá",requireActivity())
    }

    interface OnAddReviewSuccessListener {
        fun onSuccess()
    }
}
