/*
 * Stores and reads strings in the "LANGUAGE" preferences file. That file is kept apart from the
 * "itrohostandroid" file, which the get operator returns and PrefUtil uses.
 */
package com.bradetro.hoantran.itro_host.util

import android.content.Context
import android.content.SharedPreferences

class MultiLanguageUtil {
    operator fun get(context: Context): SharedPreferences {
        return context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
    }
    companion object {
        fun saveString(context: Context, key: String?, value: String?) {
            val pres = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putString(key, value)
            editor.apply()
        }

        /**
         * A missing key yields _default, and only a null result, such as a missing key with a null
         * _default, becomes "".
         */
        fun getString(context: Context, key: String?, _default: String?): String {
            return context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString(key, _default) ?: ""
        }

        private var sInstance: PrefUtil? = null

        /**
         * Lazily creates one PrefUtil, not a MultiLanguageUtil, and reuses it on later calls.
         */
        fun getInstance(): PrefUtil? {
            if (sInstance == null) {
                sInstance =
                    PrefUtil()
            }
            return sInstance
        }
    }
}
