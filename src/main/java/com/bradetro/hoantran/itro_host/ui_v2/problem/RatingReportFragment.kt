/*
 * Shows a bottom sheet where the user rates how a problem was resolved, with a star bar, a label
 * that follows the star count and a comment box. The problem id comes in through the arguments
 * built by newInstance. The save button passes the id, rating and comment to
 * RatingReportViewmodel. The fragment observes that view model's LiveData to show progress, handle
 * errors and, on success, show the returned message and close the sheet. The observers are bound
 * to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RatingReportFragment : BaseBottomSheetFragment() {
    companion object {
        fun newInstance(problemId: Int): RatingReportFragment {
            val fragment = RatingReportFragment()
            val bundle = Bundle()
            // The private PROBLEM_ID key is read through the new instance, so putInt here and
            // getInt in onViewCreated use the same key.
            bundle.putInt(fragment.PROBLEM_ID, problemId)
            fragment.arguments = bundle
            return fragment
        }
    }
    private val PROBLEM_ID: String = "problemId"
    private var problemId = 0
    private lateinit var viewModel: RatingReportViewmodel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rating_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getTextLanguage calls requireView, so it can only run from here, after onCreateView has
        // returned the inflated layout.
        getTextLanguage()
        viewModel = (ViewModelProvider(this)[RatingReportViewmodel::class.java]).apply {
            errorSignal.observe(viewLifecycleOwner) {
                // Null emissions are ignored; errorSignal and loadingStatus belong to the base
                // view model.
                it?.run { resolveError(this) }
            }
            ratingSuccess.observe(viewLifecycleOwner) {
                // A non-null message is shown as a toast, and then the sheet is dismissed.
                it?.run {
                    toast(this)
                    dismiss()
                }
            }
            loadingStatus.observe(viewLifecycleOwner) {
                showOrHideProgressDialog(it)
            }
        }

        arguments?.run {
            // If the arguments or the key are missing, problemId stays 0, and that value is still
            // sent on save.
            this@RatingReportFragment.problemId = getInt(PROBLEM_ID, 0)
        }

        // Each branch is an inclusive upper bound: 0 or 1 star gives the first label, 1.5 matches
        // number <= 2, 3.5 gives RATING_4_STAR, and anything above 4 falls to else.
        requireView().findViewById<AppCompatRatingBar>(R.id.rating_bar).setOnRatingBarChangeListener { _, number, _ ->
            when {
                number <= 1 -> requireView().findViewById<TextView>(R.id.txt_rating).text = "RATING_1_STAR".getLanguageValue("Rất tệ",requireActivity())
                number <= 2 -> requireView().findViewById<TextView>(R.id.txt_rating).text = "RATING_2_STAR".getLanguageValue("Tệ",requireActivity())
                number <= 3 -> requireView().findViewById<TextView>(R.id.txt_rating).text = "RATING_3_STAR".getLanguageValue("Bình thường",requireActivity())
                number <= 4 -> requireView().findViewById<TextView>(R.id.txt_rating).text = "RATING_4_STAR".getLanguageValue("Tốt",requireActivity())
                else -> requireView().findViewById<TextView>(R.id.txt_rating).text = "RATING_5_STAR".getLanguageValue("Rất tốt",requireActivity())
            }
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Saving needs a non-empty comment, and an empty box makes the tap do nothing with no
            // message. The rating is not checked, so 0 stars can be sent.
            if (requireView().findViewById<EditText>(R.id.edt_comment).text.toString().length > 0) {
                viewModel.sendRatingReport(
                    problemId,
                    requireView().findViewById<AppCompatRatingBar>(R.id.rating_bar).rating,
                    requireView().findViewById<EditText>(R.id.edt_comment).text.toString()
                )
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun getTextLanguage() {
        // Each call passes a language key and a fallback text.
        requireView().findViewById<TextView>(R.id.txt_title).text = "LBL_RATING".getLanguageValue("Đánh giá",requireActivity())
        requireView().findViewById<TextView>(R.id.tvResolve).text = "LBL_RESOLVE_PROBLEM".getLanguageValue("Bạn thấy giải quyết sự cố như thế nào?",requireActivity())
        requireView().findViewById<TextView>(R.id.tvContentRate).text = "LBL_RATING_CONTENT".getLanguageValue("Nội dung đánh giá",requireActivity())
    }
}
