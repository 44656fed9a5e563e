/*
 * Displays a tenant's household registration as HTML. newInstance stores the user id;
 * onViewCreated reads it and asks HouseHoldViewModel to fetch the record. The residenceInfo
 * LiveData then delivers the HTML, which is wrapped in a page and loaded into the WebView. The
 * view model's error signals and loading flag drive resolveError and the progress dialog. The edit
 * button opens UpdateHouseHoldFragment for the same user and fetches the record again when that
 * screen reports success.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment

class HouseHoldFragment : BaseFragmentBottomUp() {
    /**
     * Stays 0 when no arguments were given; then no fetch is made, but the edit button still opens
     * the update screen with 0.
     */
    private var userId = 0
    private lateinit var viewModel: HouseHoldViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_house_hold, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment, so the view model and its LiveData outlive a recreated view of
        // the same fragment instance.
        val model = ViewModelProvider(this).get(HouseHoldViewModel::class.java)
        // Only non-null signals reach resolveError.
        model.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { signal ->
                resolveError(signal)
            }
        })
        model.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        model.residenceInfo.observe(viewLifecycleOwner, Observer {
            // Wrap the returned HTML fragment in a page that links the local stylesheet
            view.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null,
                "<HTML><HEAD><LINK href=\"WebViewStyle.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>$it</body></HTML>","text/html", "utf-8",null);
        })
        // Kept in a field because the edit button's success callback uses it after onViewCreated
        // has returned.
        viewModel = model
        val bundle = arguments
        if (bundle != null) {
            userId = bundle.getInt(USER_ID)
            viewModel.getResidencePrintChange(userId)
        }
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden; wide viewport with
        // overview mode fits the page width to the screen at first.
        view.findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        view.findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        view.findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
        view.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        view.findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        view.findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener(View.OnClickListener {
            activity?.onBackPressed()
        })
        view.findViewById<ImageView>(R.id.btn_edit).setOnSingleClickListener(View.OnClickListener {
            val fragment = UpdateHouseHoldFragment.newInstance(userId)
            // Re-fetching on success goes through the residenceInfo observer above, so the WebView
            // reloads with the updated HTML.
            fragment.onUpdateSuccessListener = object : UpdateHouseHoldFragment.OnUpdateSuccessListener{
                override fun onSuccess() {
                    viewModel.getResidencePrintChange(userId)
                }
            }
            switchFragment(fragment, android.R.id.content)
        })
    }
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_HOUSE_HOLD_REGISTRATION", "hộ khẩu, nhận khẩu", requireActivity())
    }
    companion object {
        private const val USER_ID = "userId"
        fun newInstance(userId: Int): HouseHoldFragment {
            val fragment = HouseHoldFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
