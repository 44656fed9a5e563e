/*
 * Asks the user to confirm signing out and, on confirmation, ends the session in two tracks.
 * removeAllUserData clears stored user data at once. Meanwhile onClickLogout unsubscribes from the
 * presence channel, fetches the Firebase instance ID token and sends it in a logout request. A
 * failed token fetch and both the success and error results of that request lead to openLogin.
 * openLogin cancels notifications, wipes the main preferences file except the saved username, and
 * starts the login screen that matches the app's package.
 */
package com.bradetro.hoantran.itro_host.util

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.quickbloc.QbUsersDbManager
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginResidentActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Logout {

    fun logout(context: Context) {
        Log.i("SettingFragment","logout: ")
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getLanguageValue("LBL_LOG_OUT","Đăng xuất", context))
        builder.setMessage(getLanguageValue("LBL_PAYMENT_MUST_LOGIN","Bạn phải đăng nhập lại", context))

        // onClickLogout only starts asynchronous work, so removeAllUserData runs synchronously
        // here and finishes before the token callback or the network response reaches openLogin.
        builder.setPositiveButton(getLanguageValue("LBL_LOG_OUT","Đăng xuất", context)) { dialog, which ->
            Logout.onClickLogout(context)
            dialog.dismiss()
            Logout.removeAllUserData()
        }

        builder.setNegativeButton(context.getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
        }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    internal fun removeAllUserData() {
        SharedPrefsHelper.clearAllData()
        QbUsersDbManager.clearDB()
        signOut()
    }

    @JvmStatic
    fun onClickLogout(context: Context) {
        // The pusher client is nullable, so when there is none the unsubscribe is skipped and the
        // token fetch still runs.
        PusherManager.getInstance().pusher?.unsubscribe(PusherVariable.ONLINE_PRESENCE_CHANNEL)
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    openLogin(context)
                    return@OnCompleteListener
                }

                // task.result or its token may be null, and a null token is still passed to
                // logout.
                val token = task.result?.token
                NetworkModule.getService()?.logout(token)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({openLogin(context)},{openLogin(context)})
            })


    }

    fun openLogin(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // The username is read before delete clears the whole "itrohostandroid" file and is
        // written back afterwards, so it is the only value kept; if none was stored, an empty
        // string is saved.
        val username = PrefUtil.getString(context,"username","")
        PrefUtil.delete(context, "itrohostandroid")
        PrefUtil.saveString(context,"username",username)
        PrefUtil.saveBoolean(context, "firstTime", false)
        // A build whose package is "com.itro.resident" opens LoginResidentActivity, and any other
        // package opens LoginActivity.
        val intent: Intent = if (App.applicationContext().packageName == "com.itro.resident") {
            LoginResidentActivity.getCallingIntent(context)
        } else {
            LoginActivity.getCallingIntent(context)
        }
        context.startActivity(intent)
    }
}
