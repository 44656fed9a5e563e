package com.bradetro.hoantran.itro_host.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.DisplayMetrics
import android.webkit.MimeTypeMap

import java.text.Normalizer

/**
 * Small helpers shared by screens: accent-free search text, message dialogs, MIME types of file
 * URLs and dp conversion.
 */
object Util {

    interface OnButtonClickListener {
        fun onClick()
    }

    /**
     * Strips Vietnamese diacritics ("Hà Nội" -> "Ha Noi", "đ" -> "d"), so searches match with or
     * without accents. Null gives an empty string, which contains no non-empty query.
     */
    fun removeAccent(s: String?): String {
        if (s == null) return ""
        val decomposed = Normalizer.normalize(s, Normalizer.Form.NFD)
        return decomposed.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
            .replace('đ', 'd')
            .replace('Đ', 'D')
    }

    fun showMessenger(message: String, context: Context?) {
        showMessenger(message, context, null)
    }

    /**
     * Shows the message with one OK button; the listener, if any, runs when OK is tapped. Nothing
     * is shown without a context or for a finishing activity.
     */
    fun showMessenger(message: String, context: Context?, listener: OnButtonClickListener?) {
        if (context == null) return
        if (context is Activity && context.isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                listener?.onClick()
            }
            .create()
            .show()
    }

    /**
     * The MIME type registered for the URL's file extension, or null when it has none or the
     * extension is unknown.
     */
    fun getMimeType(url: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
