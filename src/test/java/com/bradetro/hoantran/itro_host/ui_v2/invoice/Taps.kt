package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.widget.CircleProgressDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Taps of the invoice and finance tests: on a shown text, in the last dialog, on the screens (fragments) shown. */
internal object Taps {
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** The last screen (fragment, also in dialogs) of that class the activity shows. */
    fun <T : Fragment> AppCompatActivity.shown(c: Class<T>): T = c.cast(all(supportFragmentManager).last { c.isInstance(it) && it.isAdded })

    /** Its view, or its dialog's window for a dialog. */
    fun root(f: Fragment): View = (f as? DialogFragment)?.dialog?.window?.decorView ?: f.requireView()

    fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps what shows [text] (its clickable row, if the text itself isn't), then lets it run. */
    fun tap(root: View, text: String) {
        var v: View = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        Programs.settle(2)
    }

    fun tap(root: View, id: Int) {
        root.findViewById<View>(id)!!.performClick()
        Programs.settle(2)
    }

    /** Picks the item titled [title] of the popup menu shown last. */
    fun popupItem(title: String) {
        val list = views(shadowOf(Programs.app).latestPopupWindow!!.contentView).filterIsInstance<ListView>().first()
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        list.performItemClick(list, at, list.adapter.getItemId(at))
        Programs.settle(2)
    }

    /** Forgets the screen an earlier test left registered for invoice updates (the detail keeps it for the class). */
    fun forgetUpdateListener() {
        InvoiceDetailActivity::class.java.getDeclaredField("updateListener").apply { isAccessible = true }.set(null, null)
    }

    /** The texts of the Invoices tab's page of [month] (MM/yyyy), turned to. */
    fun monthPage(main: AppCompatActivity, month: String): List<String> {
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_invoice
        Programs.settle()
        val pager = main.shown(ListInvoiceFragment::class.java).requireView().findViewById<ViewPager>(R.id.view_pager)!!
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == month }
        Programs.settle()
        return Programs.texts((pager.adapter!!.instantiateItem(pager, pager.currentItem) as InvoiceFragment).requireView())
    }

    /** The window of the last dialog showing (alerts, success dialogs), not a progress circle. */
    fun dialog(): View = ShadowDialog.getShownDialogs().last { it.isShowing && it !is CircleProgressDialog }.window!!.decorView
}
