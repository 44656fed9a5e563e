/*
 * Hides the soft keyboard and shows three styles of custom-layout dialog from an activity. Each
 * dialog function inflates a layout, fills in the message text, and wraps the view in a cancelable
 * AlertDialog with a transparent window background. Its buttons are wired to cancel the dialog,
 * and the dialog is shown only while the activity is not finishing. Where a listener is passed, it
 * runs before the dialog is cancelled.
 */
package com.bradetro.hoantran.itro_host.extensions

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bradetro.hoantran.itro_host.R

fun AppCompatActivity.hideKeyboard(){
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // The root content view's window token identifies this activity's window to the input method
    // manager, so no focused view has to be looked up.
    inputMethodManager.hideSoftInputFromWindow(findViewById<View>(android.R.id.content)?.windowToken, 0)
}

fun Fragment.hideKeyboard(): Boolean {
    // Returns the input method manager's result, or true when the fragment has no context.
    return context?.let { it ->
        val inputMethodManager = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity?.findViewById<View>(android.R.id.content)?.windowToken, 0)
    } ?: true
}

fun AppCompatActivity.showSuccessDialog(content:String, onButtonClickListener: OnButtonClickListener) {
    val builder = AlertDialog.Builder(this)
    // With a null parent, layout params on the root of dialog_success are not applied, so the
    // dialog window decides the size.
    val view = layoutInflater.inflate(R.layout.dialog_success, null)
    view.findViewById<TextView>(R.id.txt_content).text = content
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    // Clears the default dialog frame so only the inflated layout's own background shows.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    view.findViewById<TextView>(R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            onButtonClickListener.onClick()
            dialog.cancel()
        }

    })

    // Attaching a new window to an activity that is finishing would fail, so the dialog is
    // silently skipped then.
    if (!isFinishing) {
        dialog.show()
    }
}

fun AppCompatActivity.showAlertDialog(
    content:String,
    button: String,
    onButtonClickListener: OnButtonClickListener
) {
    val builder = AlertDialog.Builder(this)
    val view = layoutInflater.inflate(R.layout.dialog_alert, null)
    view.findViewById<TextView>(com.itro.resident.R.id.txt_content).text = content
    // The caller's label replaces the OK text; for example, button = "Retry" shows Retry.
    view.findViewById<TextView>(R.id.btn_ok).text = button
    builder.setView(view)
    builder.setCancelable(true)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    // The close button only dismisses, so the listener fires solely from btn_ok.
    view.findViewById<TextView>(com.itro.resident.R.id.btn_close).setOnClickListener(object :
        View.OnClickListener{
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    })

    view.findViewById<TextView>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            onButtonClickListener.onClick()
            dialog.cancel()
        }

    })

    if (!isFinishing) {
        dialog.show()
    }
}

/**
 * This is a one-button notice with no callback, and closing it just cancels the dialog.
 */
fun AppCompatActivity.showNotiDialog(content: String) {
    val builder = AlertDialog.Builder(this)
    val view = layoutInflater.inflate(R.layout.dialog_notification, null)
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

    if (!isFinishing) {
        dialog.show()
    }
}
