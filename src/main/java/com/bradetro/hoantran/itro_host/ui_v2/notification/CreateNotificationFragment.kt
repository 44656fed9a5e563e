/*
 * Builds the create-notification form in onActivityCreated: the labels, a tenant list paged by two
 * load-more listeners, an image grid and the save button. Tenants arrive through the view model's
 * tenants and tenantsRefresh streams into one shared ArrayList whose first element is always the
 * all-tenants row. Picked images are kept twice, aligned by index: as URIs for reopening the
 * picker and as file paths for upload. Saving checks the hostel, title, content and ticked
 * tenants, then hands the data to the view model. On success it posts a sticky event and shows a
 * dialog that closes the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.CreateNotificationEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CameraTaskErrorLogger
import com.bradetro.hoantran.itro_host.ui_v2.problem.ImageProblemAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox
import gun0912.tedimagepicker.builder.TedImagePicker
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

/**
 * Writes a notification to the tenants of a hostel, or of one room: title, content, images and
 * the ticked tenants. The first tenant row ticks or clears them all.
 */
class CreateNotificationFragment : BaseFragmentBottomUp() {

    lateinit var viewModel: CreateNotificationViewModel
    /**
     * hostelId must be set before saving, while roomId may stay null.
     */
    var hostelId: Int? = null
    var roomId: Int? = null

    /**
     * Upload paths, one per picked image, in the picker's order.
     */
    private val images = ArrayList<ImageTrouble>()
    private var imageAdapter: ImageProblemAdapter? = null
    /**
     * Kept index-aligned with images so that a deletion removes the same picture from both, and
     * given back to the picker as its preselection.
     */
    private var selectedUriList: List<Uri>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_notification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_CREATE_NOTIFICATION", "Tạo thông báo", act)
        view.findViewById<TextView>(R.id.txt_hostel).hint = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", act)
        view.findViewById<TextView>(R.id.txt_room).hint = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", act)
        view.findViewById<EditText>(R.id.edt_title).hint = getLanguageValue("LBL_TITLE", "Tiêu đề", act)
        view.findViewById<EditText>(R.id.edt_content).hint = getLanguageValue("LBL_CONTENT", "Nội dung", act)

        // Scoped to this fragment, so the model and its loaded tenants survive configuration
        // changes together with it.
        viewModel = ViewModelProvider(this).get(CreateNotificationViewModel::class.java)
        // Observers use viewLifecycleOwner so they detach when the view is destroyed and do not
        // pile up when the view is rebuilt.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

        // The list and the adapter travel in refs, as the load-more listeners and the observer
        // expect them.
        val tenantsRef = Ref.ObjectRef<ArrayList<Tenant>>()
        tenantsRef.element = arrayListOf(allTenantsRow())
        val adapterRef = Ref.ObjectRef<TenantSelectAdapter>()
        // The adapter holds this same ArrayList, which is why every update below changes it in
        // place instead of replacing it.
        adapterRef.element = TenantSelectAdapter(tenantsRef.element)
        adapterRef.element.onItemClickListener = TenantItemClickListener()
        val layoutManager = LinearLayoutManager(context)
        val layoutManagerRef = Ref.ObjectRef<LinearLayoutManager>()
        layoutManagerRef.element = layoutManager
        val rcvTenant = view.findViewById<RecyclerView>(R.id.rcv_tenant)
        rcvTenant.layoutManager = layoutManager
        rcvTenant.adapter = adapterRef.element
        // Load-more is watched on both the list and the enclosing NestedScrollView, and both
        // listeners get the same layout manager.
        rcvTenant.addOnScrollListener(RecyclerLoadMoreListener(this, layoutManagerRef, layoutManager))
        view.findViewById<NestedScrollView>(R.id.scroll_view)
            .setOnScrollChangeListener(NestedScrollLoadMoreListener(this, layoutManagerRef, layoutManager))

        viewModel.tenants.observe(viewLifecycleOwner, TenantsObserver(tenantsRef, adapterRef))
        viewModel.tenantsRefresh.observe(viewLifecycleOwner, Observer {
            // A refresh rebuilds the list from scratch but puts the all-tenants row back first, so
            // it stays at index 0.
            tenantsRef.element.clear()
            tenantsRef.element.add(allTenantsRow())
            tenantsRef.element.addAll(it)
            adapterRef.element.notifyDataSetChanged()
        })
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            // The event is sticky, so a notification list that subscribes later still receives it.
            EventBus.getDefault().postSticky(CreateNotificationEvent("create"))
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    activity?.onBackPressed()
                }
            })
        })

        imageAdapter = ImageProblemAdapter(images, true)
        imageAdapter?.setOnItemClickListener(object : ImageProblemAdapter.OnItemClickListener {
            override fun onClick(position: Int) {}

            override fun onAddImage() {
                pickImages()
            }

            override fun onImageDeleted(position: Int) {
                // For example, deleting position 1 from URIs [a, b, c] leaves [a, c], and a null
                // list stays null.
                selectedUriList = selectedUriList?.filterIndexed { index, _ -> index != position }
                images.removeAt(position)
                imageAdapter?.notifyDataSetChanged()
            }
        })
        view.findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter

        view.findViewById<TextView>(R.id.txt_hostel).setOnClickListener(HostelClickListener(this))
        view.findViewById<TextView>(R.id.txt_room).setOnClickListener(RoomClickListener(this))
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            val title = view.findViewById<EditText>(R.id.edt_title).text.toString().trim()
            val content = view.findViewById<EditText>(R.id.edt_content).text.toString().trim()
            // Keeps ticked rows with a non-zero id, which drops the all-tenants row: ticked rows
            // with ids 0, 5 and 9 give [5, 9].
            val ids = ArrayList(tenantsRef.element.filter { it.isSelect && (it.id ?: 0) != 0 }.map { it.id!! })
            // The checks run in order and only the first failure is shown: hostel, then text, then
            // tenants.
            when {
                hostelId == null -> toast(getLanguageValue("LBL_PLEASE_SELECT_HOSTEL", "Vui lòng chọn nhà trọ", act))
                title.isEmpty() || content.isEmpty() ->
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", act))
                ids.isEmpty() -> toast(getLanguageValue("LBL_PLEASE_CHOOSE_TENANT", "Vui lòng chọn khách thuê", act))
                else -> viewModel.createNotification(hostelId, roomId, ids, title, content, ArrayList(images.mapNotNull { it.image }))
            }
        }
    }

    /** The row with id 0: ticking it ticks every tenant (see TenantSelectAdapter). */
    private fun allTenantsRow() = Tenant().apply {
        id = 0
        name = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
    }

    private fun pickImages() {
        // Without camera permission the picker is not opened here, and only the permission request
        // is made.
        if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
            TedImagePicker.with(requireActivity())
                .errorListener(CameraTaskErrorLogger)
                .selectedUri(selectedUriList)
                .startMultiImage { uriList ->
                    // The picker returns the whole selection, which replaces the images.
                    selectedUriList = uriList
                    images.clear()
                    // Content URIs are turned into file paths through Toolbox, and any other URI
                    // uses its path directly.
                    uriList.forEach { uri -> images.add(ImageTrouble().apply { image = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path }) }
                    imageAdapter?.notifyDataSetChanged()
                }
        } else {
            // Const.RC_CAMERA_PERM lets the permission result be matched to this request.
            EasyPermissions.requestPermissions(
                this, getString(R.string.rationale_read_and_write_to_storage), Const.RC_CAMERA_PERM, Manifest.permission.CAMERA
            )
        }
    }

    companion object {
        fun newInstance() = CreateNotificationFragment()
    }
}
