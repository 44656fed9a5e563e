/*
 * Persists one EWRoom as JSON under the "datauser" key of the private "itrohostandroid1"
 * preferences file and reads it back with Gson. saveData and getData share that file and key, and
 * delete clears a whole preferences file, which is this same file by default.
 */
package com.bradetro.hoantran.itro_host.util

import android.content.Context
import android.content.SharedPreferences
import com.bradetro.hoantran.itro_host.model.EWRoom
import com.google.gson.Gson

class PrefUtilRoom {
    fun get(cxt: Context): SharedPreferences {
        return cxt.getSharedPreferences("itrohostandroid1", Context.MODE_PRIVATE)
    }

    companion object {
        private val TAG = "SHAREPREF"

        private var sInstance: PrefUtil? = null

        val instance: PrefUtil?
            get() {
                if (sInstance == null) sInstance = PrefUtil()
                return sInstance
            }

        fun delete(context: Context, name: String?) {
            // A null or empty name falls back to the file that saveData and getData use, so
            // delete(ctx, null) wipes the stored room.
            val name = if (name == null || name == "") "itrohostandroid1" else name
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
        }

        /**
         * With a null context nothing is written. A null room is serialized by Gson as the text
         * "null". apply() writes asynchronously.
         */
        fun saveData(data: EWRoom?, cxt: Context?) {
            val shared = cxt?.getSharedPreferences("itrohostandroid1", Context.MODE_PRIVATE)
            val edit = shared?.edit()
            val json = Gson().toJson(data)
            edit?.putString("datauser", json)
            edit?.apply()
        }

        fun getData(cxt: Context): EWRoom? {
            val shared = cxt.getSharedPreferences("itrohostandroid1", Context.MODE_PRIVATE)
            // When nothing was saved, the default "" reaches Gson, which returns null for empty
            // input, so callers must handle a null room.
            return Gson().fromJson(shared.getString("datauser", ""), EWRoom::class.java)
        }
    }
}
