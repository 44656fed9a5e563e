package com.bradetro.hoantran.itro_host.util

import android.content.Context

/**
 * Receiver forms of getLanguageValue: `context.getLanguageValue(key, default)` and
 * `key.getLanguageValue(default, activity)` read the same translated text.
 */
fun Context.getLanguageValue(key: String, defaultValue: String): String {
    return getLanguageValue(key, defaultValue, this)
}

fun String.getLanguageValue(defLanguage: String, activity: Context): String {
    return getLanguageValue(this, defLanguage, activity)
}
