package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog

/** Steps of the hostel jobs, as a user takes them on the landlord's screens. */
internal object HostelSteps {
    /** The landlord's main screen, started from the launcher. */
    fun home(): FragmentActivity {
        EventBus.getDefault().removeAllStickyEvents() // left by an earlier test in this process
        return Programs.start(SplashActivity::class.java) as FragmentActivity
    }

    /** The screen on top: the last fragment opened over the main tabs (else the home tab), or in the dialog fragments it opened. */
    fun top(a: FragmentActivity): Fragment {
        val fm = a.supportFragmentManager
        var f: Fragment = fm.fragments.lastOrNull { it.isAdded && it.id == android.R.id.content } ?: fm.fragments.first { it is HomeFragment }
        while (true) f = f.childFragmentManager.fragments.lastOrNull { it is DialogFragment && it.isAdded } ?: return f
    }

    /** The texts of the screen on top (a dialog fragment's window included). */
    fun shown(a: FragmentActivity): List<String> = Programs.texts(root(a))

    /** The last plain dialog showing (alert, success). */
    fun dialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing }

    /** The view showing [text] in [root], its lists scrolled to find it. */
    fun locate(root: View, text: String): View? = find(root, text) ?: run {
        recyclers(root).forEach { r ->
            for (i in 0 until (r.adapter?.itemCount ?: 0)) {
                r.scrollToPosition(i); Programs.settle(0); r.measure(r.width, r.height); r.layout(r.left, r.top, r.right, r.bottom)
                find(root, text)?.let { return it }
            }
        }
        null
    }

    /** Whether the screen on top shows [text], in its lists too. */
    fun has(a: FragmentActivity, text: String) = locate(root(a), text) != null

    /** Taps the item or button showing [text] in [root]. */
    fun tap(root: View, text: String) {
        var v: View = locate(root, text) ?: throw AssertionError("no '$text' in ${Programs.texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("'$text' is not clickable")
        v.performClick()
        Programs.settle(2)
    }

    private fun root(a: FragmentActivity) = top(a).let { if (it is DialogFragment && it.dialog != null) it.dialog!!.window!!.decorView else it.requireView() }

    fun tap(a: FragmentActivity, text: String) = tap(root(a), text)

    fun click(a: FragmentActivity, id: Int) {
        root(a).findViewById<View>(id)!!.performClick()
        Programs.settle(2)
    }

    /** Swipes the screen on top to the view [id] and taps it, as a finger does. */
    fun touch(a: FragmentActivity, id: Int) = Programs.reach(a, root(a).findViewById(id)!!)

    /** Agrees to the alert on screen. */
    fun agree() {
        dialog().findViewById<View>(R.id.btn_ok)!!.performClick()
        Programs.settle(2)
    }

    /** Closes the success (or alert) dialog on screen by its close button. */
    fun close() {
        dialog().findViewById<View>(R.id.btn_close)!!.performClick()
        Programs.settle(2)
    }

    private fun find(v: View, text: String): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun recyclers(v: View): List<RecyclerView> = when {
        !v.isShown -> emptyList()
        v is RecyclerView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }
}
