/*
 * Opens the tapped blog entry in a WebViewContentFragment over android.R.id.content. The title
 * comes from getLanguageValue for LBL_NEW_CONTENT with a Vietnamese default, and the body is the
 * blog's content, or an empty string when it is null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.model.Blog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

class BlogItemClickListener(
    private val observer: BlogObserver,
    private val items: List<Blog>
) : BlogAdapter.OnItemClickListener {
    /**
     * items is the same list the adapter was built from, so position indexes it directly.
     */
    override fun onClick(position: Int) {
        observer.fragment.switchFragment(
            WebViewContentFragment.newInstance(
                getLanguageValue(
                    "LBL_NEW_CONTENT",
                    "Nội dung tin tức",
                    observer.fragment.requireActivity()
                ),
                items[position].content ?: ""
            ),
            android.R.id.content
        )
    }
}
