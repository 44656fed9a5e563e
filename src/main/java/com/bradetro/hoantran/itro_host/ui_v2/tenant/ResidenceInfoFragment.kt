/*
 * Shows a tenant's residence information as HTML in a WebView, loaded through
 * ResidenceInfoViewModel for the user id given to newInstance. All wiring happens in
 * onActivityCreated. It observes the view model's error, loading and content LiveData with the
 * view lifecycle, then starts the load. The edit button opens UpdateResidenceInfoFragment, and
 * that screen's success callback triggers a fresh load, which the residenceInfo observer renders
 * again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import kotlinx.android.synthetic.main.fragment_residence_info.view.*

class ResidenceInfoFragment : BaseFragmentBottomUp() {
    private lateinit var viewModel: ResidenceInfoViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_residence_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().tvTitle.text = getLanguageValue("LBL_TEMPORARY","Thông tin tạm trú",requireActivity())
        // Scoped to this fragment, so the same view model and its last residenceInfo value are
        // kept while the fragment exists.
        viewModel = ViewModelProvider(this).get(ResidenceInfoViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Pinch zoom is enabled with the on-screen zoom buttons hidden, and the wide viewport plus
        // overview mode fit the page width to the screen.
        requireView().webView.settings.setSupportZoom(true)
        requireView().webView.settings.builtInZoomControls = true
        requireView().webView.settings.displayZoomControls = false
        requireView().webView.settings.loadWithOverviewMode = true
        requireView().webView.settings.useWideViewPort = true
        // Without arguments, nothing is loaded and the edit button gets no listener. If the key is
        // absent, Bundle.getInt returns 0.
        arguments?.let {
            val userId = it.getInt(USER_ID)
            viewModel.getResidenceInfo(userId)
            requireView().btn_edit.setOnClickListener {
                val fragment = UpdateResidenceInfoFragment.newInstance(userId)
                // Reload the residence info once the edit screen reports a successful update
                fragment.onUpdateSuccessListener = object :
                    UpdateResidenceInfoFragment.OnUpdateSuccessListener {
                    override fun onSuccess() {
                        viewModel.getResidenceInfo(userId)
                    }
                }
                // Placed in the activity's root content container rather than this fragment's own
                // layout.
                this@ResidenceInfoFragment.switchFragment(fragment, android.R.id.content)
            }
        }
        // Runs for every new value, including reloads after an edit. The returned HTML is inserted
        // into a body whose head links WebViewStyle.css, and the whole page is replaced each time.
        viewModel.residenceInfo.observe(viewLifecycleOwner, Observer {
            requireView().webView.settings.javaScriptEnabled = true
            requireView().webView.loadDataWithBaseURL(
                null,
                "<HTML><HEAD><LINK href=\"WebViewStyle.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>${it}</body></HTML>",
                "text/html",
                "utf-8",
                null
            )
        })
        requireView().btn_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    companion object {
        private const val USER_ID = "userId"

        /**
         * The id goes into the arguments Bundle, so it is restored with the fragment and read back
         * in onActivityCreated.
         */
        fun newInstance(userId: Int): ResidenceInfoFragment {
            val fragment = ResidenceInfoFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
