/*
 * Base activity whose screens share error handling, toasts, a progress dialog, slide transitions,
 * locale wrapping, chat notifications and an in-app update check. onCreate builds the progress
 * dialog and starts the update check. Between onResume and onPause, a Pusher listener is bound to
 * the chat event. It parses each event into a Message on the Pusher callback thread and hands it
 * to a main-thread Handler, which posts a system notification and a sticky
 * EventUpdateConversation. Subclasses can set isShowNotification to false to suppress this while
 * still receiving the binding.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.IntentSender
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.LocaleManager
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.makeStatusBarTransparent
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.widget.CircleProgressDialog
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener

import java.util.Date

import org.greenrobot.eventbus.EventBus

open class BaseActivity2 : AppCompatActivity() {

    /**
     * Created in onCreate, so showOrHideProgressDialog and onDestroy must not run before onCreate
     * or the lateinit access throws.
     */
    private lateinit var progressDialog: CircleProgressDialog
    protected var toast: Toast? = null

    /**
     * Maps errorCode to a user-facing reaction; each text comes from getLanguageValue with a key
     * and a Vietnamese fallback string, and any code not listed here is silently ignored.
     */
    fun resolveError(error: BaseErrorSignal) {
        when (error.errorCode) {
            -1 -> {
                showAlertDialog(getLanguageValue("LBL_EXPIRY_ACCOUNT", "Tài khoản của bạn đã hết hạn sử dụng. Vui lòng gia hạn để tiếp tục sử dụng. Để được hướng dẫn gia hạn, vui lòng nhắn tin qua fanpage itro hoặc gọi tới hotline", this) + Const.HOTLINE + getLanguageValue("LBL_EXPIRY_ACCOUNT", "để được hỗ trợ. Cảm ơn bạn", this)
                        , getString(R.string.cancel), object : OnButtonClickListener {
                    // The dialog button only opens MainFindRoomActivity when stored user data
                    // exists; otherwise the dialog just closes.
                    override fun onClick() {
                        if (PrefUtil.getDataUser(App.applicationContext()) != null) {
                            startActivity(MainFindRoomActivity.getCallingIntent(this@BaseActivity2))
                        }
                    }
                })

            }
            0 -> {
                toast(error.errorMessage!!)
            }
            100 -> {
                Toast.makeText(this, getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui lòng đăng nhập lại", this), Toast.LENGTH_SHORT).show()
                // The toast is shown before logging out, using a plain Toast rather than the
                // shared one, so it is not cancelled by later toast calls.
                Logout.onClickLogout(this)
            }
            101 -> {
                toast(getLanguageValue("LBL_ERROR_CONNECT", "Lỗi kết nối mạng. Kiểm tra lại đường truyền của bạn.", this))
            }
            102 ->
                toast(getLanguageValue("LBL_UPDATE_SYSTEM", "Hệ thống đang được cập nhật. Vui lòng khởi động lại hoặc quay lại sau..", this))
            // Prefers the server's message, falling back to the localized generic text when it is
            // null or empty.
            103 ->
                toast(error.errorMessage.takeUnless { it.isNullOrEmpty() }
                        ?: getLanguageValue("LBL_CONTACT_ADMIN", "Có lỗi xảy ra. Liên lạc với nhà quản trị để được hỗ trợ.", this))
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the context here, before onCreate, makes every resource lookup in the activity
        // use the locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forward slide on open; finish plays the mirrored pair so back navigation slides the
        // other way.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        this.makeStatusBarTransparent()

        progressDialog = CircleProgressDialog(this)

        checkAppUpdate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home/up arrow closes the screen, but the call still falls through to super and
            // returns its result.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun showOrHideProgressDialog(isShow: Boolean) {
        if (isShow) {
            // Showing is skipped while the activity is finishing because a dialog cannot attach to
            // a window that is being torn down; dismiss has no such guard.
            if (!isFinishing) {
                progressDialog.show()
            }
        } else {
            progressDialog.dismiss()
        }
    }

    fun toast(msg: String) {
        // Cancelling the previous toast makes rapid calls replace the visible message instead of
        // queueing behind it.
        toast?.cancel()
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * PUSHER
     */
    private lateinit var handler: Handler
    /**
     * Tag put on messages sent to handler; handleMessage does not check it.
     */
    private val MESSAGE = 144
    private lateinit var subscriptionEventListener: SubscriptionEventListener
    /**
     * Read on the Pusher thread at the moment each event arrives, so toggling it takes effect for
     * the next event.
     */
    var isShowNotification = true
    override fun onResume() {
        super.onResume()
        // The no-argument Handler binds to the calling thread's looper; onResume runs on the main
        // thread, so notification work happens there. A fresh handler is made on every resume.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val message = msg.obj as com.bradetro.hoantran.itro_host.model.Message?
                /**
                 * if sender.id == user.id skip
                 * else show notification
                 */
                if (message?.sender?.id != PrefUtil.getDataUser(App.applicationContext())?.user?.id?.toString()) {
                    // A null message has a null sender id, which differs from the stored user id,
                    // so it still notifies and opens conversation 0.
                    val intent = ChatActivity.getCallingIntent(this@BaseActivity2, message?.conversationId
                            ?: 0)
                    val pendingIntent = PendingIntent.getActivity(this@BaseActivity2, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

                    /**
                     * show notification
                     */
                    val CHANNEL_ID = getString(R.string.default_notification_channel_id)
                    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val notificationBuilder = NotificationCompat.Builder(this@BaseActivity2, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setColor(resources.getColor(R.color.colorPrimary))
                            .setContentTitle(message?.sender?.name)
                            .setContentText(message?.content)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)

                    val notificationManager: Any = getSystemService(NOTIFICATION_SERVICE)
                    // This cast smart-casts notificationManager to NotificationManager for the
                    // rest of the block.
                    notificationManager as NotificationManager

                    // Since android Oreo notification channel is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel whose id already exists leaves the existing channel
                        // in place, so repeating this per message is harmless.
                        val channel = NotificationChannel(CHANNEL_ID,
                                "Channel human readable title",
                                NotificationManager.IMPORTANCE_DEFAULT)
                        notificationManager.createNotificationChannel(channel)
                    }

                    // Notification id is epoch seconds modulo Int.MAX_VALUE; e.g. 5,000,000,000 s
                    // gives 705,032,706. Two messages in the same second share an id, so the later
                    // replaces the earlier.
                    notificationManager.notify((Date().time / 1000L % Integer.MAX_VALUE).toInt(), notificationBuilder.build())

                    /**
                     * reload conversation
                     */
                    EventBus.getDefault().postSticky(EventUpdateConversation("refresh"))
                }
            }
        }
        // Pusher calls this off the main thread; it only parses and forwards, leaving UI work to
        // handler.
        subscriptionEventListener = object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent?) {
                Log.d("BaseActivity", "onEvent: Received event with data: " + event?.data)
                val gson = Gson()
                // Gson returns null for null data, which handleMessage treats as a message with no
                // sender.
                val messageObj: com.bradetro.hoantran.itro_host.model.Message? = gson.fromJson(event?.data, com.bradetro.hoantran.itro_host.model.Message::class.java)
                val message = handler.obtainMessage()
                message.what = MESSAGE
                message.obj = messageObj
                // When notifications are off, the parsed message is dropped rather than queued.
                if (this@BaseActivity2.isShowNotification) {
                    handler.sendMessage(message)
                }
            }
        }
        // Binding only with a stored user mirrors the same check in onPause, so bind and unbind
        // stay paired while login state is unchanged.
        if (PrefUtil.getDataUser(this) != null) {
            // subscribe channel Chat
            PusherManager.getInstance().channel?.bind(PusherVariable.EVENT_CHAT, subscriptionEventListener)
        }
    }

    override fun onPause() {
        // Unbinding on pause ensures only the foreground activity reacts to chat events, avoiding
        // duplicate notifications from stacked activities.
        if (PrefUtil.getDataUser(this) != null) {
            // unSubscribe channel Chat
            PusherManager.getInstance().channel?.unbind(PusherVariable.EVENT_CHAT, subscriptionEventListener)
        }
        super.onPause()
    }

    /**
     * Android update in-app
     */
    private val MY_REQUEST_CODE = 145

    /**
     * Runs from every onCreate; it starts an immediate, blocking update only when an update is
     * available and that type is allowed, and the result returns to onActivityResult with
     * MY_REQUEST_CODE. No failure listener is attached, so a failed check does nothing.
     */
    private fun checkAppUpdate() {
        // Create instance
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        // Returns a task used to check whether an update is available
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Create a listener for the update info result
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            // Checks that the platform will allow the specified type of update
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // Start update
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this@BaseActivity2,
                                MY_REQUEST_CODE)
                    } catch (ex: IntentSender.SendIntentException) {
                        // If the update intent cannot be sent, the trace is printed and the
                        // activity continues normally.
                        ex.printStackTrace()
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy releases the dialog while the activity's window still
        // exists.
        progressDialog.cancel()
        super.onDestroy()
    }
}
