/*
 * Wraps SharedPreferences with typed save and get helpers. Most calls target the "itrohostandroid"
 * file, and the overloads that take a name fall back to it when the name is null or empty;
 * getAllkey is the exception and uses the name as given. Model objects are stored as Gson JSON
 * strings under fixed keys such as "datauser", "hostel" and "config", while the permission list
 * goes through ObjectSerializer. Every save calls apply, so the new value can be read at once
 * while the disk write finishes in the background.
 */
package com.bradetro.hoantran.itro_host.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.bradetro.hoantran.itro_host.model.Config
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.model.PopupList
import com.bradetro.hoantran.itro_host.model.UserQrcode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class PrefUtil {

    /**
     * Returns the same "itrohostandroid" file that the companion methods write, for callers that
     * hold an instance.
     */
    operator fun get(context: Context): SharedPreferences {
        return context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
    }

    companion object {
        private val TAG = "SHAREPREF"
        private var sInstance: PrefUtil? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards; the
         * companion helpers work without it.
         */
        fun getInstance(): PrefUtil? {
            if (sInstance == null) {
                sInstance = PrefUtil()
            }
            return sInstance
        }

        fun saveBoolean(context: Context, key: String?, value: Boolean) {
            val pres = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        fun getBoolean(context: Context, key: String?, _default: Boolean): Boolean {
            return context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE).getBoolean(key, _default)
        }

        fun saveString(context: Context, key: String?, value: String?) {
            val pres = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putString(key, value)
            editor.apply()
        }

        /**
         * A missing key yields _default, and only a null result, for example a missing key with a
         * null _default, is replaced by "".
         */
        fun getString(context: Context, key: String?, _default: String?): String {
            return context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE).getString(key, _default) ?: ""
        }

        fun saveInt(context: Context, key: String?, value: Int) {
            val pres = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putInt(key, value)
            editor.apply()
        }

        fun getInt(context: Context, key: String?, _default: Int): Int {
            return context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE).getInt(key, _default)
        }

        /**
         * Both null and "" select the "itrohostandroid" file, so with such a name this overload
         * behaves like the three-argument saveBoolean.
         */
        fun saveBoolean(context: Context, key: String?, value: Boolean, name: String?) {
            var name = name
            if (name == null || name == "") {
                name = "itrohostandroid"
            }
            val pres =
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        /**
         * clear removes every key in the chosen file. When openLogin in Logout calls this with
         * "itrohostandroid", it erases the user, hostel, permission, popup, config and language
         * entries stored by this class together.
         */
        fun delete(context: Context, name: String?) {
            var name = name
            if (name == null || name == "") {
                name = "itrohostandroid"
            }
            val pres =
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.clear()
            editor.apply()
        }

        fun getBoolean(context: Context, key: String?, _default: Boolean, name: String?): Boolean {
            var name = name
            if (name == null || name == "") {
                name = "itrohostandroid"
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, _default)
        }

        /**
         * Returns the stored values, not the keys, each turned into text, parsed as Int and
         * widened to Long. For example, a value of 42 or "42" becomes 42L, while a non-numeric
         * value or one beyond Int range throws NumberFormatException. The array is sized to the
         * entry count and filled in the iteration order of the map from getAll.
         */
        fun getAllkey(context: Context, name: String?): LongArray {
            val pres = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            val allPrefs = pres.all
            val list = LongArray(allPrefs.size)
            Log.d("FILTERS", "getAllkey size:" + allPrefs)
            var i = 0
            for ((_, value) in allPrefs) {
                list[i] = value.toString().toInt().toLong()
                Log.d("FILTERS", "getAllkey: " + list[i] + "       " + value)
                i++
            }
            return list
        }

        fun saveLong(context: Context, key: String?, value: Long, name: String?) {
            var name = name
            if (name == null || name.isEmpty()) {
                name = "itrohostandroid"
            }
            val pres =
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            val editor = pres.edit()
            editor.putLong(key, value)
            editor.apply()
        }

        fun getLong(context: Context, key: String?, _default: Long, name: String?): Long {
            var name = name
            if (name == null || name.isEmpty()) {
                name = "itrohostandroid"
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, _default)
        }


        /**
         * A null context saves nothing, since pres and editor are then null and their calls are
         * skipped; a null data is stored as the JSON text "null", which getDataUser reads back as
         * null.
         */
        fun saveDataUser(data: Data?, context: Context?) {
            val pres = context?.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres?.edit()
            var json = Gson().toJson(data)
            editor?.putString("datauser", json)
            editor?.apply()
        }

        fun getDataUser(context: Context): Data? {
            val pres = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            var gson = Gson()
            var genderJsonString = pres.getString("datauser", "")
            // With no saved entry the string is "", which Gson parses to null; malformed JSON is
            // not caught here, so the parse exception reaches the caller.
            var myModel = gson.fromJson(genderJsonString, Data::class.java)
            return myModel
        }

        fun saveDataUserQr(data: UserQrcode?, context: Context?) {
            val pres = context?.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres?.edit()
            var json = Gson().toJson(data)
            editor?.putString("datauserQr", json)
            editor?.apply()
        }

        fun getDataUserQr(context: Context): UserQrcode? {
            val pres = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            var gson = Gson()
            var genderJsonString = pres.getString("datauserQr", "")
            // Same null-on-missing behaviour as getDataUser, for the "datauserQr" entry.
            var myModel = gson.fromJson(genderJsonString, UserQrcode::class.java)
            return myModel
        }

        fun saveHostel(hostel: Hostel?, context: Context) {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pre.edit()
            editor.putString("hostel", Gson().toJson(hostel))
            editor.apply()
        }

        @Throws(IllegalStateException::class)
        fun getHostel(context: Context): Hostel? {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            return try {
                Gson().fromJson(pre.getString("hostel", ""), Hostel::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun saveRenterHostel(hostel: CurrentHostel?, context: Context) {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pre.edit()
            editor.putString("renter_hostel", Gson().toJson(hostel))
            editor.apply()
        }

        fun getRenterHostel(context: Context): CurrentHostel {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            // Gson returns null when nothing was saved, so an empty object parsed from "{}" is
            // returned in that case to honour the non-null return type.
            return Gson().fromJson(pre.getString("renter_hostel", ""), CurrentHostel::class.java)
                ?: Gson().fromJson("{}", CurrentHostel::class.java)
        }

        fun saveKeyLanguage(hostel: JsonObject?, context: Context) {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pre.edit()
            editor.putString("key_language", Gson().toJson(hostel))
            editor.apply()
        }

        fun getKeyLanguage(context: Context): JsonObject {
            val sharedPreferences = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            // If the key was never saved, the default is the JSON of an empty JsonObject, so
            // callers get {} instead of null; the TypeToken gives Gson the JsonObject target type.
            val json = sharedPreferences.getString("key_language", Gson().toJson(JsonObject()))
            val type = object : TypeToken<JsonObject>() {

            }.type
            return Gson().fromJson<JsonObject>(json, type)

        }

        fun saveAccountPermission(permissionData: ArrayList<Permission>?, context: Context) {
            // Copying into a new list turns a null argument into an empty list, so null is saved
            // the same way as an empty list.
            val permissionList = ArrayList<Permission>()
            if (permissionData != null) {
                permissionList.addAll(permissionData)
            }
            val sharedPreferences = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // If serialize throws, putString and apply are skipped and the previously stored value
            // stays as it was.
            try {
                editor.putString(
                    "accountPermission",
                    ObjectSerializer.serialize(permissionList)
                )
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getAccountPermission(context: Context): ArrayList<Permission> {
            var permissionList = ArrayList<Permission>()
            val sharedPreferences =
                context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            // The default is the serialized form of the empty list, so a missing key takes the
            // same deserialize path as stored data; if anything throws, the empty list created
            // above is returned.
            try {
                permissionList =
                    ObjectSerializer.deserialize(
                        sharedPreferences.getString("accountPermission", ObjectSerializer.serialize(permissionList))!!
                    ) as ArrayList<Permission>
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return permissionList
        }

        fun getListPermissionName(context: Context): ArrayList<String> {
            val permissionList = getAccountPermission(context)
            val listName = ArrayList<String>()
            for (i in permissionList) {
                // A permission with a null name contributes "", so the result has one entry per
                // stored permission, in the same order.
                listName.add(i.name ?: "")
            }
            return listName
        }

        fun saveListPopup(popupList: PopupList?, context: Context) {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pre.edit()
            editor.putString("popupList", Gson().toJson(popupList))
            editor.apply()
        }

        fun getPopupList(context: Context): PopupList {
            val pre = context.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            // Like getRenterHostel, this returns an empty object parsed from "{}" when nothing
            // has been saved.
            return Gson().fromJson(pre.getString("popupList", ""), PopupList::class.java)
                ?: Gson().fromJson("{}", PopupList::class.java)
        }

        /**
         * As in saveDataUser, a null context saves nothing and a null config is stored as "null".
         */
        fun saveConfig(data: Config?, context: Context?) {
            val pres = context?.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            val editor = pres?.edit()
            var json = Gson().toJson(data)
            editor?.putString("config", json)
            editor?.apply()
        }

        fun getConfig(context: Context?): Config? {
            val pres = context?.getSharedPreferences("itrohostandroid", Context.MODE_PRIVATE)
            var gson = Gson()
            var genderJsonString = pres?.getString("config", "")
            // With a null context the string is null, and Gson returns null for it, as it does for
            // the "" of a missing entry.
            var myModel = gson.fromJson(genderJsonString, Config::class.java)
            return myModel
        }
    }
}
