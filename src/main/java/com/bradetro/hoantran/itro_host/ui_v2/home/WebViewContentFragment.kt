/*
 * Builds a fragment from a title and an HTML string kept in its arguments, then, once its view
 * exists, puts the title in the header and renders the HTML in a WebView. The back arrow pops the
 * activity's fragment back stack. Use newInstance to create it, because onViewCreated reads both
 * values back under the TITLE and CONTENT keys.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp

/**
 * Shows an HTML text that came with the data (a blog post, a price package), where
 * util.WebViewFragment loads a page by its URL; both use the same layout.
 */
class WebViewContentFragment : BaseFragmentBottomUp() {

    companion object {
        private const val TITLE = "title"
        private const val CONTENT = "content"

        /**
         * The values go in arguments rather than fields, so they survive the system recreating the
         * fragment.
         */
        fun newInstance(title: String, content: String): WebViewContentFragment {
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(CONTENT, content)
            val fragment = WebViewContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = arguments?.getString(TITLE)
        view.findViewById<WebView>(R.id.webViewContent).apply {
            // Overview mode with a wide viewport lets HTML written for a wider page be scaled down
            // to the screen width.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            // A null base URL is passed, and a missing CONTENT argument becomes an empty string,
            // so the WebView loads a blank page instead of failing.
            loadDataWithBaseURL(null, arguments?.getString(CONTENT) ?: "", "text/html", "UTF-8", null)
        }
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }
}
