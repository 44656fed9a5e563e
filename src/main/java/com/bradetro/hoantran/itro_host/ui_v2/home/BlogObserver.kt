/*
 * Rebuilds the blog RecyclerView adapter on every list change and attaches a click listener
 * holding that same list, so click positions match rows. The cast requires an ArrayList, and
 * view!! requires a live view.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Blog

class BlogObserver(val fragment: HomeFragment) : Observer<List<Blog>> {
    override fun onChanged(it: List<Blog>?) {
        val adapter = BlogAdapter(it as ArrayList<Blog>)
        adapter.onItemClickListener = BlogItemClickListener(this, it)
        fragment.view!!.findViewById<RecyclerView>(R.id.rcv_blog).adapter = adapter
    }
}
