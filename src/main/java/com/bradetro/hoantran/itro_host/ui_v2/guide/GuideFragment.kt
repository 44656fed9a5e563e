/*
 * Shows one onboarding step. newInstance stores a serializable Guide in the fragment arguments.
 * onViewCreated reads it back to fill the title, step and instruction text, and it picks one of
 * ten bundled images from the guide's image number. Because the Guide lives in the arguments, the
 * fragment shows the same content when the pager adapter recreates it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Guide
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2

import kotlinx.android.synthetic.main.fragment_guide.view.*

class GuideFragment : BaseFragment2() {

    private var guide: Guide? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, none of the views are filled, and the layout's own defaults stay.
        arguments?.let {
            // A null cast is allowed here, so a missing entry leaves guide null and the text views
            // get null text.
            guide = it.getSerializable(GUIDE) as Guide?

            requireView().txt_title.text = guide?.title
            requireView().txt_step.text = guide?.step
            requireView().txt_instruction.text = guide?.instruction

            // Image numbers 1 to 10 map to onboard_1 through onboard_10. A null guide, a null
            // image or any other number, for example 0 or 11, leaves the image view as the layout
            // set it.
            when (guide?.image) {
                1 -> {
                    requireView().image.setImageResource(R.drawable.onboard_1)
                }
                2 -> {
                    requireView().image.setImageResource(R.drawable.onboard_2)
                }
                3 -> {
                    requireView().image.setImageResource(R.drawable.onboard_3)
                }
                4 -> {
                    requireView().image.setImageResource(R.drawable.onboard_4)
                }
                5 -> {
                    requireView().image.setImageResource(R.drawable.onboard_5)
                }
                6 -> {
                    requireView().image.setImageResource(R.drawable.onboard_6)
                }
                7 -> {
                    requireView().image.setImageResource(R.drawable.onboard_7)
                }
                8 -> {
                    requireView().image.setImageResource(R.drawable.onboard_8)
                }
                9 -> {
                    requireView().image.setImageResource(R.drawable.onboard_9)
                }
                10 -> {
                    requireView().image.setImageResource(R.drawable.onboard_10)
                }
            }
        }
    }

    companion object {

        val GUIDE = "guide"

        /**
         * Create pages only through this factory, since onViewCreated reads the Guide from the
         * arguments and nowhere else.
         */
        fun newInstance(guide: Guide) = GuideFragment().apply {
            arguments = Bundle().apply {
                putSerializable(GUIDE, guide)
            }
        }

    }
}
