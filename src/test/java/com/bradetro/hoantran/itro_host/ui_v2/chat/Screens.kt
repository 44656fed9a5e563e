package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs

/** Finding and tapping what the screen shows, for the chat, notification, profile and report tests. */
object Screens {
    /** The fragments of the activity and their children, the shown ones first found. */
    fun fragments(a: FragmentActivity): List<Fragment> {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return a.supportFragmentManager.fragments.flatMap { all(it) }
    }

    inline fun <reified T : Fragment> find(a: FragmentActivity): T = fragments(a).filterIsInstance<T>().last()

    /** The shown text view that reads [text]. */
    fun textView(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Opens the home screen's drawer and taps [item] under [section] (or the [section] row itself);
     * where the drawer's rows are not on screen, its menu's listener gets the row's [action] key.
     */
    fun menu(a: FragmentActivity, action: String, section: String, item: String? = null) {
        val home = a.findViewById<androidx.drawerlayout.widget.DrawerLayout>(com.bradetro.hoantran.itro_host.R.id.drawer_layout)!!
        runCatching { home.openDrawer(android.view.Gravity.LEFT) }
        Programs.settle(1)
        val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(com.bradetro.hoantran.itro_host.R.id.rcv_menu)!!
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            Programs.settle(1)
            val row = textView(rv, section) ?: continue
            tap(rv, section, 1)
            if (item != null) {
                rv.scrollToPosition(i)
                Programs.settle(1)
                var r: View = textView(rv, section)!!
                while (r.parent != rv) r = r.parent as View
                tap(r, item)
            }
            return
        }
        (rv.adapter as com.bradetro.hoantran.itro_host.ui_v2.home.MenuSectionAdapter).getOnItemClickListener()!!.onClick(action)
        Programs.settle(2)
    }

    /** Taps the row or button that shows [text], then lets the app answer. */
    fun tap(root: View, text: String, seconds: Long = 2) {
        var v: View = textView(root, text) ?: error("no \"$text\" in ${Programs.texts(root)}")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        Programs.settle(seconds)
    }
}
