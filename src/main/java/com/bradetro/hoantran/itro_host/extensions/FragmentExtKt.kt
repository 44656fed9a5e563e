/*
 * Holds a FragmentManager transaction shortcut and fragment versions of the activity dialog
 * helpers. The dialogs are built from the fragment's context and layoutInflater and use the same
 * layouts, transparent background and cancelable setting as the activity helpers. A dialog is
 * shown only when the fragment has an activity that is not finishing; otherwise it is built and
 * dropped, so no listener runs.
 */
package com.bradetro.hoantran.itro_host.extensions

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.bradetro.hoantran.itro_host.R

/**
 * The caller's block runs on a fresh transaction, as in transact { replace(id, frag) }. The commit
 * allows state loss, so it does not throw after state is saved, but the change may be lost on
 * restore.
 */
fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commitAllowingStateLoss()
}

fun Fragment.showSuccessDialog(content:String, onButtonClickListener: OnButtonClickListener) {
    val builder = AlertDialog.Builder(context)
    val view = layoutInflater.inflate(R.layout.dialog_success, null)
    view.findViewById<TextView>(com.itro.resident.R.id.txt_content).text = content
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    view.findViewById<TextView>(com.itro.resident.R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            onButtonClickListener.onClick()
            dialog.cancel()
        }

    })

    // A fragment without an activity shows nothing, and the listener never fires.
    activity?.let {
        if (!it.isFinishing) dialog.show()
    }
}

/**
 * This overload takes no callback, so the close button only cancels.
 */
fun Fragment.showSuccessDialog(content:String) {
    val builder = AlertDialog.Builder(context)
    val view = layoutInflater.inflate(R.layout.dialog_success, null)
    view.findViewById<TextView>(com.itro.resident.R.id.txt_content).text = content
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    view.findViewById<TextView>(com.itro.resident.R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    })

    activity?.let {
        if (!it.isFinishing) dialog.show()
    }
}

fun Fragment.showAlertDialog(
    content:String,
    button: String,
    onButtonClickListener: OnButtonClickListener
) {
    val builder = AlertDialog.Builder(context)
    val view = layoutInflater.inflate(R.layout.dialog_alert, null)
    view.findViewById<TextView>(com.itro.resident.R.id.txt_content).text = content
    view.findViewById<TextView>(R.id.btn_ok).text = button
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    view.findViewById<TextView>(com.itro.resident.R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    })

    view.findViewById<TextView>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            // Unlike the activity version, the dialog is cancelled before the listener runs.
            dialog.cancel()
            onButtonClickListener.onClick()
        }

    })

    activity?.let {
        if (!it.isFinishing) dialog.show()
    }
}

/**
 * Unlike the activity's showNotiDialog, this version takes a listener that runs when the close
 * button is pressed.
 */
fun Fragment.showNotiDialog(content: String, onButtonClickListener: OnButtonClickListener) {
    val builder = AlertDialog.Builder(context)
    val view = layoutInflater.inflate(R.layout.dialog_notification, null)
    view.findViewById<TextView>(com.itro.resident.R.id.txt_content).text = content
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    view.findViewById<TextView>(com.itro.resident.R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            onButtonClickListener.onClick()
            dialog.cancel()
        }

    })

    activity?.let {
        if (!it.isFinishing) dialog.show()
    }
}
