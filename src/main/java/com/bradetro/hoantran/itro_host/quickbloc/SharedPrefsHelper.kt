package com.bradetro.hoantran.itro_host.quickbloc

import android.content.Context
import android.content.SharedPreferences
import com.bradetro.hoantran.itro_host.manager.App
import com.quickblox.users.model.QBUser

/**
 * The QuickBlox user of this device (made from the device id at first start) and call flags, in
 * their own preferences file. Logging out clears it.
 */
object SharedPrefsHelper {
    private const val PREFS_NAME = "qb_prefs"
    private const val QB_USER_ID = "qb_user_id"
    private const val QB_USER_LOGIN = "qb_user_login"
    private const val QB_USER_PASSWORD = "qb_user_password"
    private const val QB_USER_FULL_NAME = "qb_user_full_name"

    private val prefs: SharedPreferences
        get() = App.applicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun get(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun saveQbUser(qbUser: QBUser) {
        val editor = prefs.edit()
        qbUser.id?.let { editor.putInt(QB_USER_ID, it) }
        editor.putString(QB_USER_LOGIN, qbUser.login)
        editor.putString(QB_USER_PASSWORD, qbUser.password)
        editor.putString(QB_USER_FULL_NAME, qbUser.fullName)
        editor.apply()
    }

    fun hasQbUser(): Boolean {
        return prefs.contains(QB_USER_LOGIN) && prefs.contains(QB_USER_PASSWORD)
    }

    /**
     * The stored user; without one, a user with no fields set.
     */
    fun getQbUser(): QBUser {
        val prefs = prefs
        val user = QBUser(prefs.getString(QB_USER_LOGIN, null), prefs.getString(QB_USER_PASSWORD, null))
        if (prefs.contains(QB_USER_ID)) user.id = prefs.getInt(QB_USER_ID, 0)
        user.fullName = prefs.getString(QB_USER_FULL_NAME, null)
        return user
    }

    fun clearAllData() {
        prefs.edit().clear().apply()
    }
}
