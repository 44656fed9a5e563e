/*
 * Shows one reported problem in a bottom sheet and forwards the user's chosen action to a host
 * listener. The problem id comes from the fragment arguments and is stored in the companion. It is
 * passed to the view model, whose problem LiveData then fills the whole view. Each emission sets
 * the status labels, rating block, image lists, room row and button rules, and rebinds every click
 * handler. Edit, delete, take-over and completion are not carried out here: they go to
 * onActionClickListener, and the sheet then dismisses itself.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.DetailTenantFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.stfalcon.frescoimageviewer.ImageViewer

/**
 * Bottom sheet for one problem; a host must set onActionClickListener before the buttons can have
 * any effect, because every action only calls that listener.
 */
class DetailProblemFragment : BaseBottomSheetFragment() {

    /**
     * Holds the most recent problem emitted by the view model; the reporter click handler reads it
     * at click time, not at bind time.
     */
    var problem: Problem? = null

    private lateinit var viewModel: DetailProblemViewModel

    /**
     * Receives the user's chosen action; while it is null, the action buttons still dismiss the
     * sheet but nothing else happens.
     */
    var onActionClickListener: OnActionClickListener? = null

    companion object {
        private const val PROBLEM_ID = "problemID"
        /**
         * Lives in the companion, so one value is shared by every instance of this fragment; the
         * latest onActivityCreated that finds an id in its arguments overwrites it, and the rating
         * button reads it.
         */
        var idProblem: Int? = null
        /**
         * Builds the fragment with the id stored under PROBLEM_ID, which onActivityCreated reads
         * back to start loading.
         */
        fun newInstance(problemId: Int): DetailProblemFragment {
            val fragment = DetailProblemFragment()
            val bundle = Bundle()
            bundle.putInt(PROBLEM_ID, problemId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_problem, container, false)
    }

    /**
     * Everything is wired here rather than in onCreateView; requireView() is valid at this point
     * because the layout has already been inflated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the fixed labels before any data arrives, so they show even if loading fails.
        getTextLanguage()
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes along with the fragment.
        viewModel = ViewModelProvider(this).get(DetailProblemViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Without an id in the arguments, no load is started and the problem observer only fires
        // if the view model already holds a value.
        arguments?.let { bundle ->
            if (bundle.containsKey(PROBLEM_ID)) {
                idProblem = bundle.getInt(PROBLEM_ID)
                // The result comes back through viewModel.problem; errors and progress go through
                // the two observers registered above.
                viewModel.getListTrouble(idProblem)
            }
        }

        // May fire more than once, for example after a reload; each emission sets visibility again
        // and replaces all click listeners, so handlers never stack.
        viewModel.problem.observe(viewLifecycleOwner, Observer {
            it?.let { problem ->
                this.problem = problem
                val dataUser = PrefUtil.getDataUser(App.applicationContext())
                // The edit icon is shown only to the user who reported the problem; because the
                // ids are compared with ==, two null ids also count as a match.
                if (dataUser?.user?.id == problem.userReport?.id) {
                    requireView().findViewById<ImageView>(R.id.btn_edit).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.btn_edit).visibility = View.GONE
                }
                // Any status other than these three leaves the status text, colour and rows as the
                // layout or an earlier emission left them.
                when (problem.status) {
                    Problem.STATUS_NEW -> {
                        requireView().findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue(
                                "BREAK_STATUS_NEW",
                                "Ch\u01b0a s\u1eeda",
                                requireActivity()
                            )
                        requireView().findViewById<TextView>(R.id.txt_status).setTextColor(
                            resources.getColor(
                                R.color.md_orange_500
                            )
                        )
                        // A new problem has no processing date yet, so the date row and its
                        // divider are hidden.
                        requireView().findViewById<RelativeLayout>(R.id.view_processing_date)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.line_processing_date).visibility =
                            View.GONE
                        requireView().findViewById<Button>(R.id.btnRating).visibility = View.GONE
                    }

                    Problem.STATUS_PROCESSING -> {
                        requireView().findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue(
                                "BREAK_STATUS_IN_PROGRESS",
                                "\u0110ang s\u1eeda",
                                requireActivity()
                            )
                        requireView().findViewById<TextView>(R.id.txt_status).setTextColor(
                            resources.getColor(
                                R.color.md_lime_900
                            )
                        )
                        requireView().findViewById<RelativeLayout>(R.id.view_processing_date)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.line_processing_date).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txt_processing_date).text =
                            problem.processingDate
                        // The problem has already been taken over, so the take-over button is
                        // hidden; the finish button stays visible.
                        requireView().findViewById<TextView>(R.id.btn_processing).visibility =
                            View.GONE
                        requireView().findViewById<Button>(R.id.btnRating).visibility = View.GONE
                    }

                    Problem.STATUS_COMPLETE -> {
                        requireView().findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue(
                                "BREAK_STATUS_COMPLETED",
                                "\u0110\u00e3 s\u1eeda",
                                requireActivity()
                            )
                        requireView().findViewById<TextView>(R.id.txt_status).setTextColor(
                            resources.getColor(
                                R.color.app_green
                            )
                        )
                        requireView().findViewById<RelativeLayout>(R.id.view_processing_date)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.line_processing_date).visibility =
                            View.VISIBLE
                        // For completed problems the date row shows processedDate rather than
                        // processingDate.
                        requireView().findViewById<TextView>(R.id.txt_processing_date).text =
                            problem.processedDate
                        // Hides the whole action bar; the tenant branch below checks this
                        // visibility to decide whether to show the tenant buttons.
                        requireView().findViewById<LinearLayout>(R.id.view_button).visibility =
                            View.GONE
                        // Rating is offered only on completed problems that have not been rated
                        // yet.
                        if (problem.isRate) {
                            requireView().findViewById<Button>(R.id.btnRating).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<Button>(R.id.btnRating).visibility =
                                View.VISIBLE
                        }
                    }
                }

                // Both values are needed: a rate of 4 with a non-null contentRate shows "4/5" plus
                // the text, while a missing text hides the whole block.
                if (problem.rate != null && problem.contentRate != null) {
                    requireView().findViewById<LinearLayout>(R.id.lnRating).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvStarRate).text =
                        "${problem.rate}/5"
                    requireView().findViewById<TextView>(R.id.tvContentRate).text =
                        problem.contentRate
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnRating).visibility = View.GONE
                }

                requireView().findViewById<TextView>(R.id.txt_title).text = problem.title
                problem.content?.let {
                    // Wraps the content in quotation marks and adds a trailing space; a null
                    // content leaves the previous text in place.
                    requireView().findViewById<TextView>(R.id.txt_content).text =
                        "\"" + it + "\" "
                }
                // The second argument is false for both image lists here; the delete and add
                // callbacks are left empty.
                val adapter = ImageProblemAdapter(problem.images as ArrayList<ImageTrouble>, false)
                adapter.setOnItemClickListener(object : ImageProblemAdapter.OnItemClickListener {
                    override fun onImageDeleted(position: Int) {
                    }

                    override fun onAddImage() {
                    }

                    // Builds full URLs by putting a fixed base address in front of each stored
                    // path, then opens the slide viewer at the tapped position; for example,
                    // tapping the second image starts at index 1.
                    override fun onClick(position: Int) {
                        val images = arrayListOf<String>()
                        problem.images?.forEach { image ->
                            images.add("https://rental-host.example" + image.image)
                        }
                        startActivity(SlideImage.getCallingIntent(context, images, position))
                    }

                })
                requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter
                // The fixed-images heading and list appear only when at least one fixed image
                // exists.
                if (problem.imagesFixed.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.txt_image_fix).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcv_image_fix).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.txt_image_fix).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcv_image_fix).visibility =
                        View.VISIBLE
                    val adapter = ImageProblemAdapter(
                        problem.imagesFixed as ArrayList<ImageTrouble>,
                        false
                    )
                    adapter.setOnItemClickListener(object :
                        ImageProblemAdapter.OnItemClickListener {
                        override fun onImageDeleted(position: Int) {
                        }

                        override fun onAddImage() {
                        }

                        override fun onClick(position: Int) {
                            val images = arrayListOf<String>()
                            problem.imagesFixed?.forEach { image ->
                                images.add("https://rental-host.example" + image.image)
                            }
                            // Fixed images open in the Fresco image viewer instead of the
                            // SlideImage activity, starting at the tapped position.
                            ImageViewer.Builder<String>(context, images).setStartPosition(position)
                                .show()
                        }
                    })
                    requireView().findViewById<RecyclerView>(R.id.rcv_image_fix).adapter = adapter
                }
                requireView().findViewById<TextView>(R.id.txt_hostel).text = problem.hostelName
                // A roomId of null or 0 is treated as no room, and the room row and divider are
                // hidden.
                if (problem.roomId != null && problem.roomId != 0) {
                    requireView().findViewById<RelativeLayout>(R.id.view_room).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.line_room).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_room).text = problem.roomName
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.view_room).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.line_room).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.txt_reporter).text =
                    problem.userReport?.name
                requireView().findViewById<TextView>(R.id.txt_create_date).text =
                    problem.createdAt
                // The stored user is read again here so the button rules below use the user's
                // type.
                val dataUser2 = PrefUtil.getDataUser(App.applicationContext())
                // A type 6 user needs the "process-report-break" permission; without it,
                // take-over, finish and delete are dimmed to 30% opacity and disabled, but left
                // visible.
                if (dataUser2?.user?.type == 6) {
                    // Check has permission process
                    val listPermission =
                        PrefUtil.getListPermissionName(App.applicationContext())
                    if (!listPermission.contains("process-report-break")) {
                        requireView().findViewById<TextView>(R.id.btn_processing).alpha = 0.3F
                        requireView().findViewById<TextView>(R.id.btn_processing).isEnabled = false
                        requireView().findViewById<TextView>(R.id.btn_finish).alpha = 0.3F
                        requireView().findViewById<TextView>(R.id.btn_finish).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.btn_delete).alpha = 0.3F
                        requireView().findViewById<ImageView>(R.id.btn_delete).isEnabled = false
                    }
                } else if (dataUser2?.user?.type == 2) {
                    if (requireView().findViewById<LinearLayout>(R.id.view_button).visibility == View.VISIBLE) {
                        requireView().findViewById<LinearLayout>(R.id.view_button_tenant)
                            .visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.view_button).visibility =
                        View.GONE
                }
                // The rating popup is opened with the id shared in the companion, not
                // this.problem; if that id is null, no popup appears.
                requireView().findViewById<Button>(R.id.btnRating).setOnClickListener {
                    val popup = idProblem?.let { id -> RatingReportFragment.newInstance(id) }
                    popup?.show(childFragmentManager, "")
                }
                requireView().findViewById<TextView>(R.id.txt_reporter).setOnClickListener {
                    // Reporters of type 2 do not open a detail page; for any other type, the
                    // tenant detail opens with ids that default to 0 when missing.
                    if (this.problem?.userReport?.type != 2) {
                        val fragment = DetailTenantFragment.newInstance(
                            this.problem?.userReport?.id ?: 0,
                            this.problem?.userReportRoomId ?: 0
                        )
                        // Replaces the activity's root content with the tenant detail, and this
                        // sheet is then closed.
                        switchFragment(fragment, android.R.id.content)
                        dismiss()
                    }
                }
                // Taking over is left to the host through onReceive; the sheet closes right after
                // the callback.
                requireView().findViewById<TextView>(R.id.btn_processing).setOnClickListener {
                    onActionClickListener?.onReceive()
                    dismiss()
                }

                // Opens the completion form as a child sheet; its result is passed unchanged to
                // this fragment's listener, and only then does this sheet close.
                requireView().findViewById<TextView>(R.id.btn_finish).setOnClickListener {
                    val complete = CompleteProblemFragment.newInstance()
                    complete.onActionClickListener =
                        object : CompleteProblemFragment.OnActionClickListener {
                            override fun onComplete(
                                content: String,
                                listImage: ArrayList<String>,
                                dateFinish: String
                            ) {
                                onActionClickListener?.onComplete(content, listImage, dateFinish)
                                dismiss()
                            }
                        }
                    complete.show(childFragmentManager, null)
                }

                // The icon and the text button below trigger the same edit callback.
                requireView().findViewById<ImageView>(R.id.btn_edit).setOnClickListener {
                    onActionClickListener?.onEdit()
                    dismiss()
                }

                requireView().findViewById<TextView>(R.id.btn_edit2).setOnClickListener {
                    onActionClickListener?.onEdit()
                    dismiss()
                }

                // Shows a confirmation dialog first; onDelete runs and the sheet closes only when
                // the confirm button is pressed, and nothing happens if the fragment has no
                // context.
                requireView().findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
                    if (context != null) {
                        showAlertDialog(
                            getLanguageValue(
                                "LBL_DELETE_PROBLEM",
                                "B\u1ea1n mu\u1ed1n xo\u00e1 s\u1ef1 c\u1ed1 n\u00e0y?",
                                requireActivity()
                            ),
                            getString(R.string.xoa),
                            object : OnButtonClickListener {
                                override fun onClick() {
                                    onActionClickListener?.onDelete()
                                    dismiss()
                                }
                            })
                    }
                }
                // Same confirm-then-delete flow as the icon above, reached from the text button.
                requireView().findViewById<TextView>(R.id.btn_delete2).setOnClickListener {
                    if (context != null) {
                        showAlertDialog(
                            getLanguageValue(
                                "LBL_DELETE_PROBLEM",
                                "B\u1ea1n mu\u1ed1n xo\u00e1 s\u1ef1 c\u1ed1 n\u00e0y?",
                                requireActivity()
                            ),
                            getString(R.string.xoa),
                            object : OnButtonClickListener {
                                override fun onClick() {
                                    onActionClickListener?.onDelete()
                                    dismiss()
                                }
                            })
                    }
                }
            }
        })
    }

    /**
     * Callbacks the host implements; this fragment calls each of them and then dismisses itself.
     */
    interface OnActionClickListener {
        fun onReceive()
        /**
         * listImage and dateFinish are passed on exactly as CompleteProblemFragment delivers them.
         */
        fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String)
        fun onDelete()
        fun onEdit()
    }

