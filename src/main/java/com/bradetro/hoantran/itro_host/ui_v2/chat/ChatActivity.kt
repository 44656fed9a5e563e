/*
 * Runs the chat screen for one conversation. It reads the conversation from the launch extras,
 * asks ChatViewModel for its details and messages, and shows them in a MyMessageListAdapter, where
 * hasContentFor picks the view holder for each message. Outgoing text, image and video messages
 * appear in the list at once under a random uiid before the view model sends them; the server's
 * copy comes back through messageSended or a Pusher chat event and is matched to the bubble by
 * that uiid. Typing state goes both ways over a shared private channel, with a 1.5-second
 * debounce, and shows in txt_type. Chat bindings are made in onCreate and onRestart and dropped in
 * onStop, while the read presence channel is joined in onResume and left in onPause.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.commons.ImageLoader
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.chatkit.messages.MessagesList
import com.bradetro.hoantran.itro_host.chatkit.messages.MessagesListAdapter
import com.bradetro.hoantran.itro_host.chatkit.messages.MyMessageListAdapter
import com.bradetro.hoantran.itro_host.eventbus.EventUpdateConversation
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.model.AttachmentMessage
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.model.Sender
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.IncomingImagesMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.IncomingLocationMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.IncomingPreviewMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.IncomingSystemMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.IncomingVideoMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.ListHostelMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OneHostelMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OutcomingImagesMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OutcomingLocationMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OutcomingPreviewMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OutcomingSystemMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.OutcomingVideoMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.chat.holders.TransactionMessageViewHolder
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelActivity
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.channel.User

import gun0912.tedimagepicker.builder.TedImagePicker

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.dialog_chat_action.view.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/*
    userIds: dùng khi tạo conversation mới
    conversationId: khi là 1 conversation cũ
 */
class ChatActivity : BaseActivity2(), MessageHolders.ContentChecker<Message> {

