/*
 * Shows a form that creates a new problem report or, when a Problem arrives in the arguments,
 * edits an existing one. onActivityCreated sets the label text, reads the saved user and the
 * optional Problem, wires the click listeners and the image list, and observes
 * CreateProblemViewModel for errors, loading and success. The save button checks the form and
 * calls createProblem or updateProblem, depending on whether problem is set. Images picked through
 * cameraTask pass through showMultiImage into listImage, which ImageProblemAdapter displays.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CameraTaskErrorLogger
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import gun0912.tedimagepicker.builder.TedImagePicker
import pub.devrel.easypermissions.EasyPermissions

class CreateProblemFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: CreateProblemViewModel
    /**
     * Non-null only in edit mode. The save button and the setup in onActivityCreated branch on
     * this field.
     */
    private var problem: Problem? = null
    var onCreateSuccessListener: OnCreateSuccessListener? = null

    /**
     * Null until a value is assigned. For a renter (user type 2) the value comes from the saved
     * renter hostel. In create mode, save stops with a toast while hostelId is null.
     */
    var hostelId: Int? = null
    var roomId: Int? = null

    /**
     * Holds both images already stored on the problem (they have an id) and newly picked local
     * paths (id is null). It is handed to imageAdapter, so any change to it is followed by
     * notifyDataSetChanged.
     */
    var listImage : ArrayList<ImageTrouble> = ArrayList()
    /**
     * Passed as is to updateProblem in edit mode. Create mode never reads it.
     */
    var imagesDelete: ArrayList<Int> = ArrayList()
    var imageAdapter: ImageProblemAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This sets the "add" title first. In edit mode the problem block below overwrites
        // txt_title, so this call must stay before that block.
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(CreateProblemViewModel::class.java)

        // Null values on errorSignal are ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })

        val user = PrefUtil.getDataUser(App.applicationContext())
        // Renter: hostel and room are taken from the saved renter hostel
        if (user?.user?.type == 2) {
            requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_hostel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.room_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_room).visibility = View.GONE

            PrefUtil.getRenterHostel(App.applicationContext()).let {
                hostelId = it.hostelId
                roomId = it.roomId
            }
        }

        arguments?.let {
            // The key "problem" matches the PROBLEM constant that newInstance(problem) writes.
            problem = it.getSerializable("problem") as Problem
        }

        problem?.let {
            // Edit mode: the hostel and room stay fixed. Both fields are drawn as non-editable and
            // their clicks are disabled, so only the title, content and images can change.
            requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_EDIT_PROBLEM","Sửa sự cố", this.requireActivity())
            requireView().findViewById<TextView>(R.id.txt_hostel).setBackgroundResource(R.drawable.bg_edt_form_noedit)
            requireView().findViewById<TextView>(R.id.txt_room).setBackgroundResource(R.drawable.bg_edt_form_noedit)
            requireView().findViewById<TextView>(R.id.txt_hostel).isClickable = false;
            requireView().findViewById<TextView>(R.id.txt_hostel).isEnabled = false;
            requireView().findViewById<TextView>(R.id.txt_room).isClickable = false;
            requireView().findViewById<TextView>(R.id.txt_room).isEnabled = false;
            requireView().findViewById<TextView>(R.id.txt_hostel).text = it.hostelName
            // A null roomName is shown as an empty string.
            requireView().findViewById<TextView>(R.id.txt_room).text = (it.roomName?.let { it } ?: "")
            requireView().findViewById<EditText>(R.id.edt_name).setText(it.title)
            requireView().findViewById<EditText>(R.id.edt_content).setText(it.content)
            // Images already stored on the problem are added before imageAdapter is created below,
            // so they appear in the first draw of the list.
            it.images?.let { list ->
                listImage.addAll(list)
            }
        }

        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener(HostelClickListener(this))

        requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener(RoomClickListener(this))

        imageAdapter = ImageProblemAdapter(listImage, true)
        imageAdapter!!.setOnItemClickListener(ImageItemClickListener(this))
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv_image)
        rcv.adapter = imageAdapter

        // Create mode needs a hostel, a title and content. Edit mode needs only a title and
        // content. Each failed check shows a toast and returns without calling the view model.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (problem == null) {
                if (hostelId == null) {
                    this.toast(getLanguageValue("LBL_PLEASE_SELECT_HOSTEL","Vui lòng chọn nhà trọ", this.requireActivity()))
                    return@setOnClickListener
                }
                val name = requireView().findViewById<EditText>(R.id.edt_name)
                if (name.text.isEmpty()) {
                    this.toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc", this.requireActivity()))
                    return@setOnClickListener
                }
                val content = requireView().findViewById<EditText>(R.id.edt_content)
                if (content.text.isEmpty()) {
                    this.toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc", this.requireActivity()))
                    return@setOnClickListener
                }
                // Every non-empty path in listImage is sent, including stored images. In create
                // mode these are normally just the picked ones.
                val newListImage : ArrayList<String> = ArrayList()
                for (image in listImage) {
                    image.image?.let {
                        if (it.isNotEmpty()) {
                            newListImage.add(it)
                        }
                    }
                }
                viewModel.createProblem(
                    hostelId,
                    roomId,
                    name.text.toString(),
                    content.text.toString(),
                    newListImage
                )
            } else {
                val name = requireView().findViewById<EditText>(R.id.edt_name)
                if (name.text.isEmpty()) {
                    this.toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc", this.requireActivity()))
                    return@setOnClickListener
                }
                val content = requireView().findViewById<EditText>(R.id.edt_content)
                if (content.text.isEmpty()) {
                    this.toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc", this.requireActivity()))
                    return@setOnClickListener
                }
                // Only images without an id (newly picked) are uploaded. Stored images are left
                // out, and removals are reported through imagesDelete. Example: two stored images
                // plus three picked gives a list of three paths.
                val newListImage : ArrayList<String> = ArrayList()
                for (image in listImage) {
                    image.image?.let {
                        if (it.isNotEmpty() && image.id == null) {
                            newListImage.add(it)
                        }
                    }
                }
                viewModel.updateProblem(
                    problem?.id,
                    name.text.toString(),
                    content.text.toString(),
                    newListImage,
                    imagesDelete
                )
            }
        }

        // All observers use viewLifecycleOwner, so they stop receiving updates once this
        // fragment's view is destroyed.
        viewModel.createSuccess.observe(viewLifecycleOwner, CreateSuccessObserver(this))

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        viewModel.updateSuccess.observe(viewLifecycleOwner, UpdateSuccessObserver(this))

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(
            BackClickListener(this)
        )
    }

    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_ADD_PROBLEM","Thêm sự cố", this.requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà", this.requireActivity())
        requireView().findViewById<TextView>(R.id.room_title).text = getLanguageValue("LBL_SELECT_ROOM","Chọn phòng", this.requireActivity())
        requireView().findViewById<TextView>(R.id.tvEnterName).text = getLanguageValue("LBL_ENTER_PROBLEM_TITLE","Nhập tên sự cố", this.requireActivity())
        requireView().findViewById<TextView>(R.id.tvDescription).text = getLanguageValue("LBL_ENTER_PROBLEM_DESC","Nhập mô tả sự cố", this.requireActivity())
        requireView().findViewById<TextView>(R.id.tvImage).text = getLanguageValue("LBL_IMAGES","Hình ảnh", this.requireActivity())
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
    }

    /**
     * Without the camera permission, this only asks for it with Const.RC_CAMERA_PERM. The picker
     * does not open during that same call.
     */
    fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener(CameraTaskErrorLogger)
                .selectedUri(selectedUriList)
                .startMultiImage { uriList -> showMultiImage(uriList) }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Holds the last URIs returned by the picker. It is reused as the preselection the next time
     * cameraTask runs.
     */
    private var selectedUriList: List<Uri>? = null
    /**
     * Each picker result replaces the earlier picked images and does not add to them. Example: two
     * stored plus three picked images, then a new pick of four, leaves two plus four, so six
     * entries.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        // Entries without an id are removed before the new selection is added, so that a repeated pick
        // does not add the same images twice. Entries with an id are kept.
        listImage.removeAll {
            it.id == null
        }
        for (uri in uriList) {
            val item = ImageTrouble()
            // Content URIs are resolved to a file path through Toolbox. Other URIs use their own
            // path.
            item.image = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage.add(item)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    companion object {
        private const val PROBLEM : String = "problem"
        /**
         * Without arguments, problem stays null and the fragment opens in create mode.
         */
        fun newInstance(): CreateProblemFragment {
            return CreateProblemFragment()
        }
        /**
         * Puts the problem into the arguments as a Serializable, which switches the fragment into
         * edit mode.
         */
        fun newInstance(problem: Problem): CreateProblemFragment {
            val createProblemFragment = CreateProblemFragment()
            val bundle = Bundle()
            bundle.putSerializable(PROBLEM, problem)
            createProblemFragment.arguments = bundle
            return createProblemFragment
        }
    }

    /**
     * A callback with a single method, which a host can set through onCreateSuccessListener.
     */
    interface OnCreateSuccessListener {
        fun onSuccess()
    }
}