    /**
     * Each label is looked up by key through getLanguageValue, with the string literal as the
     * fallback text; it must run after the view exists, because it uses requireView().
     */
    private fun getTextLanguage() {

        requireView().findViewById<TextView>(R.id.txt_image_fix).text = getLanguageValue(
            "LBL_FIXED_IMAGES",
            "\u1ea2nh kh\u1eafc ph\u1ee5c",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvHouse).text = getLanguageValue(
            "LBL_HOSTEL",
            "Nh\u00e0",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvRoom).text = getLanguageValue(
            "LBL_ROOM",
            "Ph\u00f2ng",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvGuestRequest).text = getLanguageValue(
            "LBL_GUEST_REQUEST",
            "Kh\u00e1ch y\u00eau c\u1ea7u",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvCreateAt).text = getLanguageValue(
            "LBL_CREATED_AT",
            "T\u1ea1o l\u00fac",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvReceipt).text = getLanguageValue(
            "LBL_WORKING_AT",
            "Ti\u1ebfp nh\u1eadn l\u00fac",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.tvNumberStar).text = getLanguageValue(
            "LBL_NUMBER_STAR",
            "S\u1ed1 sao \u0111\u00e1nh gi\u00e1",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.tvLabelContentRate).text = getLanguageValue(
            "LBL_RATING_CONTENT",
            "N\u1ed9i dung \u0111\u00e1nh gi\u00e1",
            requireActivity()
        )

        // The labels of the take-over, finish and rating buttons are set here too, so they appear
        // even when the status step later hides those buttons.
        requireView().findViewById<TextView>(R.id.btn_processing).text = getLanguageValue(
            "LBL_ASSIGN_TO_ME",
            "Ti\u1ebfp nh\u1eadn",
            requireActivity()
        )

        requireView().findViewById<TextView>(R.id.btn_finish).text = getLanguageValue(
            "LBL_COMPLETE",
            "Ho\u00e0n th\u00e0nh",
            requireActivity()
        )
        requireView().findViewById<Button>(R.id.btnRating).text = getLanguageValue(
            "LBL_RATING",
            "\u0110\u00e1nh gi\u00e1",
            requireActivity()
        )
    }
}
