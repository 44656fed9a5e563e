/*
 * Shows one vehicle in a bottom sheet: newInstance stores the Vehicle as a serializable argument,
 * and onViewCreated reads it back, fills the text fields and loads the picture with Glide. Delete
 * and edit taps pass that vehicle to whichever SelectVehicleListener was set with setListener.
 * Tapping the picture opens SlideImage on the same image URL.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class DetailVehicleFragment : BaseBottomSheetFragment() {
    /**
     * Starts as an empty Vehicle, so the button callbacks still have something to pass when no
     * arguments were supplied.
     */
    private var vehicle = Vehicle()
    /**
     * Stays null until setListener is called; with no listener, the delete and edit taps do
     * nothing.
     */
    private var listener: SelectVehicleListener? = null
    /**
     * Holds the image URLs handed to SlideImage: one entry when arguments exist, otherwise empty.
     */
    private var images = arrayListOf<String>()

    fun setListener(listener: SelectVehicleListener) {
        this.listener = listener
    }

    interface SelectVehicleListener {
        fun onDeleteVehicleClick(vehicle: Vehicle)
        fun onEditVehicleClick(vehicle: Vehicle)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_vehicle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the localized labels first; requireView works here because the inflated view is
        // already the fragment's view when onViewCreated runs.
        getTextLanguage()
        val bundle = arguments
        if (bundle != null) {
            vehicle = bundle.getSerializable(VEHICLE) as Vehicle
            view.findViewById<TextView>(R.id.txt_type).text = vehicle.typeName
            view.findViewById<TextView>(R.id.tvBks).text = vehicle.bks
            view.findViewById<TextView>(R.id.txt_hostel).text = vehicle.hostelName
            view.findViewById<TextView>(R.id.txt_room).text = vehicle.roomName
            view.findViewById<TextView>(R.id.txt_payer).text = vehicle.renterName
            view.findViewById<TextView>(R.id.tvName).text = vehicle.name
            // Cleared before adding, so a second onViewCreated on the same instance, such as after
            // the view is recreated, does not leave two copies of the URL.
            images.clear()
            images.add("https://app.example${vehicle.image}")
            Glide.with(requireActivity()).load("https://app.example${vehicle.image}")
                .into(view.findViewById<RoundedImageView>(R.id.ivVehicle))
        }
        view.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            listener?.onDeleteVehicleClick(vehicle)
        }
        view.findViewById<Button>(R.id.btn_update).setOnClickListener {
            listener?.onEditVehicleClick(vehicle)
        }
        view.findViewById<RoundedImageView>(R.id.ivVehicle).setOnClickListener {
            startActivity(SlideImage.getCallingIntent(context, images, 0))
        }
    }
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvHouse).text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRoom).text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTenant).text = getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
    }
    companion object {
        private const val VEHICLE = "vehicle"
        fun newInstance(receipt: Vehicle): DetailVehicleFragment {
            val fragment = DetailVehicleFragment()
            val bundle = Bundle()
            bundle.putSerializable(VEHICLE, receipt)
            fragment.arguments = bundle
            return fragment
        }
    }
}