    /**
     * Extra keys and intent builders. Each builder sets either USER_IDS, for a conversation the
     * server has not created yet (with a name and avatar to show meanwhile), or CONVERSATION_ID,
     * for an existing one. onCreate takes the existing-conversation branch only when
     * CONVERSATION_ID reads back nonzero.
     */
    companion object {
        private const val CONVERSATION_ID = "conversationId"
        private const val USER_IDS = "userIds"
        private const val TENANT_NAME = "tenant_name"
        private const val TENANT_AVATAR = "tenant_avatar"
        private const val HOSTEL_ID = "hostelId"
        private const val MESSAGE = "message"
        private const val RC_CAMERA_PERM = 4466
        private const val TYPE = "type"

        /**
         * Public key for a Serializable Conversation. onCreate reads it before any other extra and
         * loads that conversation's details and messages by its id.
         */
        const val CONVERSATION = "conversation"

        fun getCallingIntent(context: Context?, userIds: ArrayList<Int>, tenantName: String, tenantAvatar: String): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(USER_IDS, userIds)
                    putExtra(TENANT_NAME, tenantName)
                    putExtra(TENANT_AVATAR, tenantAvatar)
                }
        }

        /**
         * A null type is stored as a null extra. getIntExtra in onCreate then returns its default
         * 0, which checkTypePerson ignores.
         */
        fun getCallingIntent(context: Context?, userIds: ArrayList<Int>, tenantName: String, tenantAvatar: String, type: Int?): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(USER_IDS, userIds)
                    putExtra(TENANT_NAME, tenantName)
                    putExtra(TENANT_AVATAR, tenantAvatar)
                    putExtra(TYPE, type)
                }
        }

        fun getCallingIntent(context: Context?, userIds: ArrayList<Int>, tenantName: String, tenantAvatar: String, message: String): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(USER_IDS, userIds)
                    putExtra(TENANT_NAME, tenantName)
                    putExtra(TENANT_AVATAR, tenantAvatar)
                    putExtra(MESSAGE, message)
                }
        }

        fun getCallingIntent(context: Context?, conversationId: Int): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(CONVERSATION_ID, conversationId)
                }
        }
        fun getCallingIntentType(context: Context?, conversationId: Int,type : Int): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(CONVERSATION_ID, conversationId)
                    putExtra(TYPE, type)
                }
        }

        fun getCallingIntent(context: Context?, conversationId: Int, message: String): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(CONVERSATION_ID, conversationId)
                    putExtra(MESSAGE, message)
                }
        }

        /**
         * A null hostelId reads back as 0 in onCreate. The messageSended observer treats 0 and
         * null alike, as no hostel to send.
         */
        fun getCallingIntent(context: Context?, conversationId: Int, hostelId: Int?): Intent {
            return Intent(context, ChatActivity::class.java)
                .apply {
                    putExtra(CONVERSATION_ID, conversationId)
                    putExtra(HOSTEL_ID, hostelId)
                }
        }


    }

    val TAG = "ChatActivity"
    private val REQUEST_CODE = 123
    //location
    private val REQUEST_LOCATION = 124

    private val OPEN_MEDIA_PICKER = 111
    /**
     * Set as msg.what on the handler messages built in setupPusher. Neither handler shown branches
     * on it.
     */
    private val UPDATE_MESSAGE = 144
    private val UPDATE_TYPING_STATUS = 155

    private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100

    /**
     * True from the first non-empty edit until typingTimerRunnable fires. It keeps onStartTyping
     * to one call per burst of keystrokes instead of one call per key.
     */
    private var isTyping: Boolean = false
    /**
     * Previous focus state of edt_message. Because of it, a stop-typing event is sent only on a
     * change from focused to unfocused.
     */
    private var lastFocus: Boolean = false
    /**
     * 0 means the conversation does not exist on the server yet. Message loading, load-more and
     * presence all check for 0, and the conversation observer fills in the real id once the server
     * returns it.
     */
    var conversationId: Int = 0
    private var hostelId: Int? = null
    /**
     * Copied from the loaded conversation and passed to viewModel.confirm when a transaction is
     * confirmed.
     */
    var findSessionId: Int = 0
    private var emojIconActions: EmojIconActions? = null
    /**
     * The last image selection. cameraTask sets it to null before each launch, so the picker
     * always opens with nothing preselected.
     */
    private var selectedUriList: List<Uri>? = null
    private var selectedUriVideoList: List<Uri>? = null

    /**
     * The shared typing channel. setupPusher sets it and sendOnTypingMessage triggers on it;
     * onStop unsubscribes it by name.
     */
    private var channelTyping: PrivateChannel? = null

    //location
    var sender: Sender? = null
    var locationRequest: LocationRequest? = null
    var locationCallback: LocationCallback? = null
    var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    /**
     * Created in setupListMessage. Every message update goes through it, and every use is
     * null-safe because it is null before setupListMessage runs.
     */
    var adapter: MyMessageListAdapter<Message>? = null
    private lateinit var subscriptionEventListener: SubscriptionEventListener

    /**
     * Role code from the TYPE extra. checkTypePerson maps 1 to host, 6 to manager and 2 to tenant.
     */
    private var typePerson = 0
    // message types
    val CONTENT_TYPE_IMAGES: Byte = 1
    val CONTENT_TYPE_VIDEO: Byte = 2
    val CONTENT_TYPE_LOCATION: Byte = 3
    val CONTENT_TYPE_SYSTEM: Byte = 4
    val CONTENT_TYPE_PREVIEW: Byte = 5
    val CONTENT_TYPE_AUDIO: Byte = 6
    val CONTENT_TYPE_ONE_HOSTEL: Byte = 7
    val CONTENT_TYPE_LIST_HOSTEL: Byte = 8
    val CONTENT_TYPE_TRANSACTION: Byte = 9

    /**
     * Scratch lists. showMultiImage and onActivityResult fill the "1" list, then copy it into the
     * list they send.
     */
    var listImage: ArrayList<String> = arrayListOf()
    var listImage1: ArrayList<String> = arrayListOf()
    var listVideo: ArrayList<String> = arrayListOf()
    var listVideo1: ArrayList<String> = arrayListOf()
    var userId: Int? = null
    var userIds = arrayListOf<Int>()
    lateinit var viewModel: ChatViewModel
    var conversation: Conversation = Conversation()
    /**
     * uiids of the messages sent from this screen. A Pusher message whose uiid is in this list
     * updates the local bubble instead of being added a second time.
     */
    val listUuid = arrayListOf<String>()

    /**
     * The other member of a one-to-one conversation, whom a rental confirmation goes to; null
     * until the conversation is loaded.
     */
    val otherUserId: Int?
        get() = conversation.users?.firstOrNull { it.id != userId }?.id
    /**
     * Holds the txt_type label while the typing label replaces it, so handlerTyping can put it
     * back.
     */
    var type: String = ""

    //typing
    private lateinit var handlerTyping: Handler
    /**
     * Handler() with no argument binds to the current thread's looper. setupPusher runs on the
     * main thread, so Pusher callbacks reach the adapter on the UI thread through this handler.
     */
    private lateinit var handlerNewMessage: Handler
    private var typingListener: TypingListener? = null

    /**
     * Posted 1500 ms after the last keystroke, or at once on send. It sends a stop only if a start
     * was sent, and resets isTyping so the next keystroke sends a start again.
     */
    private val typingTimerRunnable = Runnable {
        if (isTyping) {
            isTyping = false
            typingListener?.onStopTyping()
        }
    }

    /**
     * Runs at construction, before onCreate, so it reads the stored user through the application
     * context. If no user is stored, userId stays null, and so do the sender id and the adapter's
     * own id built from it.
     */
    init {
        val dataUser: Data? = PrefUtil.getDataUser(App.applicationContext())
        userId = dataUser?.user?.id
    }

    // video picker
    private fun getImagePicker(): ImagePicker {
        // Builds the picker that startWithIntent launches for video. origin(images) preselects the
        // items from the previous pick, and up to 999 items can be chosen.
        return ImagePicker.create(this)
            .language("en")
            .theme(R.style.ImagePickerTheme)
            .returnMode(ReturnMode.NONE) // set whether pick and / or camera action should return immediate result or not.
            .folderMode(false) // folder mode
            .includeVideo(false) // include video
            .onlyVideo(true) // only video
            .toolbarArrowColor(Color.RED) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE")

            .multi() // multi mode
            .origin(images) // original selected images, used in multi mode
            .limit(999) // max images can be selected
            .showCamera(true) // show camera or not
            .imageDirectory("Camera") // captured image directory name
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }

    /**
     * Same configuration as getImagePicker, except that onlyVideo is false.
     */
    private fun getImagePickers(): ImagePicker {
        return ImagePicker.create(this)
            .language("en")
            .theme(R.style.ImagePickerTheme)
            .returnMode(ReturnMode.NONE) // set whether pick and / or camera action should return immediate result or not.
            .folderMode(false) // folder mode
            .includeVideo(false) // include video
            .onlyVideo(false) // only video
            .toolbarArrowColor(Color.RED) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE")

            .multi() // multi mode
            .origin(images) // original selected images, used in multi mode
            .limit(999) // max images can be selected
            .showCamera(true) // show camera or not
            .imageDirectory("Camera") // captured image directory name
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }

    // image select
    private val images: ArrayList<Image> = ArrayList()

    /**
     * setContentView must come before getLanguageText and every synthetic view access. The view
     * model must exist before the observers below are registered.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        isShowNotification = false
        getLanguageText()
        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
        viewModel.errorSignal.observe(this, Observer {
            it?.also { resolveError(it) }
        })

        try {
            // The conversation path loads details and messages by the conversation's id, falling
            // back to 1 when the id is null. A wrong type in the extra, or a conversation without
            // users, ends in the empty catch. The conversationId field is still taken from
            // CONVERSATION_ID below; with only this extra it stays 0 until the conversation
            // observer sets it.
            intent.extras?.getSerializable(CONVERSATION)?.let {

                conversation = it as Conversation
                viewModel.getConversationDetail(conversation.id ?: 1)
                viewModel.getlistMessage(conversation.id ?: 1)
                // The role label comes from the first user in the list, or 0 when there is none,
                // which leaves the label unchanged.
                checkTypePerson(conversation.users?.get(0)?.type ?: 0)

            }
        } catch (e: Exception) {

        }
        conversationId = intent.getIntExtra(CONVERSATION_ID, 0)
        typePerson = intent.getIntExtra(TYPE, 0)

        // getIntExtra returns 0 when the extra is missing, so hostelId becomes 0 rather than null.
        this.hostelId = intent.getIntExtra(HOSTEL_ID, 0)
        if (intent.hasExtra(MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            edt_message.setText(message)
        }
        // For an existing conversation only the details are fetched here; setupListMessage fetches
        // the messages. For a new one, the tenant name and avatar from the extras fill the header,
        // and userIds goes with every send so the server can create the conversation.
        if (conversationId != 0) {
            viewModel.getConversationDetail(conversationId)
        } else {
            val tenantName = intent.getStringExtra(TENANT_NAME)
            val tenantAvatar = intent.getStringExtra(TENANT_AVATAR)
            try {
                // If USER_IDS is missing, the list is empty. The catch covers an extra of the
                // wrong type.
                this.userIds = intent.getIntegerArrayListExtra(USER_IDS) ?: arrayListOf()

            } catch (e: Exception) {

            }
            txt_name.text = tenantName
            val options = RequestOptions()
                .placeholder(R.drawable.ic_avatar)
            Glide.with(this)
                .load("https://media.example" + tenantAvatar)
                .apply(options)
                .into(img_avatar)
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has shown, not only the ones for this
        // conversation.
        notificationManager.cancelAll()

        // For a new conversation, the first emission carries the id the server created. The
        // presence channel is joined here because onResume already skipped it while the id was 0.
        viewModel.conversation.observe(this, Observer {

            if (this.conversationId == 0) {
                this.conversationId = it.id ?: 0
                subscribeReadConversationPresence()
            }

            conversation = it
            txt_name.text = conversation.name
            val options = RequestOptions()
                .placeholder(R.drawable.ic_avatar)
            Glide.with(this)
                .load("https://media.example" + conversation.image)
                .apply(options)
                .into(img_avatar)
            findSessionId = conversation.findSessionId ?: 0

            // Archived conversations lose the input bar. Send, media and action clicks also check
            // this status on their own.
            if (conversation.status == Conversation.STATUS_ARCHIVE) {
                Toast.makeText(
                    this,
                    getLanguageValue("LBL_CANNOT_REPLY", "Bạn không thể trả lời cuộc hội thoại này", this),
                    Toast.LENGTH_LONG
                ).show()
                view_input.visibility = View.GONE
            }
            // A one-to-one conversation shows the phone button and hides settings; for a stored
            // user of type 2 the label comes from typePerson. A group shows a member count
            // instead; with 3 users the label is "3" followed by the people word. If users is
            // null, size.toString() gives "null".
            if (conversation.type == Conversation.TYPE_ONE) {
                btn_phone.visibility = View.VISIBLE
                btnSetting.visibility = View.GONE
                val dataUser: Data? = PrefUtil.getDataUser(this)
                if (dataUser?.user?.type == 2) {
                    checkTypePerson(typePerson)
                } else {
                    txt_type.text = getLanguageValue("ROLE_TENANT", "Khách thuê", this)
                }
            } else {
                btn_phone.visibility = View.GONE
                txt_type.text = conversation.users?.size.toString() + " " + getLanguageValue("LBL_PEOPLE", "Người", this)
            }

            // This runs after the archive check and sets view_input again. Users whose type is not
            // 2 always get the input; type 2 gets it only when allowTenantReply is 1, and
            // otherwise sees the not-permitted text.
            if (PrefUtil.getDataUser(this)?.user?.type != 2) {
                view_input.visibility = View.VISIBLE
                tvNotPermission.visibility = View.GONE
            } else {
                if (conversation.allowTenantReply == 1) {
                    view_input.visibility = View.VISIBLE
                    tvNotPermission.visibility = View.GONE
                } else {
                    view_input.visibility = View.GONE
                    tvNotPermission.visibility = View.VISIBLE
                }
            }
        })

        // Sets the label from the TYPE extra before any data arrives. The conversation observer
        // may replace it later.
        checkTypePerson(typePerson)

        // Switches the smiley button on iv_icon between the emoji panel and the keyboard for
        // edt_message.
        this.emojIconActions =
            EmojIconActions(this, findViewById<CoordinatorLayout>(R.id.root), edt_message, findViewById<ImageView>(R.id.iv_icon))
            .apply {
                setIconsIds(R.drawable.keyboard, R.drawable.smiley)
                ShowEmojIcon()
            }

        // The action button depends on the role. A stored user whose type is not 2 gets the home
        // icon and selectHostel; type 2 gets the money icon and showDialog.
        if (PrefUtil.getDataUser(this)?.user?.type != 2) {
            btn_action.setImageResource(R.drawable.icon_chat_home)
            btnSetting.visibility = View.VISIBLE
        } else {
            btn_action.setImageResource(R.drawable.ic_money)
            btnSetting.visibility = View.GONE
        }

        setupListMessage()


        btn_back.setOnClickListener {
            onBackPressed()
        }
        btnSetting.setOnClickListener {
            switchFragment(SettingChatFragment.newInstance(conversation), android.R.id.content)
        }
        txt_name.setOnClickListener {
            conversation.users?.let {
                // The cast assumes users is an ArrayList. Any other List implementation throws
                // ClassCastException here.
                switchFragment(ListUserFragment.newInstance(it as ArrayList), android.R.id.content)
            }
        }

        // Empty text is not sent, but the typing timer is still posted at once, so a pending
        // stop-typing goes out as soon as Send is tapped.
        btn_send.setOnClickListener {
            if (conversation.status == Conversation.STATUS_ARCHIVE) {
                Util.showMessenger(
                    getLanguageValue("LBL_CANNOT_REPLY", "Bạn không thể trả lời cuộc hội thoại này", this),
                    this
                )
            } else {
                val content = edt_message.text.toString()
                if (content.isNotEmpty()) {
                    sendTextMessage(content)
                    edt_message.setText("")
                }
                edt_message.removeCallbacks(typingTimerRunnable)
                edt_message.post(typingTimerRunnable)
            }
        }

        // server trả message về
        viewModel.messageSended.observe(this, Observer {
            // Location and hostel messages have no local bubble, so their server copy is inserted.
            // For every other type, the bubble added at send time is replaced by the copy that
            // carries the same uiid.
            if (it.type == Message.TYPE_LOCATION || it.type == Message.TYPE_HOSTELS) {
                adapter?.addToStart(it, true)
                adapter?.notifyDataSetChanged()
            } else {
                adapter?.updateByUiid(it)
            }

            // A hostel id from the launch extras is sent once, after the first server reply, and
            // then cleared so later replies don't send it again. For example, opened with hostelId
            // 42: the first echo sends [42], and that message's own echo finds hostelId null.
            if (this@ChatActivity.hostelId != null && this@ChatActivity.hostelId != 0) {
                val list = arrayListOf(this@ChatActivity.hostelId!!)
                this@ChatActivity.hostelId = null
                sendHostelMessage(list)
            }

        })


        bottom_sheet.visibility = View.GONE
        btn_media.setOnClickListener {
            if (conversation.status == Conversation.STATUS_ARCHIVE) {
                Util.showMessenger(
                    getLanguageValue("LBL_CANNOT_REPLY", "Bạn không thể trả lời cuộc hội thoại này", this),
                    this
                )
            } else {

                // Media opens or closes the bottom sheet, unless the conversation is archived.
                if (bottom_sheet.visibility == View.VISIBLE) {
                    bottom_sheet.visibility = View.GONE
                } else bottom_sheet.visibility = View.VISIBLE
            }
        }

        // Checks the camera permission before opening the image picker. The bottom sheet closes
        // only when the picker actually opens.
        btn_image.setOnClickListener {
            cameraTask()


        }
        btn_video.setOnClickListener {
            selectVideo()
            bottom_sheet.visibility = View.GONE
        }


        // Clicks do nothing on an archived conversation.
        btn_action.setOnClickListener {
            if (conversation.status != Conversation.STATUS_ARCHIVE) {
                if (PrefUtil.getDataUser(this)?.user?.type != 2) {
                    selectHostel()

                } else {
                    showDialog()
                }
            }
        }
        // Dials the first member whose id differs from the stored user's id, or an empty number if
        // that member has no phone. If no member qualifies, nothing happens.
        btn_phone.setOnClickListener {
            if (conversation.users != null) {
                for (i in conversation.users!!.indices) {
                    if (conversation.users?.get(i)?.id != PrefUtil.getDataUser(App.applicationContext())?.user?.id) {
                        val phoneNumber = conversation.users?.get(i)?.phone ?: ""
                        PhoneCall.dialPhoneNumber(this, phoneNumber)
                        break
                    }
                }
            }
        }

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        btn_location.setOnClickListener(LocationClickListener(this))
        // Brings back the collapsed buttons that hideButton hid while text was being typed.
        btn_hide.setOnClickListener {
            showButton()
        }

        // subscribe pusher
        setupPusher()

        //typing
        setupTyping()

        //conversation archive
        viewModel.isArchiveConversation.observe(this, Observer {
            // The event is posted sticky, so a screen that registers later still receives it.
            // onBackPressed then posts a sticky refresh event as well.
            EventBus.getDefault().postSticky(EventUpdateConversation("archive"))
            onBackPressed()
        })
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
    }
    /**
     * Each label uses a language key with a Vietnamese fallback text, resolved through
     * getLanguageValue.
     */
    private fun getLanguageText() {
        edt_message.hint = getLanguageValue("LBL_TYPE_MESSAGE", "Nhập tin nhắn", this)
        tvImage.text = getLanguageValue("LBL_IMAGES", "Hình ảnh", this)
        tvVideo.text = getLanguageValue("LBL_VIDEO", "Video", this)
        tvNotPermission.text = getLanguageValue("LBL_NOT_JOINT_TENANT", "Bạn không thể tham gia cuộc hội thoại này.Vui lòng liên hệ quản lý hoặc chủ nhà để có thể tham gia cuộc hội thoại này", this)
    }
    /**
     * Codes other than 1, 6 and 2 leave txt_type unchanged.
     */
    private fun checkTypePerson(type: Int) {
        when (type) {
            1 -> {
                txt_type.text = getLanguageValue("ROLE_HOST", "Chủ nhà", this)

            }
            6 -> {
                txt_type.text = getLanguageValue("ROLE_MANAGER", "Quản lý", this)

            }
            2 -> {
                txt_type.text = getLanguageValue("ROLE_TENANT", "Khách thuê", this)

            }
        }
    }
    /**
     * handlerTyping swaps txt_type between the saved role label and the typing string. The check
     * before saving keeps a second "true" event from saving the typing string itself as the label
     * to restore.
     */
    private fun setupTyping() {
        handlerTyping = object : Handler() {
            override fun handleMessage(msg: android.os.Message) {
                super.handleMessage(msg)
                if ((msg.obj as Boolean)) {
                    if (txt_type.text.toString() != getString(R.string.dang_soan_tin)) type = txt_type.text.toString()
                    txt_type.text = getString(R.string.dang_soan_tin)
                } else if (txt_type.text.toString() == getString(R.string.dang_soan_tin)) {
                    txt_type.text = type
                }
            }
        }
        edt_message.addTextChangedListener(object : TextWatcher {
            // Collapses the extra buttons while the field has text and shows them again when it is
            // cleared.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    hideButton()
                } else {
                    showButton()
                }
            }

            // The first non-empty change sends a start, and every later change pushes the stop
            // back to 1500 ms. Clearing the field does not reschedule the stop, so a stop already
            // pending fires on time.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    if (!isTyping) {
                        isTyping = true
                        typingListener?.onStartTyping()
                    }
                    edt_message.removeCallbacks(typingTimerRunnable)
                    edt_message.postDelayed(typingTimerRunnable, 1500)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // Losing focus sends a stop but leaves isTyping set. The pending timer then fires and
        // sends a second stop.
        edt_message.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (lastFocus && !hasFocus && typingListener != null) typingListener?.onStopTyping()
            lastFocus = hasFocus
        }
        // Routes both typing transitions to sendOnTypingMessage, which triggers the event on the
        // typing channel.
        typingListener = object : TypingListener {
            override fun onStartTyping() {
                sendOnTypingMessage(true)
            }

            override fun onStopTyping() {
                sendOnTypingMessage(false)
            }
        }


    }

    /**
     * Builds the adapter. The sender id string of userId is how the adapter tells outgoing
     * messages from incoming ones, and messages load right away when the conversation id is known.
     */
    private fun setupListMessage() {
        // The adapter passes relative paths. Each one gets the fixed media base prepended before
        // Glide loads it.
        val imageLoader = object : ImageLoader {
            override fun loadImage(imageView: ImageView?, url: String?, payload: Any?) {
                imageView?.let {
                    Glide.with(this@ChatActivity).load("https://media.example" + url)
                        .into(it)
                }
            }
        }
        sender = Sender()
        sender?.id = userId?.toString()

        val holdersConfig = MessageHolders()

        // Both hostel payloads open HostelActivity with the tapped item and the conversation's
        // findSessionId.
        val incomingHotelPayload = ListHostelMessageViewHolder.Payload()
        incomingHotelPayload.setOnHostelClickListener(ListHostelMessageViewHolder.OnHostelClickListener {
            startActivity(
                HostelActivity.getCallingIntent(
                    this,
                    it,
                    conversation.findSessionId
                )
            )
        })
        val outComingHotelPayload = OneHostelMessageViewHolder.Payload()
        outComingHotelPayload.setOnHostelClickListener(OneHostelMessageViewHolder.OnHostelClickListener {
            startActivity(
                HostelActivity.getCallingIntent(
                    this,
                    it,
                    conversation.findSessionId
                )
            )
        })
        // Each registration pairs an incoming holder and layout with an outgoing one. Passing this
        // as the ContentChecker makes hasContentFor decide which type a message gets. The hostel
        // and transaction types use the same holder on both sides.
        holdersConfig
            .registerContentType(
                CONTENT_TYPE_SYSTEM,
                IncomingSystemMessageViewHolder::class.java,
                R.layout.item_system_message,
                OutcomingSystemMessageViewHolder::class.java,
                R.layout.item_system_message,
                this
            )
            .registerContentType(
                CONTENT_TYPE_PREVIEW,
                IncomingPreviewMessageViewHolder::class.java,
                R.layout.item_preview_incoming,
                OutcomingPreviewMessageViewHolder::class.java,
                R.layout.item_preview_outcoming,
                this
            )
            .registerContentType(CONTENT_TYPE_IMAGES,IncomingImagesMessageViewHolder::class.java,R.layout.item_images_incoming,
            OutcomingImagesMessageViewHolder::class.java
            ,R.layout.item_images_outcoming,this
        )
        .registerContentType(CONTENT_TYPE_VIDEO,IncomingVideoMessageViewHolder::class.java,R.layout.item_video_incoming,
        OutcomingVideoMessageViewHolder::class.java,R.layout.item_video_outcoming,this
        )
            .registerContentType(
                CONTENT_TYPE_ONE_HOSTEL,
                OneHostelMessageViewHolder::class.java,
                outComingHotelPayload,
                R.layout.item_one_hostel_message,
                OneHostelMessageViewHolder::class.java,
                outComingHotelPayload,
                R.layout.item_one_hostel_message,
                this
            )
            .registerContentType(
                CONTENT_TYPE_LIST_HOSTEL,
                ListHostelMessageViewHolder::class.java,
                incomingHotelPayload,
                R.layout.item_list_hostel_message,
                ListHostelMessageViewHolder::class.java,
                incomingHotelPayload,
                R.layout.item_list_hostel_message,
                this
            )
            .registerContentType(
                CONTENT_TYPE_TRANSACTION,
                TransactionMessageViewHolder::class.java,
                R.layout.item_transaction_message,
                TransactionMessageViewHolder::class.java,
                R.layout.item_transaction_message,
                this
            )
            .registerContentType(
                CONTENT_TYPE_LOCATION,
                IncomingLocationMessageViewHolder::class.java,
                R.layout.item_incoming_location,
                OutcomingLocationMessageViewHolder::class.java,
                R.layout.item_outcoming_location,
                this
            )

        // The first argument is the current user's id as a string. The adapter compares it with
        // each message's sender to choose the incoming or outgoing layout.
        adapter = MyMessageListAdapter(userId?.toString(), holdersConfig, imageLoader)



        // Cancelling a transaction card sends status 2 for that transaction's id.
        adapter?.registerViewClickListener(com.itro.resident.R.id.btn_cancel, MessagesListAdapter.OnMessageViewClickListener<Message> { _, message ->
            viewModel.updateTransactionStatus(message?.transaction?.id, 2)
        })

        // The accept list is the current user followed by the existing accepts. For example,
        // userId 7 and accepts ["3"] give [7, 3]; a null userId becomes 0, and an accept that is
        // not numeric makes toInt throw.
        adapter?.registerViewClickListener(com.itro.resident.R.id.btn_confirm, MessagesListAdapter.OnMessageViewClickListener<Message> { _, message ->
            val listAccept = arrayListOf<Int>()
            listAccept.add(userId ?: 0)
            message?.transaction?.accepts?.forEach {
                listAccept.add(it.toInt())
            }
            viewModel.confirm(conversationId, message?.transaction?.requestBy, findSessionId, listAccept)
        })

        adapter?.registerViewClickListener(R.id.messageUserAvatar, MessageViewClickHandler())

        // The page and item count are not passed to the view model; it only receives the
        // conversation id.
        adapter?.setLoadMoreListener { page, totalItemsCount ->
            if (conversationId != 0) viewModel.getlistMessage(this@ChatActivity.conversationId)
        }

        // Loaded batches are appended at the end of the list, the older side. reverse=false keeps
        // each batch in the order it arrived.
        viewModel.messages.observe(this, Observer {
            adapter?.addToEnd(it,false)
        })

        findViewById<MessagesList>(R.id.messageList).setAdapter(adapter)

        // start get message
        if (conversationId != 0) viewModel.getlistMessage(conversationId)
    }

    /**
     * Runs from onCreate and again from onRestart, because onStop unbinds the chat listener and
     * drops the typing channel.
     */
    private fun setupPusher() {

        // Transactions with a nonzero status upsert over the existing card; a status-0 transaction
        // is added as new. For other messages, a uiid sent from this screen updates the local
        // bubble, and any other uiid is added at the top.
        handlerNewMessage = object : Handler() {
            override fun handleMessage(msg: android.os.Message) {
                super.handleMessage(msg)
                val message = msg.obj as Message?
                viewModel.shown(message)
                if (message?.type == Message.TYPE_TRANSACTION) {
                    if (message?.transaction?.status != 0) {
                        adapter?.upsert(message)
                    } else {
                        adapter?.addToStart(message, true)
                    }
                } else {
                    if (!listUuid.contains(message?.uiid)) {
                        adapter?.addToStart(message, true)
                        adapter?.notifyDataSetChanged()
                    } else {
                        adapter?.update(message)
                    }
                }

            }
        }


        // Called on Pusher's thread. The JSON is parsed there, and the Message is handed to the
        // main thread through handlerNewMessage.
        subscriptionEventListener = SubscriptionEventListener { event ->
            Log.d(TAG, "onEvent: Received event with data: ${event?.data}")
            val message = Gson().fromJson(event?.data, Message::class.java)
            val msg = handlerNewMessage.obtainMessage()
            msg.what = UPDATE_MESSAGE
            msg.obj = message
            handlerNewMessage.sendMessage(msg)
        }

        // Binds to the shared channel held by PusherManager. The listener is kept in a field
        // because onStop must unbind this same instance.
        PusherManager.getInstance().channel?.bind(
            PusherVariable.EVENT_CHAT,
            subscriptionEventListener
        )

        // A chat opened over another one (from a push) finds the channel still subscribed.
        channelTyping = PusherManager.getInstance().pusher?.let {
            it.getPrivateChannel(PusherVariable.TYPING_STATUS_CHANNEL) ?: it.subscribePrivate(PusherVariable.TYPING_STATUS_CHANNEL)
        }
        channelTyping?.bind(PusherVariable.EVENT_ON_TYPING_MESSAGE, object :
            PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String?, e: java.lang.Exception?) {
            }

            override fun onSubscriptionSucceeded(channelName: String?) {
            }

            override fun onEvent(event: PusherEvent?) {
                // update status
                val dataJson = JSONObject("${event?.getProperty("data")}")
                Log.d(
                    "typing",
                    "onEvent: Received event with data: $dataJson"
                )
                val isTyping = dataJson.get("typing") as Boolean
                val conversationId1 = (dataJson.get("conversation_id") as Number).toInt()

                val msg = handlerTyping.obtainMessage()
                msg.what = UPDATE_TYPING_STATUS
                msg.obj = isTyping && conversationId == conversationId1
                handlerTyping.sendMessage(msg)
            }
        })

    }

    /**
     * permissionIfNeeded returns true when it has just requested access. The picker does not open
     * then; onRequestPermissionsResult handles only REQUEST_LOCATION, so the user has to tap again
     * after granting.
     */
    private fun selectVideo() {
        if (!permissionIfNeeded()) {
            startWithIntent()
        }
    }

    /**
     * If the camera permission is missing, EasyPermissions shows the rationale and asks, and the
     * picker is not opened.
     */
    private fun cameraTask() {
        if (hasCameraPermission()) {
            selectedUriList = null
            TedImagePicker.with(this)
                .errorListener { }
                .selectedUri(selectedUriList)
                .startMultiImage { list: List<Uri> ->
                    showMultiImage(list)
                }
            bottom_sheet.visibility = View.GONE
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }


    // video select
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked item becomes a separate video message, because both lists are cleared on
        // every pass. Three picked items send three messages with one attachment each.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked Image
            images.clear()
            images.addAll(ImagePicker.getImages(data))

            for (image in images) {
                listVideo1.clear()
                listVideo1.add(image.path.toString())
                listVideo.clear()
                listVideo.addAll(listVideo1)
                sendVideoMessage(listVideo)
            }
        }
    }

    private fun startWithIntent() {
        val intent = getImagePicker().getIntent(this)
        // The request code is a literal. ImagePicker.shouldHandle in onActivityResult decides
        // whether the result belongs to the picker.
        startActivityForResult(intent, 553/*request code*/)
    }

    @SuppressLint("SetTextI18n")
    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        val viewDialog = layoutInflater.inflate(R.layout.dialog_chat_action, null)
        if (PrefUtil.getDataUser(this)?.user?.type == 2) {
            viewDialog.txt_confirm.text = getLanguageValue("LBL_CONFIRM_RECEIPT", "Xác nhận thuê (nhận", this) + " " + (PrefUtil.getConfig(this)?.addRenter ?: 100000).toString() + " " + getLanguageValue("LBL_ICREDITS", "iCredits)", this)
        } else {
            viewDialog.txt_confirm.text = getLanguageValue("LBL_RENTAL_CONFIRM", "Xác nhận cho thuê", this)
        }

        builder.setView(viewDialog)
        val dialog = builder.create()
        // The confirm and cancel listeners take the dialog through a reference.
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        dialogRef.element = dialog
        viewDialog.txt_confirm.setOnClickListener(ShowDialogClickListener(this, dialogRef))

        // Closes the dialog and requests the archive. The isArchiveConversation observer in
        // onCreate then posts the event and leaves the screen.
        viewDialog.txt_archive.setOnClickListener {
            dialog.cancel()
            viewModel.archiveConversation(this.conversationId)
        }
        viewDialog.txt_report.setOnClickListener(ReportClickListener(dialog))

        viewDialog.btn_cancel.setOnClickListener(CancelDialogClickListener(dialogRef))
        dialog.show()
    }

    /* set type message here */
    override fun hasContentFor(
        message: Message?,
        type: Byte): Boolean
    {
        // Maps message.type strings to content types. A "hostels" message with exactly one hostel
        // gets the single-hostel holder, and one with two or more gets the list holder. Null or
        // empty hostels, plain text, and any type not listed match nothing here, so the adapter's
        // default holders show them.
        return when (type) {
            CONTENT_TYPE_LOCATION -> message?.type == "location"
            CONTENT_TYPE_SYSTEM -> message?.type == "system"
            CONTENT_TYPE_PREVIEW -> message?.type == "previewURL"
            CONTENT_TYPE_AUDIO -> message?.type == "audio"
            CONTENT_TYPE_IMAGES -> message?.type == "images"
            CONTENT_TYPE_VIDEO -> message?.type == "video"
            CONTENT_TYPE_ONE_HOSTEL -> message?.type == "hostels" && (message.hostels?.size == 1)
            CONTENT_TYPE_LIST_HOSTEL -> message?.type == "hostels" && (message.hostels?.size ?: 0) > 1
            CONTENT_TYPE_TRANSACTION -> message?.type == "transaction"
            else -> false
        }
    }

    /**
     * Content URIs are resolved to file paths through Toolbox, and other URIs use their path
     * directly. All selected images go out together as one message.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        listImage1.clear()
        for (i in uriList) {
            listImage1.add(if (i.scheme == "content") Toolbox.getRealPathFromURI(i, this).toString() else i.path.toString())
        }
        listImage.clear()
        listImage.addAll(listImage1)
        sendImageMessage(listImage)
    }

    /**
     * Sends all chosen videos as one message, using each URI's raw path.
     */
    private fun showMultiVideo(uriList: List<Uri>) {
        selectedUriVideoList = uriList
        listVideo1.clear()
        for (i in uriList) {
            listVideo1.add(i.path.toString())
        }
        listVideo.clear()
        listVideo.addAll(listVideo1)
        sendVideoMessage(listVideo)
    }

    @SuppressLint("SimpleDateFormat")
    private fun sendTextMessage(content: String) {
        // The bubble appears before the server replies, and its uiid is recorded so the echo
        // replaces it rather than duplicating it. createdAt is local time formatted as
        // day/month/year hours:minutes. With conversationId 0, userIds tells the server whom to
        // start the conversation with.
        val uiid = UUID.randomUUID().toString()
        listUuid.add(uiid)

        val sdf = SimpleDateFormat("dd/MM/yyyy' 'HH:mm")
        val currentDateandTime = sdf.format(Date())

        val message = Message()
        message.uiid = uiid
        message.type = Message.TYPE_TEXT
        message.createdAt = currentDateandTime
        message.sender = sender
        message.content = content

        adapter?.addToStart(message, true)
        viewModel.sendMessage(
            conversationId,
            uiid, Message.TYPE_TEXT,
            content, null, null, null, null, null,
            userIds
        )
    }


    @SuppressLint("SimpleDateFormat")
    private fun sendImageMessage(images: ArrayList<String>) {
        // Attachment urls hold local file paths until the server copy replaces this bubble.
        val uiid = UUID.randomUUID().toString()
        listUuid.add(uiid)

        val sdf = SimpleDateFormat("dd/MM/yyyy' 'HH:mm")
        val currentDateandTime = sdf.format(Date())

        val message = Message()
        message.uiid = uiid
        message.type = Message.TYPE_IMAGES
        message.createdAt = currentDateandTime
        message.sender = sender

        val attachments = arrayListOf<AttachmentMessage>()
        for (image in images) {
            val attachment = AttachmentMessage()
            attachment.type = "image"
            attachment.url = image
            attachments.add(attachment)
        }

        message.attachments = attachments

        adapter?.addToStart(message, true)
        viewModel.sendMessage(
            conversationId,
            uiid, Message.TYPE_IMAGES,
            null, null, null, images, null, null, userIds
        )
    }

    @SuppressLint("SimpleDateFormat")
    private fun sendVideoMessage(videos: ArrayList<String>?) {
        // A null list sends a message with no attachments.
        val uiid = UUID.randomUUID().toString()
        listUuid.add(uiid)

        val sdf = SimpleDateFormat("dd/MM/yyyy' 'HH:mm")
        val currentDateandTime = sdf.format(Date())

        val message = Message()
        message.uiid = uiid
        message.type = Message.TYPE_IMAGES
        message.createdAt = currentDateandTime
        message.sender = sender
        val attachments = arrayListOf<AttachmentMessage>()

        if (videos != null) {
            for (video in videos) {
                val attachment = AttachmentMessage()
                attachment.type = "video"
                attachment.url = video
                attachments.add(attachment)
            }
        }

        message.attachments = attachments

        adapter?.addToStart(message, true)
        viewModel.sendMessage(
            conversationId,
            uiid, Message.TYPE_IMAGES,
            null, null, null, null, videos, null, userIds
        )
    }

    @SuppressLint("SimpleDateFormat")
    private fun sendHostelMessage(hostels: ArrayList<Int>) {
        // No local bubble is added. The messageSended observer inserts the server's hostel message
        // when it arrives.
        val uiid = UUID.randomUUID().toString()
        listUuid.add(uiid)

        viewModel.sendMessage(
            conversationId,
            uiid, Message.TYPE_HOSTELS,
            null, null, null, null, null, hostels, userIds
        )
    }

    /**
     * Returns true only when it has just started a permission request. Returns false when access
     * is already granted or below Android M, where permissions are granted at install time.
     */
    private fun permissionIfNeeded(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // request a permission
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)

                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                )

                return true
            }
        }
        return false
    }
    /**
     * The payload is built by string interpolation from an Int and a Boolean. An
     * IllegalStateException, such as one thrown while the channel is not ready, is dropped, so
     * typing events are best effort.
     */
    private fun sendOnTypingMessage(isTyping: Boolean) {
        try {
            channelTyping?.trigger(
                PusherVariable.EVENT_ON_TYPING_MESSAGE,
                "{\"conversation_id\":$conversationId, \"typing\":$isTyping}"
            )
        } catch (e: IllegalStateException) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Throws if setupPusher never ran. onCreate always calls it before the first onResume.
        if (!::subscriptionEventListener.isInitialized) throw UninitializedPropertyAccessException("subscriptionEventListener")
        subscribeReadConversationPresence()
    }

    override fun onRestart() {
        super.onRestart()
        setupPusher()
    }

    /**
     * The channel name is the read-presence prefix followed by the id, so id 12 gives the prefix
     * and then "12". The method returns early for id 0 or when the channel is already joined. The
     * listener only logs, so being a member of the channel is the only effect.
     */
    private fun subscribeReadConversationPresence() {
        if (conversationId == 0) return
        if (PusherManager.getInstance().pusher?.getPresenceChannel(PusherVariable.READ_CONVERSATION_PRESENCE + conversationId) != null) return
        PusherManager.getInstance().pusher?.subscribePresence(PusherVariable.READ_CONVERSATION_PRESENCE + conversationId, object : PresenceChannelEventListener {
            override fun onEvent(event: PusherEvent?) {
                Log.d(TAG, "onEvent: ")

            }

            override fun onAuthenticationFailure(message: String, e: Exception) {
                Log.d(TAG, "onAuthenticationFailure: $message")
                Log.d(TAG, "onAuthenticationFailure: $e")
            }

            override fun onSubscriptionSucceeded(channelName: String) {
                Log.d(TAG, "onSubscriptionSucceeded: ")
            }

            override fun onUsersInformationReceived(channelName: String, users: Set<User>) {
                Log.d(TAG, "onUsersInformationReceived: ")

            }

            override fun userSubscribed(channelName: String, user: User) {
                Log.d(TAG, "userSubscribed: ")

            }

            override fun userUnsubscribed(channelName: String, user: User) {
                Log.d(TAG, "userUnsubscribed: ")

            }

        })
    }

    override fun onPause() {
        // Leaves the presence channel on every pause. onResume joins it again.
        PusherManager.getInstance().pusher?.unsubscribe(PusherVariable.READ_CONVERSATION_PRESENCE + conversationId)
        super.onPause()
    }

    override fun onStop() {
        // The chat listener is unbound and the typing channel dropped on every stop. Both are
        // rebound on restart, when setupPusher runs again.
        PusherManager.getInstance().channel?.unbind(
            PusherVariable.EVENT_CHAT,
            subscriptionEventListener
        )
        PusherManager.getInstance().pusher?.unsubscribe(
            PusherVariable.TYPING_STATUS_CHANNEL
        )
        super.onStop()
    }

    override fun onBackPressed() {
        // Sticky so that the screen underneath still receives the refresh even if it registers
        // after this post.
        EventBus.getDefault().postSticky(EventUpdateConversation("refresh"))
        super.onBackPressed()
    }

    /**
     * Fades the collapsed buttons in from alpha 0 to 1 and hides btn_hide.
     */
    private fun showButton() {
        ll_collapse.visibility = View.VISIBLE
        ll_collapse.alpha = 0.0f
        btn_hide.visibility = View.GONE

        ll_collapse.animate()
            .translationX(0f)
            .alpha(1.0f)
            .setListener(null)
    }

    private fun hideButton() {
        // Hides the buttons at once; the alpha animation that follows runs on a view that is
        // already gone.
        ll_collapse.visibility = View.GONE
        btn_hide.visibility = View.VISIBLE

        ll_collapse.animate()
            .translationX(0f)
            .alpha(0.0f)
            .setListener(HideButtonAnimatorListener())
    }

    /*
    LOCATION WORK HERE
     */
    fun requestPermission() {
        // Below Android M the permission comes from install time, so the location is read
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_LOCATION
                )
            } else {
                getMyLocation()
            }

        } else {
            getMyLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location request is handled here. It asked for one permission, so a grant shows
        // up as a single PERMISSION_GRANTED entry.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getMyLocation()
            } else {
                Util.showMessenger(
                    getString(R.string.ung_dung_can_thong_tin_vi_tri),
                    this
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getMyLocation() {
        // Checks again because getMyLocation can be called without requestPermission. lastLocation
        // can succeed with a null location when no fix is cached.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_LOCATION
            )
        } else mFusedLocationProviderClient?.lastLocation?.addOnSuccessListener(
            this,
            MyLocationSuccessListener(
                this
            )
        )

    }

    /**
     * Start and stop callbacks fed by the text watcher, the focus listener and
     * typingTimerRunnable.
     */
    interface TypingListener {
        fun onStartTyping()
        fun onStopTyping()
    }

    private fun selectHostel() {
    }

}
